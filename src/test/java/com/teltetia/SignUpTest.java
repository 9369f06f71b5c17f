/*
 * Walks the multi-step sign-up screen, whose current step is the fragment in the frame container.
 * It covers joining from the sign-in screen and adding a child to an account that is already
 * signed in. Helpers type into fields by id, tap the shared next button and wait until the
 * expected step fragment is shown with its view created, so each step is reached only after the
 * server's answer. Other tests cover refused codes and emails, a short password caught on the
 * device, and answers that arrive after the user has gone back a step.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LauncherActivity;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentAccountExist;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentEmail;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentPassword;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentRelativeFinded;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentRelatives;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Joining with a code from the sign-in screen, and adding a child to a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void newParentJoinsWithTheChildCodeAndIsSignedIn() {
        // The flow starts from the sign-in screen's sign-up link, so the test uses the intent that
        // screen really starts.
        NewSignUpActivity signUp = fromSignIn();
        next(signUp, R.id.code, "NP5V8Z", SignUpFragmentEmail.class);
        next(signUp, R.id.emailField, "julie.petit@example.family", SignUpFragmentPassword.class);
        next(signUp, R.id.passwordField, "Julie-Parent-2025!", SignUpFragmentProfil.class);
        type(signUp, R.id.firstNameField, "Julie");
        type(signUp, R.id.lastNameField, "Petit");
        signUp.findViewById(R.id.item02).performClick();
        next(signUp, SignUpFragmentRelatives.class);
        // The relatives step comes prefilled with the child's first name, which shows that the
        // code typed at the start was resolved on the server.
        assertEquals("Noah", text(signUp, R.id.firstNameField));

        signUp.findViewById(R.id.next).performClick();
        // After the last next, sign-up signs the new parent in itself. The launcher is started,
        // not the main screen, and the account holds exactly the one child from the code.
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertNotNull(AppSession.started(LauncherActivity.class));
        assertEquals("julie.petit@example.family", UserManager.getInstance().getCurrentAccount().email);
        assertEquals(List.of("Noah"), childNames(UserManager.getInstance().getCurrentAccount().getUser()));
    }

    @Test
    public void signedInParentAddsAChildFoundWithTheGroupCode() {
        // Adding mode works on the current account, so a sign-in must come first; the profile step
        // below shows that account's first name.
        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        NewSignUpActivity signUp = adding();
        // In adding mode a valid code skips the email and password steps and goes straight to the
        // profile step.
        next(signUp, R.id.code, "gBABY10", SignUpFragmentProfil.class);
        assertEquals("Claire", text(signUp, R.id.firstname));
        signUp.findViewById(R.id.item01).performClick();
        next(signUp, SignUpFragmentRelatives.class);
        type(signUp, R.id.firstNameField, "Noah");
        type(signUp, R.id.lastNameField, "Petit");
        signUp.findViewById(R.id.birthday).performClick();
        // The birthday field opens a date picker. Setting a date, confirming it and idling the
        // main looper lets the posted callback fill the field before next is tapped. The month
        // argument of updateDate counts from zero.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The step after the relatives one lists matching children; childname2 shows the child
        // that was just described.
        next(signUp, SignUpFragmentRelativeFinded.class);
        assertEquals("Noah Petit", text(signUp, R.id.childname2));

        signUp.findViewById(R.id.child2).performClick();
        signUp.findViewById(R.id.next).performClick();
        // The login flag is already true here, so the wait uses the child count instead; three is
        // the original two plus the added child, which the list below shows last.
        AppSession.waitFor(() -> UserManager.getInstance().getCurrentAccount().getUser().getChildren().size() == 3);
        assertNotNull(AppSession.started(LauncherActivity.class));
        User user = UserManager.getInstance().getCurrentAccount().getUser();
        assertEquals(List.of("Lina", "Hugo", "Noah"), childNames(user));
        assertEquals(2, user.currentChild);
    }

    @Test
    public void unknownAndAlreadyLinkedCodesAreRefused() {
        NewSignUpActivity signUp = fromSignIn();
        type(signUp, R.id.code, "ZZ9999");
        signUp.findViewById(R.id.next).performClick();
        String refused = signUp.getString(R.string.inscription_first_error);
        // An unknown code is reported inline in textView70, and the flow stays on the code step.
        AppSession.waitFor(() -> text(signUp, R.id.textView70).contains(refused));
        assertTrue(step(signUp) instanceof SignUpFragmentCode);

        // The second half uses adding mode: a code for a child already on the signed-in account is
        // refused with a toast, not inline.
        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        NewSignUpActivity adding = adding();
        type(adding, R.id.code, "LM3K7Q");
        adding.findViewById(R.id.next).performClick();
        String linked = adding.getString(R.string.alleadyadd);
        AppSession.waitFor(() -> linked.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step(adding) instanceof SignUpFragmentCode);
    }

    @Test
    public void takenEmailsLeadToTheirOwnAccountOrAreRefused() {
        NewSignUpActivity signUp = fromSignIn();
        next(signUp, R.id.code, "NP5V8Z", SignUpFragmentEmail.class);
        type(signUp, R.id.emailField, "sophie.leroy@example.test");
        signUp.findViewById(R.id.next).performClick();
        String staff = signUp.getString(R.string.inscription_email_error_pro);
        // The first taken email is refused inline with the inscription_email_error_pro message,
        // and the step does not move. The next email belongs to an existing guardian, which leads
        // to a step that asks for that account's password.
        AppSession.waitFor(() -> text(signUp, R.id.textView70).contains(staff));
        assertTrue(step(signUp) instanceof SignUpFragmentEmail);

        next(signUp, R.id.emailField, "claire.martin@example.test", SignUpFragmentAccountExist.class);
        type(signUp, R.id.passwordFieldae, "Claire-Parent-2024!");
        signUp.findViewById(R.id.next).performClick();
        // The right password there signs into the existing account and opens the main screen, not
        // the launcher that a new sign-up starts.
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertNotNull(AppSession.started(MainActivity_.class));
        assertEquals("claire.martin@example.test", UserManager.getInstance().getCurrentAccount().email);
    }

    @Test
    public void answersArrivingAfterTheUserWentBackAreDropped() {
        NewSignUpActivity signUp = fromSignIn();
        next(signUp, R.id.code, "NP5V8Z", SignUpFragmentEmail.class);
        type(signUp, R.id.emailField, "claire.martin@example.test");
        // The email check's answer arrives after going back to the code step, and it must not push
        // the flow forward.
        leaveBeforeTheAnswer(signUp);
        assertTrue(step(signUp) instanceof SignUpFragmentCode);

        // Next is tapped without typing, so the step change relies on the code field still holding
        // the earlier code.
        next(signUp, SignUpFragmentEmail.class);
        next(signUp, R.id.emailField, "claire.martin@example.test", SignUpFragmentAccountExist.class);
        type(signUp, R.id.passwordFieldae, "Not-Her-Password-1");
        // A wrong password whose answer arrives after leaving neither signs in nor moves the flow.
        leaveBeforeTheAnswer(signUp);
        assertTrue(step(signUp) instanceof SignUpFragmentEmail);
        assertFalse(UserManager.getInstance().isLoggedIn());

        next(signUp, R.id.emailField, "claire.martin@example.test", SignUpFragmentAccountExist.class);
        type(signUp, R.id.passwordFieldae, "Claire-Parent-2024!");
        // With the right password, a late answer still signs in, but no main screen is opened from
        // a step the user has left.
        leaveBeforeTheAnswer(signUp);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertNull(AppSession.started(MainActivity_.class));
    }

    @Test
    public void shortPasswordIsRefusedBeforeAnythingIsSent() {
        NewSignUpActivity signUp = fromSignIn();
        next(signUp, R.id.code, "NP5V8Z", SignUpFragmentEmail.class);
        next(signUp, R.id.emailField, "julie.petit@example.test", SignUpFragmentPassword.class);
        // This password is nine characters, below the length the password step accepts, while the
        // longer one used elsewhere passes.
        type(signUp, R.id.passwordField, "Julie-25!");
        signUp.findViewById(R.id.next).performClick();
        // Idling the main looper is enough here, because the length check runs on the device with
        // no server round trip to wait for.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(signUp, R.id.textView70).contains(signUp.getString(R.string.inscription_mdp_err5)));
        assertTrue(step(signUp) instanceof SignUpFragmentPassword);
    }

    /** Taps next and goes back at once; the server's answer then reaches the step that was left. */
    private static void leaveBeforeTheAnswer(NewSignUpActivity signUp) {
        // The spinner is looked up before leaving, because there is no step change to wait for; it
        // being hidden is the only sign that the late answer was handled.
        View spinner = signUp.findViewById(R.id.progressBar14);
        signUp.findViewById(R.id.next).performClick();
        // The back press comes right after the click, while the request is still pending.
        signUp.onBackPressed();
        AppSession.waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    private static NewSignUpActivity fromSignIn() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.signUp).performClick();
        // started returns null if the sign-in screen did not launch sign-up; asserting first gives
        // a clear failure before buildActivity.
        Intent intent = AppSession.started(NewSignUpActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(NewSignUpActivity.class, intent).setup().get();
    }

    /** What the child popup of the main screen and the menu's "add a child" start. */
    private static NewSignUpActivity adding() {
        // The Adding extra set to true is what puts the screen into adding mode instead of the
        // join flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSignUpActivity.class).putExtra("Adding", true);
        return Robolectric.buildActivity(NewSignUpActivity.class, intent).setup().get();
    }

    private static void signIn(String email, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.emailField, email);
        type(login, R.id.passwordField, password);
        login.findViewById(R.id.loginButton).performClick();
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
    }

    private static void next(NewSignUpActivity signUp, int field, String value, Class<? extends Fragment> step) {
        type(signUp, field, value);
        next(signUp, step);
    }

    private static void next(NewSignUpActivity signUp, Class<? extends Fragment> step) {
        signUp.findViewById(R.id.next).performClick();
        // Both conditions are needed: the fragment can be in the frame before its view exists, and
        // fields looked up through the activity are found only once that view is created.
        AppSession.waitFor(() -> step.isInstance(step(signUp)) && step(signUp).getView() != null);
    }

    private static Fragment step(NewSignUpActivity signUp) {
        return signUp.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * setText goes through the widget, so any text watchers on the field run as they would for
     * typed input.
     */
    private static void type(android.app.Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    private static String text(android.app.Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static List<String> childNames(User user) {
        List<String> names = new ArrayList<>();
        // Names are kept in the order of the account's list, so the equality checks also check
        // order.
        for (Child child : user.getChildren()) names.add(child.getFirstname());
        return names;
    }
}
