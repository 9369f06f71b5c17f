/*
 * Keeps the signed-in account, a logged-in flag and a cookie string for the whole app, and
 * persists the account (as Gson JSON) and the flag in a private SharedPreferences file.
 * newInstance must run before getInstance returns anything but null; it builds the single instance
 * and immediately restores state from preferences. setCurrentAccount writes each change through to
 * preferences, and passing null wipes the stored entries. logout asks the server to sign out,
 * opens the login screen, clears local and WebView cookies and rebuilds the network clients.
 * reloadCurrentUserFromServer replaces the stored account with the server's copy and announces it
 * with a local broadcast, or logs out on a 401 answer.
 */
package com.teltetia.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.service.Client.RestClient;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.ui.activity.LoginActivity_;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManager {
    public static final String OPEN_LOGIN_ACTIVITY = "com.teltetia.OPEN_LOGIN_ACTIVITY";
    /**
     * Sent through LocalBroadcastManager after a reload from the server has replaced the current
     * account.
     */
    public static final String CURRENT_ACCOUNT_RELOADED = "com.teltetia.CURRENT_ACCOUNT_RELOADED";
    /**
     * Preference keys: CURRENT_ACCOUNT holds the account JSON, IS_LOGGED_IN the flag and
     * KEY_COOKIE the cookie string.
     */
    private static final String CURRENT_ACCOUNT = "CURRENT_ACCOUNT";
    public Account currentAccount;
    Global global;
    RestClient restClient;
    private boolean isLoggedIn;
    /**
     * Null until newInstance runs; each later newInstance call replaces it.
     */
    private static UserManager instance;
    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    private String cookie;
    private static final String KEY_COOKIE = "KEY_COOKIE";
    public static UserManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCookie(String s)
    {
        cookie = s;
    }

    public String getCookie()
    {
        return cookie;
    }

    /**
     * loadAccount reads preferences through global.getContext(), so global must already supply a
     * context when this is called.
     */
    public static UserManager newInstance(Global global, RestClient restClient) {
        instance = new UserManager(global, restClient);
        instance.loadAccount();
        return instance;
    }

    private UserManager(Global global, RestClient restClient) {
        this.global = global;
        this.restClient = restClient;

    }

    /**
     * The comparison is by reference, so passing the same Account object again after editing it in
     * place saves nothing; call saveAccount directly in that case. Passing null sets isLoggedIn to
     * false and clears the stored entries.
     */
    public void setCurrentAccount(Account currentAccount) {
        if (this.currentAccount != currentAccount) {
            this.currentAccount = currentAccount;
            isLoggedIn = currentAccount != null;
            saveAccount();
        }
    }

    /**
     * commit writes synchronously on the calling thread. This method stores no cookie value; it
     * only removes KEY_COOKIE when clearing.
     */
    public void saveAccount(){
        SharedPreferences.Editor sharedPref = getSharedPreferences().edit();
        if (currentAccount != null) {
            Gson gson = new Gson();
            String json = gson.toJson(currentAccount);
            sharedPref.putString(CURRENT_ACCOUNT, json);
            sharedPref.putBoolean(IS_LOGGED_IN, true);
        } else {
            // With no account, every key this class uses is removed, so the next loadAccount
            // yields null, false and an empty cookie.
            sharedPref.remove(CURRENT_ACCOUNT);
            sharedPref.remove(IS_LOGGED_IN);
            sharedPref.remove(KEY_COOKIE);
        }
        sharedPref.commit();
    }

    public void loadAccount(){
        SharedPreferences preferences = getSharedPreferences();
        // A missing cookie becomes an empty string rather than null.
        cookie = preferences.getString(KEY_COOKIE, "");
        isLoggedIn = preferences.getBoolean(IS_LOGGED_IN, false);
        String json = preferences.getString(CURRENT_ACCOUNT, null);
        // Missing or unparsable JSON both leave currentAccount null.
        if (json != null) {
            try {
                Gson gson = new Gson();
                currentAccount = gson.fromJson(json, Account.class);
            } catch (JsonSyntaxException e) {
                currentAccount = null;
            }
        } else {
            currentAccount = null;
        }
    }

    private SharedPreferences getSharedPreferences() {
        // The file name comes from the preference_file_key string resource, and MODE_PRIVATE keeps
        // the file readable by this app only.
        String preferenceFileKey = global.getContext().getString(R.string.preference_file_key);
        return global.getContext().getSharedPreferences(preferenceFileKey, Context.MODE_PRIVATE);
    }

    private void logFabricUser(Account account) {
    }

    /**
     * A null account clears the stored state just as setCurrentAccount(null) does, but without
     * logout's server call, cookie clearing or client rebuild.
     */
    public void login(Account account) {
        setCurrentAccount(account);
        if (account != null) {
            logFabricUser(account);
        }
    }

    public void logout() {
        String token;
        // The sign-out request sends the last notification token, or an empty string when none has
        // been received.
        if (NotifInstanceIDService.LastToken == null) token = "";
        else token = NotifInstanceIDService.LastToken;

        // The request goes out on the current client before that client is rebuilt below. Its
        // result is only logged, and local state is cleared whatever the server answers.
        Global.getInstance().getRestClient().logOut(token).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("UserManager", "Signed out");
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.w("UserManager", "Failed to send the logout request");
            }
        });
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context, and
        // CLEAR_TASK drops the existing activities so the user cannot go back into the signed-out
        // session.
        LoginActivity_.intent(global.getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).start();
        setCurrentAccount(null);
        cookie = "";
        // Both the app's cookie jar and the WebView cookie store are emptied.
        Global.cookieJarTeltetia.clear();
        Global.cookieJarTeltetia.clearSession();
        CookieManager.getInstance().removeAllCookie();
        // The clients are rebuilt only after the cookies are gone.
        Global.getInstance().createRestClient();
        Global.getInstance().createSCheduleClient();
        Global.getInstance().createAdvisorClient();
    }



    public void reloadCurrentUserFromServer(Context context) {
        Log.e("START RELOADING ACCOUNT", "START RELOADING ACCOUNT");
        Global.getInstance().getRestClient().getAccount()
            .enqueue(new Callback<Account>() {
                @Override
                public void onResponse(Call<Account> call, Response<Account> response) {
                    Log.e("CODE RECEIVED", "CODE +" + response.code());

                    if (response.isSuccessful()) {
                        Account account = response.body();
                        if (account != null) {
                            Log.e("RELOADING ACCOUNT", "RELOADING SUCCED");
                            // The server copy is applied only while still logged in, so an answer
                            // that arrives after logout does not bring the account back.
                            if (isLoggedIn) {
                                // The child chosen on this device is not in the server's answer,
                                // so it is carried over to the reloaded user.
                                if (currentAccount != null && currentAccount.getUser() != null && account.getUser() != null)
                                    account.getUser().setCurrentChild(currentAccount.getUser().getCurrentChild());
                                setCurrentAccount(account);
                                LocalBroadcastManager.getInstance(TeltetiaApplication.getInstance()).sendBroadcast(new Intent(CURRENT_ACCOUNT_RELOADED));
                            }
                        }
                    } else {
                        Log.e("TOKEN EXPIRE", "TOKEN EXPIRE");
                        // Only 401 triggers a logout; any other error status is just logged.
                        // Exceptions thrown by logout are caught and dropped.
                        if(response.code() == 401)
                        {
                            // Unauthorized 401
                            try {
                                UserManager.getInstance().logout();
                            }
                            catch (Exception exeption)
                            {

                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<Account> call, Throwable t) {
                    Log.e("LOADING ACCOUNT ISSUE", "LOAFING ACCOUNT ISSUE");
                }
            });
    }

    /**
     * Returns false when there is no account or the account has no user.
     */
    public boolean canCreatePost() {
        if (currentAccount != null && currentAccount.getUser() != null) {
            return currentAccount.getUser().canCreatePost();
        }
        return false;
    }

    public boolean canCreatePostNews() {
        if (currentAccount != null && currentAccount.getUser() != null) {
            return currentAccount.getUser().canCreatePostNews();
        }
        return false;
    }
}
