/*
 * Checks the short-link path against the running ShortenerServer. The link shown comes from its
 * address, and each URL gets its own link stored in history. Both panels open when both boxes are
 * ticked, and an unreachable server shows link_error and closes the progress dialog.
 */
package com.minolio.qrcode.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.minolio.qrcode.R;
import com.minolio.qrcode.dal.DalHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortUrlTest extends AppTestCase {

    @Test
    public void shortUrlShowsTheStandInsLink() throws InterruptedException {
        String first = createAndAwaitLink("https://example.com/a", false);
        assertTrue(first, first.startsWith(shortener.address() + "/"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shorturlvisiblity).getVisibility());
        // With only the short-link box ticked, the code panel stays closed.
        assertEquals(View.GONE, activity.findViewById(R.id.imagevisible).getVisibility());

        String second = createAndAwaitLink("https://example.com/b", false);
        assertTrue(second.startsWith(shortener.address() + "/"));
        assertNotEquals(first, second);
        // History is newest first, so row 0 holds the second URL's link, which was filled in after
        // the answer.
        assertEquals(second, new DalHistory().getHistory().get(0).get("_Shorturl"));
        assertEquals(first, new DalHistory().getHistory().get(1).get("_Shorturl"));
    }

    @Test
    public void bothBoxesShowTheCodeAndTheLink() throws InterruptedException {
        assertTrue(createAndAwaitLink("https://example.com/a", true).startsWith(shortener.address() + "/"));
        assertEquals(100, code().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagevisible).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shorturlvisiblity).getVisibility());
    }

    @Test
    public void unreachableShortenerShowsTheLinkError() throws InterruptedException {
        // Stopping the server before creating makes the request fail.
        shortener.stop();
        assertEquals(activity.getString(R.string.link_error), createAndAwaitLink("https://example.com/a", false));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shown while waiting is dismissed after the failure.
        assertFalse(progress.isShowing());
    }

    /** Creates with the short-link box ticked, then runs the main looper until the answer has set the link. */
    String createAndAwaitLink(String url, boolean qrCode) throws InterruptedException {
        String before = text(R.id.outputLink);
        create(url, qrCode, true);
        // The answer arrives asynchronously, so the loop runs the main looper every 20 ms until
        // the link text changes or 10 s pass; on timeout the old text is returned.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            // A new link equal to the old text would go unnoticed, and the loop would wait out the
            // full 10 s.
            if (!text(R.id.outputLink).equals(before)) {
                break;
            }
        }
        return text(R.id.outputLink);
    }
}
