/*
 * Covers the two ways a signed-in session ends and returns to the sign-in screen: choosing log out
 * in the menu and confirming the dialog, or the server refusing the session when the main screen
 * reloads the account. Both tests wait until UserManager reports signed out. They then check that
 * the sign-in screen was started and that the saved account entry is gone. The menu path also
 * checks that the cookie jar holds nothing for the test server.
 */
package com.teltetia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;

/** Leaving the session: from the menu, or when the server no longer accepts it. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Rule
    public AppSession session = new AppSession();

    /**
     * Reads the saved current account straight from the app's private shared preferences, under
     * the file key named by the app resource; null means nothing is stored.
     */
    static String savedAccount() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString("CURRENT_ACCOUNT", null);
    }

    @Test
    public void signOutFromTheMenuGoesBackToSignIn() {
        MenuActivity menu = MainScreenTest.openMenu(
                MainScreenTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!"));
        ListView list = menu.findViewById(R.id.menu_listitems);
        // The log-out row is found by its label, not by a fixed index, so a reordered menu still
        // works; the row view passed to performItemClick is built from the list's own adapter.
        int logOut = MainScreenTest.labels(menu).indexOf(menu.getString(R.string.logOut));
        list.performItemClick(list.getAdapter().getView(logOut, null, list), logOut, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppSession.waitFor(() -> !UserManager.getInstance().isLoggedIn());
        assertNotNull(AppSession.started(LoginActivity_.class));
        assertNull(savedAccount());
        // An empty cookie list for the server's URL shows that the session cookie was dropped as
        // well, not only the local account record.
        assertTrue(Global.cookieJarTeltetia.loadForRequest(HttpUrl.get(session.server.url())).isEmpty());
    }

    @Test
    public void sessionRefusedByTheServerGoesBackToSignIn() {
        // The intent comes from a completed sign-in. Its cookies are cleared next, so the main
        // screen built from it starts with a session the server will not accept.
        Intent next = AppSession.signedInIntent("claire.martin@example.test", "Claire-Parent-2024!");
        // The session cookie has expired: the server answers the account reload with 401.
        Global.cookieJarTeltetia.clear();
        Robolectric.buildActivity(MainActivity_.class, next).setup();

        // Nothing is clicked here; the sign-out is driven only by the refused reload that the main
        // screen's setup triggers.
        AppSession.waitFor(() -> !UserManager.getInstance().isLoggedIn());
        assertNotNull(AppSession.started(LoginActivity_.class));
        assertNull(savedAccount());
    }
}
