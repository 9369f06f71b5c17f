/*
 * Seeds the backend with version 2.0.0 and force_update. After sign-in, the main screen then shows
 * an update dialog that cannot be cancelled, and its button opens the store listing. The rule
 * rewrites the seed's version entry. The installed version code is set before sign-in so the check
 * has something to compare against.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A server that forces version 2.0.0: the main screen is covered by a dialog that only leads to the store. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {
    @Rule
    public AppSession session = new AppSession(seed -> {
        seed.getAsJsonObject("version").addProperty("current_version", "2.0.0");
        seed.getAsJsonObject("version").addProperty("force_update", true);
    });

    @Test
    public void forcedUpdateCannotBeDismissed() {
        UpdateCheckTest.installedVersionCode(10000);
        AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD);
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.btn_dialog).performClick();
        assertEquals("market://details?id=com.teltetia.local", AppSession.nextStarted().getDataString());
    }
}
