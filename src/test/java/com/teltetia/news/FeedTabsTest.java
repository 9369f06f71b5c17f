package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.data.model.Post;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.VideoViewerActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {
    @Rule
    public AppSession session = new AppSession(seed -> seed.getAsJsonArray("accounts").get(3).getAsJsonObject()
            .addProperty("letter_feature_enabled", true));


    /** The sections and tab these tests leave selected are process-wide: the next test starts anew. */
    @After
    public void endProcess() {
    }

    @Test
    public void directorWithLettersReadsTheCardsOfHisSchoolOnTheLettersTab() {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(main);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Courrier", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();

        RecyclerView cards = main.findViewById(R.id.recyclerViewCP);
        AppSession.waitFor(() -> cards.getAdapter().getItemCount() > 0);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Claire Martin", ((TextView) cards.getChildAt(1).findViewById(R.id.nameTextView)).getText().toString());

        cards.getChildAt(0).findViewById(R.id.item).performClick();
        Intent video = AppSession.started(VideoViewerActivity.class);
        String mp4 = ((Post) video.getParcelableExtra("post")).getPapers().get(0).getMp4();
        assertEquals(session.server.url() + "uploads/mp4_nap.mp4", mp4);
        Robolectric.buildActivity(VideoViewerActivity.class, video).setup();
        assertEquals(200, session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", "uploads/mp4_nap.mp4", null).statusCode());
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "/news/news_with_polls?letters=1&page=1", null).statusCode());
    }

    @Test
    public void unreadMessagesShowOnTheMessagesTabBadge() {
        JsonObject channel = JsonParser.parseString(session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST",
                "/api/chat/channel", "{\"userIds\":[1]}").body()).getAsJsonObject();
        for (String text : List.of("Lina is asleep.", "She ate well.")) {
            session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/api/chat/message",
                    "{\"channelId\":\"" + channel.get("id").getAsString() + "\",\"text\":\"" + text + "\"}");
        }
        MainActivity_ main = NewsFeedTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        CommonTabLayout bar = main.findViewById(R.id.navigationBar);
        AppSession.waitFor(() -> "2".equals(bar.getMsgView(1).getText().toString()));
    }

    @Test
    public void theMenusNewsItemOpensTheSchoolsNews() {
        ActivityController<MainActivity_> main = AppSession.signIn("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(main.get());
        MenuActivity menu = AppSession.openMenu(main.get());
        main.pause().stop();
        AppSession.tapMenuItem(menu, menu.getString(R.string.sponsorNews));
        main.newIntent(AppSession.nextStarted()).restart().resume();

        assertTrue(MainActivity.currentFragment instanceof NewsFeedActivity);
        NewsFeedActivity sponsor = (NewsFeedActivity) MainActivity.currentFragment;
        assertTrue(sponsor.isSponsor());
        RecyclerView list = sponsor.getView().findViewById(R.id.recyclerView);
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 4);
    }
}
