/*
 * Checks reactions on news posts from the feed's buttons, from the repository, and from the staff
 * view of who reacted and who viewed. reactions reads a post's list from the server through
 * NewsFeedRepository and formats each entry as a first name and a reaction type, so tests poll it
 * until a tapped button has reached the server. listedNames lays out the latest dialog's list and
 * returns its names. The staff test resets the screens before a second account signs in on the
 * same device.
 */
package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.AppSession;
import com.teltetia.FreshProcessApplication;
import com.teltetia.R;
import com.teltetia.data.model.like.UserReaction;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactionTest {
    @Rule
    public AppSession session = new AppSession();


    /** Who reacted to the post and how, as the server answers it: "Claire:1". */
    static List<String> reactions(String newsId) {
        List<String> out = new ArrayList<>();
        for (UserReaction r : new NewsFeedRepository().getLikeList(newsId)) {
            // Reaction types are numbers: the jaime button records 1, pouce2 records 2, and
            // makeLike stores its second argument, as the tests below show.
            out.add(r.user.firstname + ":" + r.reaction.reaction_type);
        }
        return out;
    }

    @Test
    public void guardianReactsRemovesAndChangesTheReaction() {
        MainActivity_ main = NewsFeedTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        NewsFeedTest.shownPosts(main);
        // First row of the laid-out feed; the waits below show it is post 104 in this guardian's
        // feed.
        View first = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);

        first.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> reactions("104").equals(List.of("Claire:1")));
        // While a reaction is in place, the pouce2 button is GONE.
        assertEquals(View.GONE, first.findViewById(R.id.pouce2).getVisibility());

        // A second tap on the same button removes the reaction instead of adding one, so the list
        // empties; pouce2 can then be tapped and records type 2.
        first.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> reactions("104").isEmpty());
        first.findViewById(R.id.pouce2).performClick();
        AppSession.waitFor(() -> reactions("104").equals(List.of("Claire:2")));
    }

    /** The names listed in the bottom sheet that the feed opened last. */
    static List<String> listedNames() {
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Exact specs of 1080 by 1920 give the sheet's list a real size, so its rows are attached
        // before they are read.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            names.add(((TextView) people.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void staffSeeTheAudienceWhoReactedAndWhoViewed() {
        MainActivity_ claire = NewsFeedTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        // Row 2 is the welcome post, third in the guardian's three-item feed.
        NewsFeedTest.shownPosts(claire);
        ((RecyclerView) claire.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> reactions("100").equals(List.of("Claire:1")));

        // Another account on this device: the feed starts again, as after a logout.
        FreshProcessApplication.startScreens();
        MainActivity_ marc = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(marc);
        RecyclerView feed = marc.findViewById(R.id.recyclerView);
        assertEquals("Lina Martin", ((TextView) feed.getChildAt(0).findViewById(R.id.tv_share_to)).getText().toString());
        // The same welcome post is row 3 for staff because their feed has the Toddlers post ahead
        // of it; its like count shows the guardian's one reaction.
        View welcome = feed.getChildAt(3);
        assertEquals("1", ((TextView) welcome.findViewById(R.id.likecount)).getText().toString());
        // reactlayout lists only those who reacted; viewlayout lists viewers, which can hold more
        // names, hence contains.
        welcome.findViewById(R.id.reactlayout).performClick();
        assertEquals(List.of("Claire Martin"), listedNames());
        welcome.findViewById(R.id.viewlayout).performClick();
        assertTrue(listedNames().contains("Claire Martin"));
    }

    @Test
    public void aNewReactionReplacesTheOldOneAndOnlyReachablePostsTakeOne() throws Exception {
        NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        NewsFeedRepository repository = new NewsFeedRepository();
        // makeLike returns 0 on success and -1 for a post out of reach; two calls on post 100
        // leave only type 3, so a new reaction replaces the old one.
        assertEquals(0, repository.makeLike(100, 1, 0));
        assertEquals(0, repository.makeLike(100, 3, 0));
        assertEquals(List.of("Sophie:3"), reactions("100"));
        assertEquals(-1, repository.makeLike(103, 1, 0));
        // removeLike also returns -1 for a post this account cannot reach.
        assertEquals(-1, repository.removeLike(101, 0));
    }
}
