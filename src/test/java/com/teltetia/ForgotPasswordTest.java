/*
 * Drives the forgot-password screen reached from the sign-in screen's link. The address typed at
 * sign-in carries over through the intent. A known address brings a confirmation alert whose OK
 * returns to sign-in. An unknown one is reported in the screen's header with no alert. fromSignIn
 * builds both screens in that order and returns the second.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetia.ui.activity.ForgotPasswordActivity_;
import com.teltetia.ui.activity.LoginActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A reset e-mail asked for from the sign-in screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void resetIsConfirmedThenTheSignInScreenReturns() {
        ForgotPasswordActivity_ forgot = fromSignIn("paul.bernard@example.test");
        assertEquals("paul.bernard@example.test", ((EditText) forgot.findViewById(R.id.emailField)).getText().toString());
        forgot.findViewById(R.id.reset).performClick();

        // The reset request is asynchronous, so the test waits for the alert before reading its
        // message.
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(forgot.getString(R.string.reset_password), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click so the sign-in screen's start is recorded before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppSession.started(LoginActivity_.class));
    }

    @Test
    public void unknownEmailIsShownAsInvalid() {
        ForgotPasswordActivity_ forgot = fromSignIn("nobody@example.test");
        forgot.findViewById(R.id.reset).performClick();

        String invalid = forgot.getString(R.string.error_invalid_email);
        TextView header = forgot.findViewById(R.id.textView70);
        // The error appears in the header text, not in a dialog; contains lets the header hold
        // other text too.
        AppSession.waitFor(() -> header.getText().toString().contains(invalid));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static ForgotPasswordActivity_ fromSignIn(String email) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        login.findViewById(R.id.forgotPassword).performClick();
        // The link must start the forgot screen, and its intent carries the typed address into it.
        Intent intent = AppSession.started(ForgotPasswordActivity_.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(ForgotPasswordActivity_.class, intent).setup().get();
    }
}
