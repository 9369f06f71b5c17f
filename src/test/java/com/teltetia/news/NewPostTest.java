package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;
import com.teltetia.util.LocalSaveAccesor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    @Rule
    public AppSession session = new AppSession();

    @Before
    public void newProcess() {
        NewsFeedTest.startFeedProcess();
    }

    /** Writes a post from the NEWS tab's button and hands the screen's result back to the feed. */
    static void post(MainActivity_ main, String text) {
        NewsFeedTest.shownPosts(main);
        main.findViewById(R.id.communAction).performClick();
        Intent open = AppSession.started(NewPostActivity.class);
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.contentEditText)).setText(text);
        ShadowActivity shadow = shadowOf(screen);
        shadow.clickMenuItem(R.id.submit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void directorPostsToTheWholeSchool() {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        post(main, "Photo day is on Monday.");

        AppSession.waitFor(() -> LocalSaveAccesor.getNewswaiting(main, "4").isEmpty());
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 5);
        assertEquals("Photo day is on Monday.", NewsFeedTest.shownPosts(main).get(0));
    }

    @Test
    public void aModeratedTeachersPostWaitsOutOfTheFeed() {
        MainActivity_ main = NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        post(main, "Pyjama party on Friday.");

        AppSession.waitFor(() -> LocalSaveAccesor.getNewswaiting(main, "3").isEmpty());
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 4);
        assertFalse(NewsFeedTest.shownPosts(main).contains("Pyjama party on Friday."));
    }

    @Test
    public void directorDeletesAPostFromItsMenuButAModeratedTeacherMayNot() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(main);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.menuButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 3);
        assertFalse(NewsFeedTest.shownPosts(main).contains("Lina took her first steps today."));
        assertEquals(3, new NewsFeedRepository().getNews("10", 0).getNewsList().size());

        NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        assertEquals(-1, new NewsFeedRepository().deletePost(100, 0));
    }
}
