/*
 * Opens the feedback and developer screens from MainActivity's menu, building each from the intent
 * the menu click records, and checks what each does.
 */
package com.minolio.qrcode.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.minolio.qrcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestCase {

    @Test
    public void feedbackSendsTheMessageByMail() {
        // The fourth menu item opens feedback.
        shadowOf(activity).clickMenuItem(R.id.item4);
        // Robolectric only records the start, so the screen is built from that intent.
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText message = feedback.findViewById(R.id.feedbackText);

        feedback.findViewById(R.id.sendBtn).performClick();
        // An empty message sets the field's error and starts no activity.
        assertEquals(feedback.getString(R.string.message_error), message.getError().toString());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        message.setText("Works well");
        feedback.findViewById(R.id.sendBtn).performClick();
        // With text in the field, Send starts a mailto intent whose body is the typed message.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@links.example", mail.getDataString());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void developerShowsThePublisher() {
        // The seventh item, titled Developer, opens the developer screen.
        shadowOf(activity).clickMenuItem(R.id.item7);
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view of the developer screen must show the publisher's name.
        developer.getWindow().getDecorView().findViewsWithText(found, "Example Publisher", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
