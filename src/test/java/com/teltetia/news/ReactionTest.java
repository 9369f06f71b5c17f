package com.teltetia.news;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.data.model.like.UserReaction;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            out.add(r.user.firstname + ":" + r.reaction.reaction_type);
        }
        return out;
    }

    @Test
    public void guardianReactsRemovesAndChangesTheReaction() {
        MainActivity_ main = NewsFeedTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        NewsFeedTest.shownPosts(main);
        View first = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);

        first.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> reactions("104").equals(List.of("Claire:1")));
        assertEquals(View.GONE, first.findViewById(R.id.pouce2).getVisibility());

        first.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> reactions("104").isEmpty());
        first.findViewById(R.id.pouce2).performClick();
        AppSession.waitFor(() -> reactions("104").equals(List.of("Claire:2")));
    }

    @Test
    public void aNewReactionReplacesTheOldOneAndOnlyReachablePostsTakeOne() throws Exception {
        NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        NewsFeedRepository repository = new NewsFeedRepository();
        assertEquals(0, repository.makeLike(100, 1, 0));
        assertEquals(0, repository.makeLike(100, 3, 0));
        assertEquals(List.of("Sophie:3"), reactions("100"));
        assertEquals(-1, repository.makeLike(103, 1, 0));
        assertEquals(-1, repository.removeLike(101, 0));
    }
}
