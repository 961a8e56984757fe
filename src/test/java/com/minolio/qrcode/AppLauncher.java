/*
 * Launches the app under Robolectric from the manifest's launcher intent and prints the visible
 * view tree with ids and texts. A ShortenerServer runs alongside. Its address goes into the
 * shortener.url system property before the activity is built, so that address is already set when
 * the screen starts. The server stops once the tree is printed.
 */
package com.minolio.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShortenerServer;

/**
 * Starts the app under Robolectric, its host here, as Android starts it: the manifest's launcher
 * activity, created, started and resumed, with the shortener stand-in running on loopback. It
 * prints the views the screen shows. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ShortenerServer shortener = new ShortenerServer(0);
        System.setProperty("shortener.url", shortener.address());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is known only by name from the intent, so it is loaded and checked to
        // be an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launcher.getName() + " resumed, shortener stand-in at " + shortener.address());
        print(activity.getWindow().getDecorView(), "");
        shortener.stop();
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id carry View.NO_ID, which is negative, so only positive ids are looked
        // up by name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
