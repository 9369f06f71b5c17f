/*
 * Shows a failure screen without an action bar; tryAgain closes it to return to the prior screen,
 * and sendToNewsFeed restarts the app at MainActivity_.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltetia.R;

public class FailureCommandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_command);
        getSupportActionBar().hide();
    }

    public void tryAgain(View view) {
        finish();
    }
    public void sendToNewsFeed(View view) {
       // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot return
       // to this screen.
       MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
