/*
 * Shows the activity_timable_suivi layout and adds nothing beyond BaseActivity's own onCreate.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;

import com.teltetia.R;

public class TimableSuiviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timable_suivi);
    }
}
