/*
 * Prints a text picture of the app's screens. It starts LauncherActivity against the backend
 * replacement, then builds and prints each screen whose intent is started, until the sign-in
 * screen appears or no intent follows. When the email property is set, it fills in the form, taps
 * the sign-in button and waits for the result. It then prints the screen opened next, or the
 * sign-in screen again if none opened. show prints the title, and print walks the visible view
 * tree and writes out each text or hint.
 */
package com.teltetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetia.global.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the host's part only. It runs the backend replacement, starts the app
 * from its launcher and prints what each screen shows; with -Demail and -Dpassword it signs in on the
 * sign-in screen as a user would and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void start() {
        System.out.println("Backend replacement at " + session.server.url());
        Activity screen = Robolectric.buildActivity(com.teltetia.ui.activity.LauncherActivity.class).setup().get();
        show(screen);
        Activity login = null;
        // The loop follows the chain of started intents and ends when no further screen is
        // started.
        for (Intent next = AppStartTest.nextStarted(); next != null; next = AppStartTest.nextStarted()) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            show(screen);
            if (screen instanceof com.teltetia.ui.activity.LoginActivity) {
                login = screen;
                // The loop stops at the sign-in screen so that its fields can be filled
                // afterwards.
                break;
            }
        }
        String email = System.getProperty("email");
        // Without a sign-in screen or an email, only the launch chain is printed.
        if (login == null || email == null) {
            return;
        }
        // Intents the sign-in screen queued by itself are drained, so the next intent read is the
        // one that follows the sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the sign-in screen opened by itself (the tutorial on a first run)
        }
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.loginButton).performClick();
        // The lambda below needs an effectively final copy of login.
        Activity signingIn = login;
        // The wait ends on success, or on failure once the progress bar is hidden again.
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn()
                || signingIn.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        Intent next = AppStartTest.nextStarted();
        // When no screen is started, the sign-in screen is printed again, showing whatever it now
        // displays.
        show(next == null ? login : Robolectric.buildActivity(activityClass(next), next).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents carry a component, and a class that cannot be found aborts the
            // run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName()
                + (screen.getTitle() != null ? " (" + screen.getTitle() + ")" : ""));
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and an EditText's content is printed in square
            // brackets.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + (view instanceof EditText ? "[" + shown + "]" : shown));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
