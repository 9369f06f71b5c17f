/*
 * Drives the sign-in screen under Robolectric, inside the session the AppSession rule sets up, and
 * checks three results of tapping the login button. A valid password signs in and opens the main
 * screen. A wrong one shows the app's toast and starts nothing. An empty one is flagged on the
 * password field and the progress bar stays hidden. Each test fills the form with
 * AppSession.signInForm, then polls with AppSession.waitFor, because the server's answer is
 * handled asynchronously.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianSignsInToTheMainScreen() {
        LoginActivity_ login = AppSession.signInForm("claire.martin@example.test", "Claire-Parent-2024!");
        login.findViewById(R.id.loginButton).performClick();

        // The started activity is read only after the logged-in flag is set, so the reply has been
        // applied before getNextStartedActivity is asked for the main screen.
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("claire.martin@example.test", UserManager.getInstance().getCurrentAccount().email);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() {
        LoginActivity_ login = AppSession.signInForm("claire.martin@example.test", "Claire-Parent-2023!");
        login.findViewById(R.id.loginButton).performClick();

        // The toast is the only sign that the refusal has arrived, so the test waits for one to
        // exist before it compares the text.
        AppSession.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(AppSession.started(MainActivity_.class));
    }

    @Test
    public void emptyPasswordIsCaughtByTheFormAndNothingIsSent() {
        LoginActivity_ login = AppSession.signInForm("claire.martin@example.test", "");
        login.findViewById(R.id.loginButton).performClick();

        EditText password = login.findViewById(R.id.passwordField);
        // getError returns a CharSequence, so String.valueOf turns it into a String for comparison
        // with the resource text; a missing error would become the text "null" and fail the
        // assertion.
        assertEquals(login.getString(R.string.error_password_blank), String.valueOf(password.getError()));
        // This is checked with no wait, since the blank check is expected to run during the click
        // itself; a hidden spinner shows that no request was started.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    }
}
