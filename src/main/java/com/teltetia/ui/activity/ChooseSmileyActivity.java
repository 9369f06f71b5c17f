/*
 * Shows the choose_smiley layout on creation and adds nothing else to BaseActivity.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;

import com.teltetia.R;

public class ChooseSmileyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_smiley);
    }
}
