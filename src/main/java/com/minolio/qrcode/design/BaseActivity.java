/*
 * Base for screens whose onCreate runs initWidgetReference and then bindWidgetEvents, so handlers
 * are bound only after the views are found; loadAdView adds a banner to the layout's adContainer.
 */
package com.minolio.qrcode.design;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.minolio.qrcode.R;

/**
 * Screens set their layout before super.onCreate; this then looks up and binds their views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the subclass's setContentView must already have run, or
        // findViewById finds nothing.
        initWidgetReference();
        bindWidgetEvents();
    }

    public abstract void initWidgetReference();

    public abstract void bindWidgetEvents();

    /**
     * Shows a banner for the given unit in the layout's adContainer.
     */
    public void loadAdView(String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        ((ViewGroup) findViewById(R.id.adContainer)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
