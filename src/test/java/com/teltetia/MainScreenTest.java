/*
 * Drives the main screen under Robolectric after a sign-in and checks what each account's role and
 * child produce there. Each test builds MainActivity_ from the intent that
 * AppSession.signedInIntent returns. It then reads the bottom tab bar, the child name and the side
 * menu's labels. The helpers mainScreen, openMenu, labels and tabIcon carry that path for every
 * test. Server-loaded state sits in the Global and UserManager singletons, so the first test waits
 * for both to change before it asserts anything.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.teltetia.data.model.Account;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.TermsAndConditionsActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main screen after sign-in: what it loads from the server and what each role is shown. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit applies this rule around every test, so each test runs inside its own AppSession.
     */
    @Rule
    public AppSession session = new AppSession();

    static MainActivity_ mainScreen(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the caller reads them.
        return Robolectric.buildActivity(MainActivity_.class, AppSession.signedInIntent(email, password)).setup().get();
    }

    /** The side menu as the toolbar's menu button opens it, and its labels. */
    static MenuActivity openMenu(MainActivity_ main) {
        // Clicking android.R.id.home acts as the toolbar's menu button. The menu is then built
        // from the intent AppSession.started finds for MenuActivity, not from the click itself.
        shadowOf(main).clickMenuItem(android.R.id.home);
        return Robolectric.buildActivity(MenuActivity.class, AppSession.started(MenuActivity.class)).setup().get();
    }

    static List<String> labels(MenuActivity menu) {
        ListView list = menu.findViewById(R.id.menu_listitems);
        List<String> labels = new ArrayList<>();
        // Walks the adapter rather than the visible rows, so labels scrolled off screen are
        // included. Every entry is cast to MenuActivity.Item.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((MenuActivity.Item) list.getAdapter().getItem(i)).getTexte());
        }
        return labels;
    }

    static int tabIcon(MainActivity_ main, int tab) {
        CommonTabLayout tabs = main.findViewById(R.id.navigationBar);
        // Robolectric's drawable shadow records the resource id the icon was created from, so
        // icons are compared by id rather than by pixels.
        return shadowOf(((ImageView) tabs.getIconView(tab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guardianMainScreenLoadsFromTheServer() {
        Intent next = AppSession.signedInIntent("claire.martin@example.test", "Claire-Parent-2024!");
        // Captured before the screen is built so the wait below can see, by reference, when the
        // account object has been replaced.
        Account signedIn = UserManager.getInstance().getCurrentAccount();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();

        // Both conditions are needed: a non-null module map shows the modules have loaded, and a
        // new account reference shows the account was reloaded.
        AppSession.waitFor(() -> Global.getInstance().getModuleHashMap() != null
                && UserManager.getInstance().getCurrentAccount() != signedIn);
        assertTrue(Global.getInstance().getModuleHashMap().get("visitation").enabled);
        // Null means the sign-in started no terms-and-conditions screen for this guardian.
        assertNull(AppSession.started(TermsAndConditionsActivity_.class));
        assertEquals(5, ((CommonTabLayout) main.findViewById(R.id.navigationBar)).getTabCount());
        // For this child, tab 1 carries the messages icon. In the family-tab test below, a
        // different child puts the post-card icon in that slot.
        assertEquals(R.drawable.nav_messages_unselected, tabIcon(main, 1));
        assertEquals("Lina", ((TextView) main.findViewById(R.id.childname)).getText().toString());

        MenuActivity menu = openMenu(main);
        String concierge = menu.getString(R.string.conciergerie);
        // The concierge item arrives after the others, so the labels are read only once it is
        // present. The next assertion requires it to be first.
        AppSession.waitFor(() -> labels(menu).contains(concierge));
        List<String> items = labels(menu);
        assertEquals(concierge, items.get(0));
        assertTrue(items.contains(menu.getString(R.string.invite)));
        assertTrue(items.contains(menu.getString(R.string.suivi_title_pro)));
        // The parents' opinion item is absent for a guardian, while the director test requires it.
        assertFalse(items.contains(menu.getString(R.string.parents_opinion)));
    }

    @Test
    public void guardianOfAChildWithLettersGetsTheFamilyTab() {
        MainActivity_ main = mainScreen("paul.bernard@example.test", "Paul-Parent-2024!");

        // Same tab slot as in the first test, but this account's child gets the post-card icon
        // instead of messages.
        assertEquals(R.drawable.nav_post_card_unselected, tabIcon(main, 1));
    }

    @Test
    public void teacherGetsMessagesAndDailyFollowUpButNoParentsOpinion() {
        MainActivity_ main = mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");

        assertEquals(R.drawable.nav_messages_unselected, tabIcon(main, 1));
        // A teacher gets the follow-up item but none of the guardian items (invite, concierge) and
        // not the parents' opinion.
        List<String> items = labels(openMenu(main));
        assertTrue(items.contains(main.getString(R.string.suivi_title_pro)));
        assertFalse(items.contains(main.getString(R.string.parents_opinion)));
        assertFalse(items.contains(main.getString(R.string.invite)));
        assertFalse(items.contains(main.getString(R.string.conciergerie)));
    }

    @Test
    public void directorAlsoGetsTheParentsOpinion() {
        MainActivity_ main = mainScreen("marc.dubois@example.test", "Marc-Director-2024!");

        // A director's menu has both staff items, parents' opinion and follow-up.
        List<String> items = labels(openMenu(main));
        assertTrue(items.contains(main.getString(R.string.parents_opinion)));
        assertTrue(items.contains(main.getString(R.string.suivi_title_pro)));
    }
}
