/*
 * Shows a title naming the app and two buttons: later simply closes, and rate records the current
 * time in milliseconds under RateApplication's rated key in its preferences file, then opens the
 * store listing for this package.
 */
package com.teltetia.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.util.RateApplication;

import java.util.Date;

/**
 * The rating prompt that RateApplication shows at growing intervals. Rating opens the store page
 * and records the date under "rated", after which the prompt waits 90 days.
 */
public class RateApplicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_application);
        if (actionBar != null) {
            actionBar.hide();
        }
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.rate_the_app, getString(R.string.app_name)));
        findViewById(R.id.rate).setOnClickListener(v -> rate());
        findViewById(R.id.later).setOnClickListener(v -> finish());
    }

    /**
     * The time is written before the store opens, so it is recorded even when no store app is
     * installed; apply writes it without waiting.
     */
    private void rate() {
        getSharedPreferences(RateApplication.Companion.getAccesString(), MODE_PRIVATE).edit()
                .putLong(RateApplication.Companion.getRated(), new Date().getTime()).apply();
        // The market scheme needs a store app; with none, ActivityNotFoundException falls back to
        // the store's web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // The screen closes on both paths.
        finish();
    }
}
