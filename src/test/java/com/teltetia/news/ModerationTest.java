/*
 * Runs the moderation loop between a teacher whose posts need approval and the school director,
 * partly through the server's API and partly through the NEWS tab's validation panel. teacherPosts
 * creates pending posts by API. panel waits until the panel lists a given number of rows and lays
 * it out so its children exist. confirm taps the positive button of the latest dialog. After each
 * action the tests ask the server, with each role's credentials, who sees which post and with
 * which status.
 */
package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest {
    @Rule
    public AppSession session = new AppSession();


    private String teacherPosts(String text) {
        // Posts go to section 20; the answer's id is returned as a string so it can be spliced
        // into URLs.
        String body = "{\"post\":{\"content\":\"" + text + "\",\"section_ids\":[20]}}";
        return JsonParser.parseString(session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/posts", body).body())
                .getAsJsonObject().get("id").getAsString();
    }

    /** The validation panel of the NEWS tab, once it lists this many posts. */
    private static RecyclerView panel(MainActivity_ main, int rows) {
        RecyclerView list = main.findViewById(R.id.validationrecycler);
        // The adapter stays null until the panel loads, so it is checked before rows are counted.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Without measure and layout the RecyclerView has no children and getChildAt returns null;
        // the 4000-pixel height leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Sophie's two posts wait for moderation, and the director opens the NEWS tab. */
    private MainActivity_ directorWithTwoPendingPosts() {
        // Both posts exist on the server before the director signs in, so the NEWS tab loads them
        // when it opens.
        teacherPosts("Pyjama party on Friday.");
        teacherPosts("Bring a hat tomorrow.");
        return NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
    }

    /**
     * Clicks the newest dialog's positive button, so it must follow the tap that raised the
     * confirmation.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void directorApprovesOnePostAndRejectsAnotherForEveryonesFeed() {
        MainActivity_ main = directorWithTwoPendingPosts();
        RecyclerView list = panel(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.validationHeader).getVisibility());
        // The row's content view shows the author's name, not the post text.
        assertEquals("Sophie Leroy", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // Row 0 is the pyjama post, as the feed checks below show; it is approved, and the hat
        // post is then rejected.
        list.getChildAt(0).findViewById(R.id.validate).performClick();
        confirm();
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // panel lays the list out again after the row count drops, so child 0 is the row that
        // remains.
        panel(main, 1).getChildAt(0).findViewById(R.id.delete).performClick();
        confirm();
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 0);

        // Read straight from the server as a parent, apart from anything the app holds.
        String parentsFeed = session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "/api/v2/news/feed/feed?scope[userIds]=30", null).body();
        assertTrue(parentsFeed.contains("Pyjama party on Friday.") && !parentsFeed.contains("Bring a hat tomorrow."));
        String authorsList = session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "/api/news/owner-waiting-moderation?schoolIds=10&referenceAlias=post", null).body();
        // The rejected post stays listed for its author with status 1, and the approved post
        // leaves her waiting list.
        assertTrue(authorsList.contains("Bring a hat tomorrow.") && authorsList.contains("\"status\":1") && !authorsList.contains("Pyjama"));
        ((NewsFeedActivity) MainActivity.currentFragment).onRefresh();
        // The director's feed shows the approved post first only after the fragment refreshes.
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).get(0).equals("Pyjama party on Friday."));
    }

    @Test
    public void directorApprovesTwoPostsBeforeEitherAnswerComesBack() {
        MainActivity_ main = directorWithTwoPendingPosts();
        RecyclerView list = panel(main, 2);
        // Both approvals are sent before waiting, so the panel has two answers in flight and must
        // still reach zero rows.
        list.getChildAt(0).findViewById(R.id.validate).performClick();
        confirm();
        list.getChildAt(1).findViewById(R.id.validate).performClick();
        confirm();
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aRejectedPostShowsToItsAuthorWhoMayOnlyEditOrSendItAgain() {
        String rejected = teacherPosts("Bring a hat tomorrow.");
        teacherPosts("Music morning on Tuesday.");
        // The director rejects the first post through the API with an empty JSON array body; the
        // second post stays pending.
        session.call("marc.dubois@example.test", "Marc-Director-2024!", "POST", "/news/" + rejected + "/inactive", "[]");

        MainActivity_ teacher = NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        RecyclerView mine = panel(teacher, 2);
        // The rejected post comes first, marked Non validée, ahead of the pending one.
        assertEquals(List.of("Non validée", "En cours de validation"), List.of(
                ((TextView) mine.getChildAt(0).findViewById(R.id.status)).getText().toString(),
                ((TextView) mine.getChildAt(1).findViewById(R.id.status)).getText().toString()));
        // An author gets no approve button on her own rejected post.
        assertEquals(View.GONE, mine.getChildAt(0).findViewById(R.id.validate).getVisibility());
        // The server also refuses that approval when the author calls it directly.
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/news/" + rejected + "/validate", "[]").statusCode());

        mine.getChildAt(0).findViewById(R.id.item).performClick();
        Intent edit = AppSession.started(NewPostActivity.class);
        assertEquals(rejected, edit.getStringExtra("pendingNewsId"));
        // The editor's result comes back as OK with an empty intent, as if she had saved her edit.
        shadowOf(teacher).receiveResult(edit, Activity.RESULT_OK, new Intent());
        String again = "{\"newsId\":" + rejected + "}";
        // Resending is a PUT of the news id to the active-status endpoint, after which the
        // director's validation list holds the post again.
        assertEquals(200, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "PUT", "/api/news/status/active", again).statusCode());
        assertTrue(session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", "/news/posts_to_validate", null).body().contains("Bring a hat tomorrow."));
    }
}
