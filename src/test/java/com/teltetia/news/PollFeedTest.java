/*
 * Publishes polls on the test server as a staff account and checks them from both sides: the
 * guardian's card in the feed, the rules of the poll answer endpoint, and the staff card's shares
 * and delete menu. Server state is reached through session.call with an account, method, path and
 * body, and the json helper parses the replies. card reuses NewsFeedTest's helpers to lay out the
 * feed and return its first row, which these tests expect to be the new poll. Each test starts by
 * posting the same POLL body, so indexes 0 and 1 mean its two options in order.
 */
package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Polls on the news feed: a guardian answers a poll on its card; staff read the shares there and delete it. */
@RunWith(RobolectricTestRunner.class)
public class PollFeedTest {
    static final String CLAIRE = "claire.martin@example.test", CLAIRE_PW = "Claire-Parent-2024!";
    static final String MARC = "marc.dubois@example.test", MARC_PW = "Marc-Director-2024!";
    /**
     * Two options, so the card shows prop1 and prop2, and votes reads index 0 or 1.
     */
    static final String POLL = "{\"question\":\"Which day for the party?\",\"options\":[{\"name\":\"Friday\"},{\"name\":\"Saturday\"}],\"schoolId\":10,\"sectionIds\":[20]}";

    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianAnswersOnTheCardAndChangesHisVote() {
        // The create call answers with the new poll's JSON.
        JsonObject poll = json(session.call(MARC, MARC_PW, "POST", "api/news/poll", POLL).body());
        MainActivity_ main = NewsFeedTest.mainScreen(CLAIRE, CLAIRE_PW);
        assertEquals("Which day for the party?", text(card(main), R.id.titlep));

        // Clicking the second option casts the vote; the server count is polled because the
        // request completes some time after the click.
        card(main).findViewById(R.id.prop2).performClick();
        AppSession.waitFor(() -> votes(poll, 1) == 1);
        assertEquals(View.VISIBLE, card(main).findViewById(R.id.check2).getVisibility());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The vote also posts a notification with id 5, which is awaited before its title is
        // compared with the poll string.
        AppSession.waitFor(() -> shadowOf(notifications).getNotification(5) != null);
        assertEquals(main.getString(R.string.poll), shadowOf(shadowOf(notifications).getNotification(5)).getContentTitle().toString());

        // Picking the first option afterwards moves the vote: option 0 reaches 1, option 1 drops
        // back to 0, and the second check mark turns INVISIBLE, not GONE.
        card(main).findViewById(R.id.prop1).performClick();
        AppSession.waitFor(() -> votes(poll, 0) == 1);
        assertEquals(0, votes(poll, 1));
        assertEquals(View.INVISIBLE, card(main).findViewById(R.id.check2).getVisibility());
    }

    @Test
    public void aVoteNamesOnlyAskedChildrenOfTheGuardianAndAClosedPollLeavesTheFeed() {
        JsonObject poll = json(session.call(MARC, MARC_PW, "POST", "api/news/poll", POLL).body());
        // A JsonElement's toString is its JSON text, so a numeric id 7 builds api/poll/7/answer; a
        // string id would keep its quotes.
        String path = "api/poll/" + poll.get("id") + "/answer";
        String option = poll.getAsJsonArray("options").get(0).getAsJsonObject().get("id").toString();
        // The same option is refused with 403 for userIds 31 and for 33 and accepted with 200 for
        // 30, matching the test name: only asked children of the guardian may be named.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PW, "POST", path, "{\"optionId\":" + option + ",\"userIds\":[31]}").statusCode());
        assertEquals(403, session.call(CLAIRE, CLAIRE_PW, "POST", path, "{\"optionId\":" + option + ",\"userIds\":[33]}").statusCode());
        assertEquals(200, session.call(CLAIRE, CLAIRE_PW, "POST", path, "{\"optionId\":" + option + ",\"userIds\":[30]}").statusCode());
        JsonObject own = feed(CLAIRE, CLAIRE_PW, "scope[userIds]=30").get(0).getAsJsonObject().getAsJsonObject("poll");
        // optionOwnerIds keys each option as OPTION- followed by its id; after the accepted vote,
        // the first option's entry is the array [1].
        assertEquals("[1]", own.getAsJsonObject("optionOwnerIds").get("OPTION-" + option).toString());
        // In the feed scoped to user 31, the first item carries no poll.
        assertNull(feed(CLAIRE, CLAIRE_PW, "scope[userIds]=31").get(0).getAsJsonObject().get("poll"));

        // PUT with enabled false takes the poll off the first item of both the guardian's feed and
        // the school's feed.
        session.call(MARC, MARC_PW, "PUT", "api/poll/" + poll.get("id") + "?currentSchool=10", "{\"enabled\":false}");
        assertNull(feed(CLAIRE, CLAIRE_PW, "scope[userIds]=30").get(0).getAsJsonObject().get("poll"));
        assertNull(feed(MARC, MARC_PW, "scope[schoolIds]=10").get(0).getAsJsonObject().get("poll"));
    }

