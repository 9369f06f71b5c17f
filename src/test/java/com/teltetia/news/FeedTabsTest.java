/*
 * Two main-screen checks against the fake server. Unread chat messages show as a count on the
 * messages tab, and the menu's news item switches the main screen to the news fragment in sponsor
 * mode. The first test sends the messages through the chat API before the reader signs in. The
 * second plays the menu hand-off as Android would: the main screen is paused and stopped, gets the
 * menu's intent and is restarted and resumed.
 */
package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void unreadMessagesShowOnTheMessagesTabBadge() {
        // Sophie opens a channel with user 1, and the channel id from the answer addresses both
        // messages.
        JsonObject channel = JsonParser.parseString(session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST",
                "/api/chat/channel", "{\"userIds\":[1]}").body()).getAsJsonObject();
        for (String text : List.of("Lina is asleep.", "She ate well.")) {
            session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/api/chat/message",
                    "{\"channelId\":\"" + channel.get("id").getAsString() + "\",\"text\":\"" + text + "\"}");
        }
        MainActivity_ main = NewsFeedTest.mainScreen("claire.martin@example.test", "Claire-Parent-2024!");
        CommonTabLayout bar = main.findViewById(R.id.navigationBar);
        // Tab 1's message view holds the unread count; two messages were sent, so it must read 2.
        AppSession.waitFor(() -> "2".equals(bar.getMsgView(1).getText().toString()));
    }

    @Test
    public void theMenusNewsItemOpensTheSchoolsNews() {
        ActivityController<MainActivity_> main = AppSession.signIn("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(main.get());
        MenuActivity menu = AppSession.openMenu(main.get());
        // The main screen is paused and stopped while the menu runs, so the menu's intent reaches
        // it through newIntent and restart, as when it comes back to the front.
        main.pause().stop();
        AppSession.tapMenuItem(menu, menu.getString(R.string.sponsorNews));
        main.newIntent(AppSession.nextStarted()).restart().resume();

        // currentFragment is a static on MainActivity, read after resume to see which fragment the
        // intent selected.
        assertTrue(MainActivity.currentFragment instanceof NewsFeedActivity);
        NewsFeedActivity sponsor = (NewsFeedActivity) MainActivity.currentFragment;
        assertTrue(sponsor.isSponsor());
        RecyclerView list = sponsor.getView().findViewById(R.id.recyclerView);
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 4);
    }
}
