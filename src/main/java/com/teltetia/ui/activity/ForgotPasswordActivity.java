/*
 * Lets a user request a password reset by email address. The view fields are assigned before init
 * runs. init prefills the address, focuses the field with the keyboard raised and fades in the
 * header views. reset first runs the field checks declared by the annotations, and posts the
 * address only when they pass. A successful reply leads to the login screen through a notice
 * dialog; any other status marks the header text as an invalid email.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.util.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    String email;

    /**
     * Required is checked first (order 1), then the pattern (order 2), and each reports its own
     * message resource.
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    @Regex(order = 2, pattern = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*(\\.[A-Za-z]{2,})$",
            messageResId = R.string.error_invalid_email)
    EditText emailField;

    ProgressBar progressBar14;
    TextView textView70;

    ImageView fond;

    ScrollView scrollView;
    ViewGroup mainLayout;


    Handler handler = new Handler();

    void init() {

        actionBar.hide();

        emailField.setText(email);
        if (emailField != null) {
            emailField.setFocusableInTouchMode(true);
            // Touch-mode focusability is set before requestFocus so focus can land while in touch
            // mode; SHOW_FORCED then raises the keyboard.
            emailField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // After 100 ms on the main thread, fond (when present) and textView70 are made visible and
        // slide in from the left over 600 ms, played once.
        new Handler().postDelayed(() -> {
            if (fond != null) {
                fond.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft).duration(600).repeat(0).playOn(fond);
            }

            textView70.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInLeft).duration(600).repeat(0).playOn(textView70);
        }, 100);

    }

    void reset() {
        // The request is built only inside onValidationSucceeded, so input that fails the
        // annotated checks never reaches the server.
        startValidation(new ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                progressBar14.setVisibility(View.VISIBLE);
                hideSoftKeyboard();

                // Body shape is {"account": {"email": <typed text>}}, read from the field at send
                // time rather than from the email prefill.
                final JsonObject jsonData = new JsonObject();
                jsonData.addProperty("email", emailField.getText().toString());
                final JsonObject jsonObject = new JsonObject();
                jsonObject.add("account", jsonData);
                restClient.resetPassword(jsonObject).enqueue(new RetrofitCallback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // Progress is hidden on every reply, whatever the status, before the
                        // branches.
                        progressBar14.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                            // Only the OK button moves on; it opens LoginActivity_ with
                            // REORDER_TO_FRONT, which brings an existing login instance forward
                            // instead of stacking a new one.
                            noticeDialogBuilder(R.string.success)
                                    .setMessage(R.string.reset_password)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            startActivity(new Intent(getContext(), LoginActivity_.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                        }
                                    }).show();
                        } else {
                            // setBackgroundTintList needs API 21, so on older versions a rejected
                            // address gives no visible feedback.
                            if(textView70 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(textView70);
                                // Every non-success status is reported as an invalid email, with a
                                // fixed symbol prefix.
                                textView70.setText("\uD83E\uDD14 " + context.getResources().getText(R.string.error_invalid_email));
                                textView70.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_red_50)));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable e) {
                        // Transport failures give a network-error toast, clear the progress and
                        // any open dialog, and leave the typed address in place for a retry.
                        progressBar14.setVisibility(View.GONE);
                        Toast.makeText(getContext(), context.getResources().getText(R.string.error_network), Toast.LENGTH_LONG).show();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        });
    }

}
