/*
 * Checks whether the main screen offers an update. It sets the installed versionCode in
 * Robolectric's package manager, signs in with MenuTest's CLAIRE account and looks for the update
 * string, formatted with the server's version, anywhere in the window's view tree.
 */
package com.teltetia;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.teltetia.ui.activity.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's update check: the app's versionCode against the server's current_version (seeded 1.0.0, optional). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public AppSession session = new AppSession();

    static void installedVersionCode(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes straight into the shadow package info of the app's own package, so the main
        // screen opened after this sees the new code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    static View screen(MainActivity_ main) {
        return main.getWindow().getDecorView();
    }

    @Test
    public void olderAppIsOfferedTheUpdateAndACurrentOneIsNot() {
        installedVersionCode(9999);
        MainActivity_ main = AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD).get();
        String offer = main.getString(R.string.update, "1.0.0");
        AppSession.waitFor(() -> MenuTest.shows(screen(main), offer));

        installedVersionCode(10000);
        MainActivity_ current = AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD).get();
        // An offer that never appears can't be waited for, so the test lets one second of
        // wall-clock time pass for the version answer to arrive before asserting that nothing is
        // shown.
        long answered = System.currentTimeMillis() + 1000;
        AppSession.waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(MenuTest.shows(screen(current), offer));
    }
}
