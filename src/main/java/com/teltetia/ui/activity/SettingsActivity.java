/*
 * Shows the settings layout under an action bar titled with the settings string, opens
 * NotificationSettingsActivity_ through its intent builder on a tap, and closes when the up arrow
 * is pressed.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.teltetia.R;

/**
 * The menu's settings page; it leads to the notification settings.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initCustomActionBar(getString(R.string.settings), true, this);
        findViewById(R.id.notificationSettings).setOnClickListener(v -> NotificationSettingsActivity_.intent(this).start());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
