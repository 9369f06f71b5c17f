/*
 * Walks each side-menu action end to end: sign in through AppSession, reach MainActivity_, open
 * MenuActivity and tap an item. The test then builds the activity that was started from its queued
 * intent and checks what it shows or what the server now holds. Robolectric does not launch
 * started activities on its own, so each step pulls the next intent with AppSession.nextStarted
 * and builds the target screen itself. The order of intents in that queue therefore matters.
 * Several static helpers and the guardian constants here are reused by MenuRulesTest, and this
 * class reuses MainScreenTest.tabIcon.
 */
package com.teltetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.NotificationSettingsActivity_;
import com.teltetia.ui.activity.ProfilActivity;
import com.teltetia.ui.activity.SchoolListActivity;
import com.teltetia.ui.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The menu's actions, each from sign-in through the main screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public AppSession session = new AppSession();

    /**
     * Guardian account shared with MenuRulesTest. Its first child is the current child right after
     * sign-in.
     */
    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";

    static String text(Activity screen, int id) {
        // Casts the view found by id to TextView and returns its text as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether some view on the screen shows this text. */
    static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only on exact text, a ViewGroup recurses into
        // each child in order, and the search stops at the first hit.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String firstMenuItem(MenuActivity menu) {
        // Reads adapter position 0, which for a coordinator is the current school's name.
        return ((MenuActivity.Item) ((ListView) menu.findViewById(R.id.menu_listitems)).getAdapter().getItem(0)).getTexte();
    }

    /** A picture in the app's files, as the photo picker hands it back. */
    static String pictureFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // ImageIO writes a real 64x48 JPEG (all black, since a new BufferedImage is zero-filled),
        // so the upload carries decodable image bytes. The same file is overwritten on each call.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    static Intent picked(String path) {
        // The picker hands paths back as an ArrayList under SELECTED_PHOTOS. The copy into an
        // ArrayList is needed because List.of is immutable and putStringArrayListExtra takes an
        // ArrayList.
        ArrayList<String> paths = new ArrayList<>(List.of(path));
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths);
    }

    static HttpURLConnection get(String url) throws Exception {
        // Only opens the connection; the request is sent when the caller first reads from it, such
        // as getContentType.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Test
    public void guardianSwitchesTheCurrentChild() {
        MainActivity_ main = AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get();
        // Right after sign-in the first child is the current one.
        assertEquals("Lina", text(main, R.id.childname));

        // Tapping the child header opens a PopupWindow. Row 1 of its linear container is the
        // second child.
        main.findViewById(R.id.childlayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) popup.getContentView().findViewById(R.id.linear)).getChildAt(1).performClick();

        assertEquals("Hugo", text(main, R.id.childname));
        // The current child's id follows the name, and this child's tab 1 switches to the
        // post-card icon.
        assertEquals("31", MainActivity.getCurrentChild(main).getId());
        assertEquals(R.drawable.nav_post_card_unselected, MainScreenTest.tabIcon(main, 1));

        main.findViewById(R.id.childlayout).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) popup.getContentView().findViewById(R.id.linear)).getChildAt(0).performClick();
        assertEquals("Lina", text(main, R.id.childname));
        // Going back to the first child restores the static hasMessageTab flag and the messages
        // icon, so the tab swap works in both directions.
        assertTrue(MainActivity.hasMessageTab);
        assertEquals(R.drawable.nav_messages_unselected, MainScreenTest.tabIcon(main, 1));
    }

    @Test
    public void coordinatorSwitchesTheCurrentSchool() {
        // Kept as a controller so the main screen's lifecycle can be driven by hand while the
        // school list is in front.
        ActivityController<MainActivity_> main = AppSession.signIn("nadia.roux@example.test", "Nadia-Coordinator-2024!");
        assertEquals("Sunflower Nursery", main.get().getSupportActionBar().getTitle().toString());

        MenuActivity menu = AppSession.openMenu(main.get());
        // Pausing and stopping main puts it in the background, so the newIntent, restart and
        // resume below follow the order of a real return to it.
        main.pause().stop();
        // For a coordinator the current school's name is a menu item, and tapping it opens the
        // school list.
        AppSession.tapMenuItem(menu, "Sunflower Nursery");
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class, AppSession.nextStarted()).setup().get();
        ((ListView) schools.findViewById(R.id.schoolList)).performItemClick(null, 1, 1);
        // Delivers the intent the school list started back to main as a new intent, then restarts
        // and resumes it.
        main.newIntent(AppSession.nextStarted()).restart().resume();

        assertEquals("Maple Nursery", main.get().getSupportActionBar().getTitle().toString());
        // After the switch, the title, the current school id 11 and the menu's first item all
        // follow the new school.
        assertEquals("11", MainActivity.getCurrentSchoolId(main.get()));
        assertEquals("Maple Nursery", firstMenuItem(AppSession.openMenu(main.get())));
    }

    @Test
    public void guardianChangesHisAvatarFromHisProfile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = AppSession.openMenu(AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get());
        // For a guardian the menu's avatar image opens the profile. Staff get the picker directly
        // instead (see MenuRulesTest).
        menu.findViewById(R.id.mdp_image).performClick();
        ProfilActivity profile = Robolectric.buildActivity(ProfilActivity.class, AppSession.nextStarted()).setup().get();
        assertEquals("Claire Martin", text(profile, R.id.nameField));

        profile.findViewById(R.id.avatar).performClick();
        // getNextStartedActivityForResult returns the picker intent the avatar click sent, and
        // receiveResult returns the picked file to the profile as RESULT_OK.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(pictureFile()));
        // The upload path carries user id 1. The condition holds once the account has the server's
        // new URL.
        AppSession.waitFor(() -> UserManager.getInstance().getCurrentAccount().getUser().getAvatarUrl().contains("/uploads/avatar-1-"));

        String avatar = UserManager.getInstance().getCurrentAccount().getUser().getAvatarUrl();
        // The avatar must be served by the test server. The concatenation relies on server.url()
        // ending with a slash.
        assertTrue(avatar, avatar.startsWith(session.server.url() + "uploads/avatar-1-"));
        // Fetching the URL back confirms the server stored an image and not just a path.
        assertEquals("image/jpeg", get(avatar).getContentType());
    }

    @Test
    public void notificationSettingsAreSavedAndShownAgain() {
        MenuActivity menu = AppSession.openMenu(AppSession.signIn("marc.dubois@example.test", "Marc-Director-2024!").get());
        // Notification settings sit inside SettingsActivity, reached from the menu's settings
        // item.
        AppSession.tapMenuItem(menu, menu.getString(R.string.settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppSession.nextStarted()).setup().get();
        settings.findViewById(R.id.notificationSettings).performClick();
        NotificationSettingsActivity_ screen = Robolectric.buildActivity(NotificationSettingsActivity_.class, AppSession.nextStarted()).setup().get();
        // Switches are read only after the loading view is gone, meaning the server's settings
        // have arrived.
        AppSession.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        // News notifications start enabled for this account.
        assertTrue(((Switch) screen.findViewById(R.id.newsSwitch)).isChecked());

        // Turns news off, then submits.
        screen.findViewById(R.id.newsSwitch).performClick();
        screen.findViewById(R.id.valider).performClick();
        String done = screen.getString(R.string.notification_setting_successfully);
        // String.valueOf turns the dialog's CharSequence title into a String so equals compares
        // text. The success title confirms the save.
        AppSession.waitFor(() -> done.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog finishes the screen.
        AppSession.waitFor(screen::isFinishing);

        settings.findViewById(R.id.notificationSettings).performClick();
        // A second screen loads the settings fresh from the server. News is now off while messages
        // and events stay on, so only the toggled setting changed.
        NotificationSettingsActivity_ again = Robolectric.buildActivity(NotificationSettingsActivity_.class, AppSession.nextStarted()).setup().get();
        AppSession.waitFor(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertFalse(((Switch) again.findViewById(R.id.newsSwitch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.messageSwitch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.eventSwitch)).isChecked());

        // Clear-push first asks for confirmation, then shows a progress dialog while it clears.
        shadowOf(again).clickMenuItem(R.id.clearPush);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Captured before the wait so the test can check it was dismissed once the completion
        // dialog appears.
        Dialog clearing = ShadowDialog.getLatestDialog();
        // The completion dialog's title reuses the AppCompat done string.
        String cleared = again.getString(R.string.abc_action_mode_done);
        AppSession.waitFor(() -> cleared.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertFalse(clearing.isShowing());
    }

    @Test
    public void guardianSharesHisChildsCode() {
        MenuActivity menu = AppSession.openMenu(AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get());
        AppSession.tapMenuItem(menu, menu.getString(R.string.invite));

        Intent share = AppSession.nextStarted();
        // The invite item sends a plain-text ACTION_SEND. With no child switch, the text carries
        // the first child's code.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("LM3K7Q"));
    }

    @Test
    public void userWritesToSupportAndRatesTheApp() {
        MenuActivity menu = AppSession.openMenu(AppSession.signIn(CLAIRE, CLAIRE_PASSWORD).get());

        AppSession.tapMenuItem(menu, menu.getString(R.string.contactUs));
        // The contact item starts a chooser, so the real mail intent is the one inside
        // EXTRA_INTENT.
        Intent mail = AppSession.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: URI with the address in EXTRA_EMAIL limits the choice to mail apps.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@nursery-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The rate item's label is formatted with the app name, so the same formatted string is
        // rebuilt here to find it.
        AppSession.tapMenuItem(menu, menu.getString(R.string.rate_the_app, menu.getString(R.string.app_name)));
        // Tapping rate opens a market URI for this app's package.
        assertEquals("market://details?id=com.teltetia.local", AppSession.nextStarted().getDataString());
    }
}
