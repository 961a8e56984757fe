/*
 * Base for the screen tests. Before each test it starts a ShortenerServer, points shortener.url at
 * it, clears MainActivity's static URL and short link, and builds MainActivity through resume;
 * after each test it stops the server. The helpers fill in and tap the create form, run the main
 * looper, and read texts, the code bitmap and the snackbar.
 */
package com.minolio.qrcode.design;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.qrcode.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import stubs.ShortenerServer;

/**
 * Starts the shortener stand-in and MainActivity as Android does, and drives its views as a user
 * would.
 */
public abstract class AppTestCase {

    ShortenerServer shortener;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startMainActivity() throws IOException {
        shortener = new ShortenerServer(0);
        System.setProperty("shortener.url", shortener.address());
        // These statics outlive an activity, and MainActivity reads them when it resumes, so
        // values left by an earlier test or by Urllist would otherwise be loaded.
        MainActivity.strUrl = "";
        MainActivity.ShortURL = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopShortener() {
        shortener.stop();
    }

    /** Types the URL, sets the two boxes and taps Create. */
    void create(String url, boolean qrCode, boolean shortUrl) {
        ((EditText) activity.findViewById(R.id.urlText)).setText(url);
        ((CheckBox) activity.findViewById(R.id.chkqrcode)).setChecked(qrCode);
        ((CheckBox) activity.findViewById(R.id.chkshorturl)).setChecked(shortUrl);
        activity.findViewById(R.id.createBtn).performClick();
        idle();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Bitmap code() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
    }

    String snackbar() {
        // Idles first so a snackbar posted by the last action is shown; null means none was shown.
        idle();
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }
}
