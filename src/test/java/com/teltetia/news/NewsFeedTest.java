/*
 * Drives the signed-in main screen under Robolectric and checks which news posts each account's
 * feed lists, both on screen and through the repository. mainScreen builds a main activity from a
 * signed-in intent and sets it up. shownPosts waits for the feed's adapter to hold items, forces a
 * layout and reads each row's text; the other test classes in this package reuse both helpers. The
 * tests cover a guardian's feed, switching child through the popup, staff feeds, refused ids, and
 * the feed shown offline after an earlier online load.
 */
package com.teltetia.news;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import android.widget.LinearLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    /**
     * JUnit makes a new instance per test method, so each test starts with a fresh AppSession from
     * this rule.
     */
    @Rule
    public AppSession session = new AppSession();

    static MainActivity_ mainScreen(String email, String password) {
        return Robolectric.buildActivity(MainActivity_.class, AppSession.signedInIntent(email, password)).setup().get();
    }

    public static List<String> shownPosts(MainActivity_ main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Rows are read only once the adapter holds at least one item; the wait itself lays
        // nothing out, so the next two lines force a layout.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measure specs of 0 are UNSPECIFIED, and the 1080 by 20000 pixel layout leaves room for
        // far more rows than a screen, so every post of these short feeds is attached as a child
        // and counted below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's contentTextView is read in child order, so callers compare against whole
            // ordered lists.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.contentTextView)).getText().toString());
        }
        return texts;
    }

    @Test
    public void guardianReadsTheCurrentChildsNews() {
        MainActivity_ main = mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        // The expected list puts the welcome post last, the order in which the feed lists these
        // items.
        assertEquals(List.of("Lina took her first steps today.", "Painting morning with the Babies.",
                "Welcome back to Sunflower Nursery! The garden is open again."), shownPosts(main));
    }

    @Test
    public void switchingTheChildReloadsTheFeedForHim() {
        MainActivity_ main = mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        shownPosts(main);
        // Tapping the child bar opens a popup that Robolectric records as the application's latest
        // PopupWindow; index 1 of its linear list is the second child.
        main.findViewById(R.id.childlayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) popup.getContentView().findViewById(R.id.linear)).getChildAt(1).performClick();

        List<String> hugo = List.of("The Toddlers planted tulips today.",
                "Welcome back to Sunflower Nursery! The garden is open again.");
        // The feed reloads after the switch and does not finish at the click, so the test polls
        // until the rows equal the second child's posts instead of asserting once.
        AppSession.waitFor(() -> hugo.equals(shownPosts(main)));
    }

    @Test
    public void staffReadTheirSectionsOrSchoolsNewsOnly() {
        List<String> school10 = List.of("Lina took her first steps today.", "The Toddlers planted tulips today.",
                "Painting morning with the Babies.", "Welcome back to Sunflower Nursery! The garden is open again.");
        // Two staff accounts each get the same four-post list, which holds both children's own
        // posts.
        assertEquals(school10, shownPosts(mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!")));
        assertEquals(school10, shownPosts(mainScreen("marc.dubois@example.test", "Marc-Director-2024!")));
    }

    @Test
    public void anotherFamilysChildOrASchoolAreRefusedToAGuardian() {
        // The returned activity is not needed; the call only signs the guardian in for the
        // repository calls below.
        mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        NewsFeedRepository repository = new NewsFeedRepository();
        // Under this guardian's session, getNews returns null for id 32 and a two-item page for id
        // 31.
        assertNull(repository.getNews("32", 0));
        assertEquals(2, repository.getNews("31", 0).getNewsList().size());
    }

    @Test
    public void savedFirstPageShowsWhenTheServerCannotBeReached() {
        Intent signedIn = AppSession.signedInIntent("claire.martin@example.test", "Claire-Parent-2024!");
        List<String> online = shownPosts(Robolectric.buildActivity(MainActivity_.class, signedIn).setup().get());

        // commit writes synchronously, so the unreachable url is stored before the clients are
        // re-initialised on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("url", "http://127.0.0.1:9/").commit();
        Global.getInstance().reInitAllClient();
        // Same signed-in intent, new activity: with no server answering, its feed must equal the
        // list read online.
        MainActivity_ offline = Robolectric.buildActivity(MainActivity_.class, signedIn).setup().get();
        assertEquals(online, shownPosts(offline));
    }
}
