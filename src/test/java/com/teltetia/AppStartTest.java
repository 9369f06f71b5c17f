/*
 * Drives a cold start under Robolectric: the launcher activity is built, then each later screen is
 * built from the intent the previous one started, after checking that the intent targets the
 * expected class. nextStarted runs queued main-looper work before it takes that intent, and open
 * checks the target and sets the screen up. The test calls them in the order launcher, welcome,
 * sign-in.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.teltetia.ui.activity.LauncherActivity;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app starts from its launcher, as the manifest joins it, and a new user reaches the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Intent nextStarted() {
        // Runs up to five seconds of posted main-looper work so that delayed screen starts have
        // fired; otherwise no started intent may be queued yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void newUserGoesFromWelcomeToSignIn() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        open(WelcomeActivity_.class, nextStarted());
        LoginActivity_ login = open(LoginActivity_.class, nextStarted());

        assertTrue(login.findViewById(R.id.emailField) instanceof EditText);
        assertTrue(login.findViewById(R.id.passwordField).isShown());
    }
}
