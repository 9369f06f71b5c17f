package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianSignsInToTheMainScreen() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText("claire.martin@example.test");
        ((EditText) login.findViewById(R.id.passwordField)).setText("Claire-Parent-2024!");
        login.findViewById(R.id.loginButton).performClick();

        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("claire.martin@example.test", UserManager.getInstance().getCurrentAccount().email);
    }
}
