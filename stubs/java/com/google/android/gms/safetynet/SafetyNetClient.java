// Stand-in for SafetyNetClient (com.google.android.gms:play-services-safetynet): a small replacement written for this project.
// The served class hands reCAPTCHA to the Google Play services app, which this host lacks; its task only fails.
package com.google.android.gms.safetynet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Answers every reCAPTCHA check with a new opaque token; the local backend takes it unverified. */
public class SafetyNetClient {

    SafetyNetClient(Context context) {
    }

    SafetyNetClient(Activity activity) {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        String token = UUID.randomUUID().toString();
        SafetyNetApi.RecaptchaTokenResponse response = new SafetyNetApi.RecaptchaTokenResponse();
        response.setResult(new SafetyNetApi.RecaptchaTokenResult() {
            @Override
            public String getTokenResult() {
                return token;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
        return Tasks.forResult(response);
    }
}