    @Test
    public void staffReadTheSharesOnTheCardAndDeleteThePollThere() {
        JsonObject poll = json(session.call(MARC, MARC_PW, "POST", "api/news/poll", POLL).body());
        String option = poll.getAsJsonArray("options").get(0).getAsJsonObject().get("id").toString();
        session.call(CLAIRE, CLAIRE_PW, "POST", "api/poll/" + poll.get("id") + "/answer", "{\"optionId\":" + option + ",\"userIds\":[30]}");
        MainActivity_ main = NewsFeedTest.mainScreen(MARC, MARC_PW);
        View shares = card(main);
        // With the single vote on option 0, the shares read 100% and 0%, and the count line joins
        // 1 and the pool_vote string with a space.
        assertEquals("100%", text(shares, R.id.pourcent1));
        assertEquals("0%", text(shares, R.id.pourcent2));
        assertEquals("1 " + main.getString(R.string.pool_vote), text(shares, R.id.nbvote));
        card(main).findViewById(R.id.menuButton).performClick();
        // The card menu opens a popup, its delete entry asks for confirmation in an AlertDialog,
        // and the positive button sends the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The school 10 poll list is polled until it is empty; after that, answering the deleted
        // poll gets 404.
        AppSession.waitFor(() -> json(session.call(MARC, MARC_PW, "GET", "api/news/polls?schoolIds=10", null).body()).getAsJsonArray("data").size() == 0);
        assertEquals(404, session.call(CLAIRE, CLAIRE_PW, "POST", "api/poll/" + poll.get("id") + "/answer", "{\"optionId\":1}").statusCode());
    }

    /** The newest item of the feed, laid out: the poll just published. */
    private static View card(MainActivity_ main) {
        // Called first so the feed has items and has been laid out; before that, getChildAt(0) can
        // be null.
        NewsFeedTest.shownPosts(main);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        return list.getChildAt(0);
    }

    private int votes(JsonObject poll, int option) {
        // Reads the answers count of the given option index on the first poll in school 10's list,
        // which in these tests holds only the poll just made.
        JsonArray polls = json(session.call(MARC, MARC_PW, "GET", "api/news/polls?schoolIds=10", null).body()).getAsJsonArray("data");
        return polls.get(0).getAsJsonObject().getAsJsonArray("options").get(option).getAsJsonObject().get("answers").getAsInt();
    }

    private JsonArray feed(String email, String password, String scope) {
        // Brackets may not stand unescaped in a URI query, so they are percent-encoded:
        // scope[userIds]=30 becomes scope%5BuserIds%5D=30. The newsList array of the reply is
        // returned.
        return json(session.call(email, password, "GET", "api/v2/news/feed/feed?" + scope.replace("[", "%5B").replace("]", "%5D"), null).body()).getAsJsonArray("newsList");
    }

    private static JsonObject json(String body) {
        // getAsJsonObject throws IllegalStateException when the body is not a JSON object, which
        // fails the test at that call.
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
