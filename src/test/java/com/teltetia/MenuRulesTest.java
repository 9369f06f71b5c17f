/*
 * Checks the rules behind the side menu's actions. These cover which avatars an account may
 * upload, which items a role gets, which child's code the invite shares, when the rate prompt
 * appears, and how notification settings react once the session has ended. Tests sign in through
 * AppSession, then drive ProfilActivity, MenuActivity, RateApplicationActivity or
 * NotificationSettingsActivity_ under Robolectric. Results are read back from the UserManager
 * account or straight from the app's REST client. The rate prompt depends on timestamps stored in
 * a SharedPreferences file whose name and keys come from RateApplication.Companion.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.news.NewsFeedTest;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.NotificationSettingsActivity_;
import com.teltetia.ui.activity.ProfilActivity;
import com.teltetia.ui.activity.RateApplicationActivity;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.RateApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The rules the menu's actions rest on: who may change which avatar, role-dependent menu items, the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    @Rule
    public AppSession session = new AppSession();

    /**
     * Calls the avatar endpoint through the app's REST client on the current thread, bypassing the
     * UI, and returns only the HTTP status code. The payload is fixed, so only the id varies
     * between calls.
     */
    static int avatarStatus(String id) throws Exception {
        return Global.getInstance().getRestClient()
                .updateAvatar(id, new JsonBuilder().put("cover_image_data", "aGVsbG8=").toJson()).execute().code();
    }

    static User user() {
        // Re-reads the current account on each call, so conditions handed to waitFor see an
        // account object that was replaced after a reload.
        return UserManager.getInstance().getCurrentAccount().getUser();
    }

    static boolean hasMenuItem(MenuActivity menu, String label) {
        ListView list = menu.findViewById(R.id.menu_listitems);
        // Scans the adapter's items, skipping null ones, and returns true at the first exact label
        // match. An empty list or no match gives false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuActivity.Item item = (MenuActivity.Item) list.getAdapter().getItem(i);
            if (item != null && label.equals(item.getTexte())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guardianChangesHisChildsAvatarButNoOneElses() throws Exception {
        // Storage write permission is granted before the avatar picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsFeedTest.shownPosts(AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD).get());
        ProfilActivity profile = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        RecyclerView children = profile.findViewById(R.id.childrenList);
        // A RecyclerView creates no child rows until it is measured and laid out. This explicit
        // 1080x1920 pass is what lets getChildAt(1) return the second child's row.
        children.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        children.layout(0, 0, 1080, 1920);
        children.getChildAt(1).findViewById(R.id.child_avatar).performClick();
        // Hands the picked-photo result back to the profile as RESULT_OK, paired with the intent
        // that the avatar click started.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, MenuTest.picked(MenuTest.pictureFile()));
        // The second child's id, 31, appears in the upload path. The check passes only once the
        // server's new URL has reached the local account.
        AppSession.waitFor(() -> user().getChildren().get(1).getAvatarUrl().contains("/uploads/avatar-31-"));

        // The first child and the guardian keep the default avatar, so the upload changed only the
        // chosen child.
        assertTrue(user().getChildren().get(0).getAvatarUrl().endsWith("/uploads/avatar_default.png"));
        assertTrue(user().getAvatarUrl().endsWith("/uploads/avatar_default.png"));
        // The same endpoint answers 403 for ids this guardian does not own. These are 32 and 3,
        // and 3 is the id the teacher's own upload path carries in the next test.
        assertEquals(403, avatarStatus("32"));
        assertEquals(403, avatarStatus("3"));
    }

    @Test
    public void staffChangeTheirAvatarFromTheMenuItself() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // For staff, the invite item is absent, and the menu's avatar image opens the file picker
        // directly instead of a profile screen.
        MenuActivity menu = AppSession.openMenu(AppSession.signIn("sophie.leroy@example.test", "Sophie-Teacher-2024!").get());
        assertFalse(hasMenuItem(menu, menu.getString(R.string.invite)));

        menu.findViewById(R.id.mdp_image).performClick();
        Intent picker = AppSession.nextStarted();
        // Checked by class name string because the picker activity comes from the file-picker
        // library, not this app.
        assertEquals("droidninja.filepicker.FilePickerActivity", picker.getComponent().getClassName());
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, MenuTest.picked(MenuTest.pictureFile()));
        AppSession.waitFor(() -> user().getAvatarUrl().contains("/uploads/avatar-3-"));
    }

    @Test
    public void sharedCodeIsTheCurrentChilds() {
        MainActivity_ main = AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD).get();
        // Choosing the second child in the child popup changes which child's code the invite
        // shares.
        main.findViewById(R.id.childlayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) popup.getContentView().findViewById(R.id.linear)).getChildAt(1).performClick();

        MenuActivity menu = AppSession.openMenu(main);
        AppSession.tapMenuItem(menu, menu.getString(R.string.invite));
        // The shared text carries the code of the child picked above, not the default child's.
        assertTrue(AppSession.nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains("HM9T2W"));
    }

    @Test
    public void ratePromptComesAfterTwoDaysAndRatingIsRemembered() {
        SharedPreferences stages = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RateApplication.Companion.getAccesString(), Context.MODE_PRIVATE);
        // Sets first use to two days and one minute ago (now minus 172,800,000 ms minus 60,000
        // ms), just past the threshold. commit() writes synchronously, so sign-in reads the new
        // value.
        stages.edit().putLong(RateApplication.Companion.getFirst(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 60_000).commit();
        AppSession.signIn(MenuTest.CLAIRE, MenuTest.CLAIRE_PASSWORD);

        // The rate prompt must be the very next activity that sign-in starts.
        Intent prompt = AppSession.nextStarted();
        assertEquals(RateApplicationActivity.class.getName(), prompt.getComponent().getClassName());
        RateApplicationActivity rate = Robolectric.buildActivity(RateApplicationActivity.class, prompt).setup().get();
        rate.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.teltetia.local", AppSession.nextStarted().getDataString());
        // Tapping rate stores a rated timestamp above 0. Zero is the default returned when nothing
        // has been stored.
        assertTrue(stages.getLong(RateApplication.Companion.getRated(), 0) > 0);

        Robolectric.buildActivity(MainActivity_.class).setup();
        // Once rated, a new main screen must start no rate prompt. The loop drains every queued
        // started intent until none remain.
        for (Intent next = AppSession.nextStarted(); next != null; next = AppSession.nextStarted()) {
            assertNotEquals(RateApplicationActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void notificationSettingsCloseWithTheAppsMessageOnceTheSessionHasEnded() throws Exception {
        AppSession.signIn("marc.dubois@example.test", "Marc-Director-2024!");
        // Logs out on the server through the REST client before the settings screen loads, so its
        // load request fails.
        Global.getInstance().getRestClient().logOut(null).execute();

        NotificationSettingsActivity_ screen = Robolectric.buildActivity(NotificationSettingsActivity_.class).setup().get();
        // On that failure the screen finishes itself and shows this toast text.
        AppSession.waitFor(screen::isFinishing);
        assertEquals("Failed to load Notification settings", ShadowToast.getTextOfLatestToast());
    }
}
