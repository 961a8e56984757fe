/*
 * Keeps the application context in a static field set in onCreate, so getContext returns null
 * until Android has created the Application.
 */
package com.minolio.qrcode;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context from the app's start, for classes that are created without one.
 */
public class QrCodeApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
