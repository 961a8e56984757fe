/*
 * Drives MainActivity's widgets as a user would and checks the results. It covers the toolbar menu
 * and banner, creating a code or refusing bad input, and sizing the code with the seek bar and
 * border box. It also covers clearing, copying and sharing the link, the menu's outgoing intents,
 * the double back press and hiding the keyboard. Started activities are read back from
 * Robolectric's record of intents rather than run.
 */
package com.minolio.qrcode.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.minolio.qrcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithToolbarMenuAndBanner() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        Menu menu = toolbar.getMenu();
        // Seven items are expected; only the first and last titles are checked.
        assertEquals(7, menu.size());
        assertEquals("History", menu.findItem(R.id.item1).getTitle());
        assertEquals("Developer", menu.findItem(R.id.item7).getTitle());
        // The first child of adContainer must be a TextView whose text includes the main screen's
        // banner string.
        TextView banner = (TextView) ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0);
        assertTrue(banner.getText().toString().contains(activity.getString(R.string.qrcode_banner_main_activity)));
    }

    @Test
    public void createQrCodeShowsTheCodeAndAddsAMissingScheme() {
        create("https://example.com", true, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagevisible).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shorturlvisiblity).getVisibility());
        // A default create gives a 100-pixel code.
        assertEquals(100, code().getWidth());

        create("example.org", true, false);
        assertEquals("http://example.org", text(R.id.urlText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagevisible).getVisibility());
    }

    @Test
    public void createWithAnEmptyFieldShowsTheErrorAndClearsTheField() {
        create("https://example.com", true, false);
        // The empty create follows a successful one, so the test shows that it closes an open code
        // panel rather than finding the panel already closed.
        create("", true, false);
        EditText url = activity.findViewById(R.id.urlText);
        assertEquals("Please Enter Proper URL", url.getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imagevisible).getVisibility());

        url.setText("typed meanwhile");
        // Text typed after the error is still cleared once two seconds have passed, so the
        // clearing is delayed and not tied to the text that was refused.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", text(R.id.urlText));
    }

    @Test
    public void createWithNoBoxTickedAsksForOne() {
        create("https://example.com", false, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Please_select_atleast_one_checkbox),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void createWithoutNetworkShowsTheConnectionAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CheckNetwork reports offline, so create shows the internet alert
        // and opens no panel.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        create("https://example.com", true, false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_message_internet_connection), shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imagevisible).getVisibility());
    }

    @Test
    public void seekBarRebuildsTheCodeAtItsSize() {
        create("https://example.com", true, false);
        ((SeekBar) activity.findViewById(R.id.seekbarQr)).setProgress(300);
        // The seek bar's progress is the width in pixels: 300 gives a 300-pixel code.
        assertEquals(300, code().getWidth());

        // the field emptied by hand leaves the panel open: the last code stays
        ((EditText) activity.findViewById(R.id.urlText)).setText("");
        ((SeekBar) activity.findViewById(R.id.seekbarQr)).setProgress(200);
        activity.findViewById(R.id.chkrmbor).performClick();
        // Neither the seek bar at 200 nor the border box rebuilds from an empty field, so the
        // width stays 300.
        assertEquals(300, code().getWidth());
    }

    @Test
    public void removeBorderDropsTheQuietZoneOnlyWhileTicked() {
        // 19 characters make a 25-module code, which fills 50 pixels exactly without its border
        create("https://example.com", true, false);
        View removeBorder = activity.findViewById(R.id.chkrmbor);
        removeBorder.performClick();
        assertEquals(50, code().getWidth());
        // The first click ticks the box; with no quiet zone, the top-left pixel falls on the dark
        // corner of a finder pattern.
        assertEquals(Color.BLACK, code().getPixel(0, 0));
        removeBorder.performClick();
        assertEquals(50, code().getWidth());
        // Unticked, the code is still scaled to 50 pixels, now with its white border at the
        // corner.
        assertEquals(Color.WHITE, code().getPixel(0, 0));
    }

    @Test
    public void clearHidesThePanelsAndEmptiesTheField() {
        View cross = activity.findViewById(R.id.cross);
        // The clear cross stays hidden until a create has opened a panel.
        assertEquals(View.GONE, cross.getVisibility());
        create("https://example.com", true, true);
        assertEquals(View.VISIBLE, cross.getVisibility());
        cross.performClick();
        assertEquals("", text(R.id.urlText));
        assertEquals(View.GONE, cross.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imagevisible).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shorturlvisiblity).getVisibility());
    }

    @Test
    public void copyPutsTheShortLinkOnTheClipboard() {
        activity.findViewById(R.id.ivcopy).performClick();
        // An empty link gives the copy_error snackbar.
        assertEquals(activity.getString(R.string.copy_error), snackbar());

        ((TextView) activity.findViewById(R.id.outputLink)).setText("http://127.0.0.1/1");
        activity.findViewById(R.id.ivcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy), snackbar());
    }

    @Test
    public void linkAndMenuActionsStartTheirIntents() {
        ((TextView) activity.findViewById(R.id.outputLink)).setText("http://127.0.0.1/1");
        activity.findViewById(R.id.ivshare).performClick();
        // Sharing the link goes through a chooser that wraps an ACTION_SEND carrying the link as
        // text.
        Intent share = startedChooserTarget();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://127.0.0.1/1", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.outputLink).performClick();
        // Tapping the link opens it with ACTION_VIEW, again inside a chooser.
        Intent open = startedChooserTarget();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/1", open.getDataString());

        shadowOf(activity).clickMenuItem(R.id.item3);
        // The rate item opens the store page for this package.
        assertEquals("market://details?id=com.minolio.qrcode", started().getDataString());
        shadowOf(activity).clickMenuItem(R.id.item5);
        // The share-app item sends a text that holds the app link.
        Intent shareApp = started();
        assertEquals(Intent.ACTION_SEND, shareApp.getAction());
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).contains("http://links.example/qrcode-app"));
        shadowOf(activity).clickMenuItem(R.id.item6);
        // This menu item searches the store for the publisher's apps.
        assertEquals("market://search?q=pub:Example+Publisher", started().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        activity.onBackPressed();
        // The first press only shows the exit snackbar.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit), snackbar());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds the window has closed, so this press opens a new window instead of
        // leaving.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A third press right after the second falls inside its window and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liftingOutsideTheFocusedFieldHidesTheKeyboard() {
        EditText url = activity.findViewById(R.id.urlText);
        url.requestFocus();
        // Robolectric's activity reports focus only as the test sets it
        shadowOf(activity).setCurrentFocus(url);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(url, 0);
        int[] pos = new int[2];
        url.getLocationOnScreen(pos);

        // A lift one pixel inside the focused field leaves the keyboard shown.
        touch(MotionEvent.ACTION_UP, pos[0] + 1, pos[1] + 1);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A lift 200 pixels below the field's bottom is outside it and hides the keyboard.
        touch(MotionEvent.ACTION_UP, pos[0] + 1, pos[1] + url.getHeight() + 200);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatched through the activity, as a real touch is, with no meta keys pressed.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent startedChooserTarget() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Asserts the chooser wrapping and returns the intent inside it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
