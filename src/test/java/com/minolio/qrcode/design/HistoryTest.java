/*
 * Checks the history screen: repeated creates list each URL once, newest first, and picking a row
 * returns to MainActivity, which then shows that URL's code and short link.
 */
package com.minolio.qrcode.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.minolio.qrcode.R;
import com.minolio.qrcode.dal.DalHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestCase {

    @Test
    public void historyListsEachCreatedUrlOnce() {
        create("https://example.com/a", true, false);
        create("https://example.com/b", true, false);
        create("https://example.com/a", true, false);
        ListView list = openHistory().findViewById(R.id.urlList);
        // Creating a, then b, then a again gives two rows with b first, so the repeated a neither
        // adds a row nor moves to the top.
        assertEquals(2, list.getCount());
        assertEquals("https://example.com/b", rowUrl(list, 0));
        assertEquals("https://example.com/a", rowUrl(list, 1));
    }

    @Test
    public void pickingARowLoadsItOnTheMainScreen() {
        ContentValues values = new ContentValues();
        values.put("_Url", "https://example.com/a");
        values.put("_Shorturl", "http://127.0.0.1/1");
        // The row is written straight to the database, so no shortener call is involved.
        new DalHistory().insertContent(values);
        Urllist history = openHistory();
        ListView list = history.findViewById(R.id.urlList);
        shadowOf(list).performItemClick(0);
        assertTrue(history.isFinishing());

        // Pausing and resuming MainActivity plays out the return from the finished Urllist.
        controller.pause().resume();
        assertEquals("https://example.com/a", text(R.id.urlText));
        assertEquals(2000, code().getWidth());
        assertEquals("http://127.0.0.1/1", text(R.id.outputLink));
    }

    private Urllist openHistory() {
        shadowOf(activity).clickMenuItem(R.id.item1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent but starts nothing, so the Urllist is built from
        // that intent here.
        return Robolectric.buildActivity(Urllist.class, intent).setup().get();
    }

    private static String rowUrl(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row to read from.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
    }
}
