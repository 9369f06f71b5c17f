/*
 * Only sets a fixed action bar title; no content view is set here.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;

public class SuiviDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomActionBar("DETAILS", true, this);

    }
}
