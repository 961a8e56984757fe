/*
 * Plain screen showing the developer layout; it extends AppCompatActivity, not BaseActivity, so it
 * sets its layout after super.onCreate and binds nothing.
 */
package com.minolio.qrcode.design;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minolio.qrcode.R;

/**
 * Shows who made the app: the publisher's name and contact address.
 */
public class DeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
    }
}
