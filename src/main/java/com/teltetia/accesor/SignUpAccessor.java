/*
 * Sends the sign-up and add-a-child requests. The code checks, email check, child check and
 * guardian creation go through the API client with an Authorization header of "Bearer " plus the
 * static token, so token must be set first. Account creation, profile update, code check, account
 * linking and login go through the rest client without that header. Most bodies are assembled from
 * static fields left by the sign-up step fragments (code, email, password, profile, corrected
 * child), so those steps must have run before the matching call. relation builds the code,
 * position, referent and child part shared by guardian creation and child linking.
 */
package com.teltetia.accesor;

import com.google.gson.JsonObject;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentEmail;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentPassword;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentRelatives;
import com.teltetia.util.JsonBuilder;

import retrofit2.Callback;

/**
 * Sign-up calls. The values typed in the earlier steps are read from the steps' static fields.
 * token is first the reCAPTCHA token, then the validator the code check returns; it authorises
 * the anonymous calls.
 */
public class SignUpAccessor {

    /**
     * Read by authorization on every header-bearing call, so the last value assigned is the one
     * sent.
     */
    public static String token;

    public static void NewCheckCodeAndCaptcha(String code, Callback<JsonObject> callback) {
        // Body is just {"code": code}. The answer of this check is what the caller uses to replace
        // token.
        Global.getInstance().getApiClient().checkCodeAndCaptchaExist(new JsonBuilder().put("code", code).toJson(), authorization()).enqueue(callback);
    }

    public static void NewCheckCodeAndCaptchaRegister(String code, Callback<JsonObject> callback) {
        // Same body and header as NewCheckCodeAndCaptcha, sent to the register variant of the
        // check.
        Global.getInstance().getApiClient().checkCodeAndCaptchaExistRegister(new JsonBuilder().put("code", code).toJson(), authorization()).enqueue(callback);
    }

    public static void CheckEmailExist(String email, Callback<JsonObject> callback) {
        Global.getInstance().getApiClient().emailExist(new JsonBuilder().put("email", email).toJson(), authorization()).enqueue(callback);
    }

    public static void checkForExistingChild(String birthday, Callback<JsonObject> callback) {
        // The child typed or picked in the relatives step. It must be set, or getFirstname throws.
        Child child = SignUpFragmentRelatives.correctedChild;
        JsonObject body = new JsonBuilder()
                .put("code", SignUpFragmentCode.code)
                .put("firstname", child.getFirstname())
                .put("lastname", child.getLastname())
                .put("birthday", birthday)
                .toJson();
        // birthday comes from the caller rather than from the child, so the caller fixes its
        // format; relation uses it the same way.
        Global.getInstance().getApiClient().checkForExistingChild(body, authorization()).enqueue(callback);
    }

    /**
     * Creates the guardian account, linked to the child of the code.
     */
    public static void CreateGuardianFromCode(String birthday, Callback<JsonObject> callback) {
        // The account fields are added to the builder that relation returned, so they sit in the
        // same object as code, positionCd, referent and child.
        JsonObject body = relation(birthday)
                .put("email", SignUpFragmentEmail.email)
                .put("password", SignUpFragmentPassword.password)
                .put("firstname", SignUpFragmentProfil.firstname)
                .put("lastname", SignUpFragmentProfil.lastname)
                .toJson();
        Global.getInstance().getApiClient().createGuardianFromCode(body, authorization()).enqueue(callback);
    }

    /**
     * Links the child of the code to the signed-in user.
     */
    public static void addChildToRegisterUser(String birthday, Callback<JsonObject> callback) {
        // No Authorization header is passed, unlike the other relation call; this endpoint serves
        // an already signed-in user.
        Global.getInstance().getApiClient().addChildToLogUser(relation(birthday).toJson()).enqueue(callback);
    }

    public static void checkCode(String email, Callback<JsonObject> callback) {
        // Pairs the code from the code step with an email given by the caller rather than the
        // stored one.
        JsonObject body = new JsonBuilder().put("code", SignUpFragmentCode.code).put("email", email).toJson();
        Global.getInstance().getRestClient().checkCodeApi(body).enqueue(callback);
    }

    public static void createAccount(Callback<Account> callback) {
        // Nested under "account". The code is sent with the email and password so the server can
        // tie the new account to it.
        JsonObject body = new JsonBuilder("account")
                .put("email", SignUpFragmentEmail.email)
                .put("password", SignUpFragmentPassword.password)
                .put("code", SignUpFragmentCode.code)
                .toJson();
        Global.getInstance().getRestClient().signUpCreateAccount(body).enqueue(callback);
    }

    public static void updateAccount(String firstname, String lastname, int positionCd, Callback<Account> callback) {
        // The position key here is position_cd inside "user", while relation sends it as
        // positionCd.
        JsonObject body = new JsonBuilder("user")
                .put("firstname", firstname)
                .put("lastname", lastname)
                .put("position_cd", positionCd)
                .toJson();
        Global.getInstance().getRestClient().updateProfile(body).enqueue(callback);
    }

    /**
     * Signs in with the new account; when adding a child the user is already signed in and typed no
     * password, so the account is reloaded instead.
     */
    public static void login(String email, String password, Callback<Account> callback) {
        // Static flag set by the sign-up activity. When it is true, email and password are ignored
        // and the current account is fetched instead.
        if (NewSignUpActivity.Adding) {
            Global.getInstance().getRestClient().getAccount().enqueue(callback);
            return;
        }
        // remember_me is sent as the string "1", not as a boolean.
        JsonObject body = new JsonBuilder("account")
                .put("email", email)
                .put("password", password)
                .put("remember_me", "1")
                .toJson();
        Global.getInstance().getRestClient().logIn(body).enqueue(callback);
    }

    /**
     * The code, how the user relates to the child, and the child as typed or picked.
     */
    private static JsonBuilder relation(String birthday) {
        Child child = SignUpFragmentRelatives.correctedChild;
        JsonObject childJson = new JsonBuilder()
                .put("firstname", child.getFirstname())
                .put("lastname", child.getLastname())
                .put("birthday", birthday)
                .toJson();
        // A builder rather than finished JSON is returned so CreateGuardianFromCode can append the
        // account fields before toJson.
        return new JsonBuilder()
                .put("code", SignUpFragmentCode.code)
                .put("positionCd", SignUpFragmentProfil.positionID)
                .put("referent", SignUpFragmentProfil.referent)
                .put("child", childJson);
    }

    private static String authorization() {
        // Prefixes the stored token with the "Bearer " scheme used for the Authorization header.
        return "Bearer " + token;
    }
}
