package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Entry point of the app: a signed-in user goes to the main screen, anyone else to the welcome
 * splash, which then opens the sign-in screen.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userManager.isLoggedIn() && userManager.getCurrentAccount() != null) {
            MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
        } else {
            WelcomeActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
        }
        finish();
    }
}
