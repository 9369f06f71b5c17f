/*
 * Signs a user in with email and password. init() hides the action bar, fills in the last saved
 * email and opens the tutorial on first use. login() validates the fields, posts the credentials
 * with restClient and, on success, stores the session cookie and the account, then replaces the
 * whole task with the main screen. The other click handlers open the forgot-password, sign-up and
 * tutorial screens.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentRelatives;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sign-in screen; the generated subclass binds the fields and the clicks, then calls init().
 */
public class LoginActivity extends BaseActivity {

    /**
     * Key of the saved email in the login preferences file.
     */
    private static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    /**
     * The order values put the required check ahead of the email pattern check.
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    @Regex(order = 2, pattern = EMAIL_REGEX, messageResId = R.string.error_invalid_email)
    EditText emailField;

    @Required(order = 3, messageResId = R.string.error_password_blank)
    EditText passwordField;

    ProgressBar progressBar;

    void init() {
        if (actionBar != null) {
            actionBar.hide();
        }
        emailField.setText(getLoginPreferences().getString(EMAIL_ADDRESS, ""));
        // The flag defaults to true, so the tutorial opens on every start until a false value is
        // stored under that key.
        if (getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).getBoolean(getString(R.string.is_first_in), true)) {
            TutorialActivity_.intent(this).start();
        }
    }

    void login() {
        startValidation(new ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                hideSoftKeyboard();
                progressBar.setVisibility(View.VISIBLE);
                final String email = emailField.getText().toString().trim();
                // Credentials are grouped under "account"; remember_me is sent as the string "1".
                JsonObject json = new JsonBuilder("account")
                        .put("email", email)
                        .put("password", passwordField.getText().toString())
                        .put("remember_me", "1")
                        .toJson();
                restClient.logIn(json).enqueue(new RetrofitCallback<Account>() {
                    @Override
                    public void onResponse(Call<Account> call, Response<Account> response) {
                        progressBar.setVisibility(View.GONE);
                        // Any error status, or a success with an empty body, is reported as a
                        // wrong password.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(getContext(), R.string.wrong_password, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // OkHttp's Headers.get returns the last Set-Cookie value, or null when
                        // there is none; that value goes both to the user manager and alongside
                        // the saved email.
                        String cookie = response.headers().get("Set-Cookie");
                        userManager.setCookie(cookie);
                        SignUpFragmentRelatives.saveLoginEmailAddress(email, cookie, getContext());
                        userManager.login(response.body());
                        // Clearing the task means back cannot return to this sign-in screen.
                        MainActivity_.intent(getContext())
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .start();
                        finish();
                    }

                    @Override
                    public void onFailure(Call<Account> call, Throwable t) {
                        // Only transport failures land here; server error statuses are handled in
                        // onResponse.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    void forgotPassword() {
        // The typed email is passed on, trimmed, as the email extra.
        ForgotPasswordActivity_.intent(this).email(emailField.getText().toString().trim()).start();
    }

    void signUp() {
        startActivity(new Intent(this, NewSignUpActivity.class));
    }

    void tutorial() {
        TutorialActivity_.intent(this).start();
    }

    private SharedPreferences getLoginPreferences() {
        // Private file named by preference_file_key; it is also where the prefilled email comes
        // from.
        return getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }
}
