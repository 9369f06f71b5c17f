/*
 * Covers polls end to end: a guardian votes from the poll list, and a director creates, edits,
 * reads, disables, reopens, searches and deletes polls. The server's rules on who may vote or
 * manage are also checked directly. UI steps run under Robolectric: signIn types into
 * LoginActivity_, menu taps a menu item, open builds the activity the app started next, and idle
 * advances the main looper 100 ms so queued work runs. The inner class Api stands in for other
 * users' devices, sending requests through this test's AppSession. The helpers poll, choice, polls
 * and options build request bodies and read server state back. Every poll here belongs to school
 * 10.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.sondage.SondageActivity;
import com.teltetia.ui.activity.sondage.SondageAnswerActivity;
import com.teltetia.ui.activity.sondage.SondageDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.net.http.HttpResponse;
import java.time.Duration;

/** A guardian answers a poll; staff publish, manage and read a poll. */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    /**
     * Api is an inner class that reads this field, so each Api instance is tied to one test
     * instance and its session.
     */
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianAnswersAPollFromTheMenu() {
        Api marc = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        // The poll is created through the API as the director, so the guardian's UI only has to
        // list it.
        JsonObject poll = marc.json("POST", "api/news/poll", poll("Which day for the party?", 20, "Friday", "Saturday"));

        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        menu(MenuActivity.class, R.string.poll);
        SondageActivity list = open(SondageActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // idle runs inside the condition, so the list's load and layout advance on each check.
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 1; });
        View row = rows.getChildAt(0);
        assertEquals("Which day for the party?", ((TextView) row.findViewById(R.id.titlep)).getText().toString());

        // Tapping the second option votes for it. The staff-side count for option 1 becomes 1 once
        // the vote lands.
        row.findViewById(R.id.prop2).performClick();
        AppSession.waitFor(() -> options(marc, poll).get(1).getAsJsonObject().get("answers").getAsInt() == 1);
        // The check mark appears on the chosen option.
        assertEquals(View.VISIBLE, row.findViewById(R.id.check2).getVisibility());
        // The guardian's own poll list for section 20 reports the same count for that option.
        JsonObject mine = new Api("claire.martin@example.test", "Claire-Parent-2024!")
                .json("GET", "api/news/polls?sectionIds=20", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, mine.getAsJsonArray("options").get(1).getAsJsonObject().get("answers").getAsInt());
    }

    @Test
    public void directorPublishesEditsReadsAndRemovesAPoll() {
        signIn("marc.dubois@example.test", "Marc-Director-2024!");
        Api marc = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        // Built from an explicit intent with no extras, so the form starts as a blank new post.
        NewPostActivity post = Robolectric.buildActivity(NewPostActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)).setup().get();
        // Switches the post into poll mode before the question and two options are filled in.
        post.findViewById(R.id.sondageic).performClick();
        ((EditText) post.findViewById(R.id.titleQuestion)).setText("Which day for the party?");
        ((EditText) post.findViewById(R.id.prop1)).setText("Friday");
        ((EditText) post.findViewById(R.id.prop2)).setText("Saturday");
        shadowOf(post).clickMenuItem(R.id.submit);
        // The wait is on the server's list, not the UI.
        AppSession.waitFor(() -> polls(marc).size() == 1);
        JsonObject poll = polls(marc).get(0).getAsJsonObject();
        // With no audience chosen in the form, the poll is shared with the school as a whole.
        assertEquals("School", poll.getAsJsonArray("sharedWith").get(0).getAsJsonObject().get("targetType").getAsString());
        // Submitting returns the app to the main screen.
        assertEquals(MainActivity_.class.getName(), open().getComponent().getClassName());

        menu(MenuActivity.class, R.string.poll);
        SondageActivity list = open(SondageActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 1; });
        // The row's edit button opens a popup, and its modify entry opens NewPostActivity for this
        // poll.
        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        popup().findViewById(R.id.tv_modify).performClick();
        NewPostActivity edit = open(NewPostActivity.class);
        ((EditText) edit.findViewById(R.id.titleQuestion)).setText("Which day suits you for the party?");
        shadowOf(edit).clickMenuItem(R.id.submit);
        // Only the question is changed, and the server's first poll must show the new text.
        AppSession.waitFor(() -> "Which day suits you for the party?".equals(polls(marc).get(0).getAsJsonObject().get("question").getAsString()));
        assertEquals(MainActivity_.class.getName(), open().getComponent().getClassName());

        // Re-read so the poll id and option ids match the server's current state.
        poll = polls(marc).get(0).getAsJsonObject();
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        JsonObject vote = new JsonObject();
        vote.addProperty("optionId", poll.getAsJsonArray("options").get(1).getAsJsonObject().get("id").getAsInt());
        // The guardian votes for option 1 by its server id, with currentSchool naming school 10.
        claire.json("POST", "api/poll/" + poll.get("id") + "/answer?currentSchool=10", vote);

        // onRefresh is called directly, standing in for a pull-to-refresh.
        list.onRefresh();
        // One vote out of one gives 100% to the second option and 0% to the first.
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 1 && "100%".equals(text(rows.getChildAt(0), R.id.pourcent2)); });
        View row = rows.getChildAt(0);
        assertEquals("0%", text(row, R.id.pourcent1));
        // The vote label is the count followed by the pool_vote string.
        assertEquals("1 " + list.getString(R.string.pool_vote), text(row, R.id.nbvote));

        row.findViewById(R.id.constraintLayout).performClick();
        SondageDetailActivity detail = open(SondageDetailActivity.class);
        RecyclerView voters = detail.findViewById(R.id.recycler);
        // The detail list has three items, and its first row names the voter's child.
        AppSession.waitFor(() -> { idle(); return voters.getAdapter().getItemCount() == 3 && voters.getChildCount() > 0; });
        assertEquals("Lina Martin", text(voters.getChildAt(0), R.id.textView79));
        voters.getChildAt(0).findViewById(R.id.item).performClick();
        SondageAnswerActivity answer = open(SondageAnswerActivity.class);
        RecyclerView guardians = answer.findViewById(R.id.recyclerView2);
        // A single 100 ms idle is enough for the answers screen's rows to appear.
        idle();
        assertEquals("Claire Martin", text(guardians.getChildAt(0), R.id.name));
        // The guardian's answer shows as the option's text, not its id.
        assertEquals("Saturday", text(guardians.getChildAt(0), R.id.response));

        Switch active = row.findViewById(R.id.etat);
        // The switch is marked pressed before the click, as a finger press would leave it.
        active.setPressed(true);
        active.performClick();
        // The toggle turns the server's enabled flag to false.
        AppSession.waitFor(() -> !polls(marc).get(0).getAsJsonObject().get("enabled").getAsBoolean());

        // Deleting goes through the edit button, the popup's delete entry, then the confirmation
        // dialog's positive button.
        row.findViewById(R.id.edit).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the server's list and the on-screen adapter must end up empty.
        AppSession.waitFor(() -> polls(marc).size() == 0);
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 0; });
    }

    @Test
    public void directorReopensAClosedPollAndItComesBackToTheFeed() {
        Api marc = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        JsonObject poll = marc.json("POST", "api/news/poll", poll("Which day for the party?", 20, "Friday", "Saturday"));
        // The poll is closed through the API before any UI runs.
        JsonObject off = new JsonObject();
        off.addProperty("enabled", false);
        marc.json("PUT", "api/poll/" + poll.get("id") + "?currentSchool=10", off);
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        // While the poll is closed, the guardian's feed item carries no poll object.
        // scope%5BuserIds%5D is the URL-encoded form of scope[userIds].
        assertNull(claire.json("GET", "api/v2/news/feed/feed?scope%5BuserIds%5D=30", null).getAsJsonArray("newsList").get(0).getAsJsonObject().get("poll"));

        signIn("marc.dubois@example.test", "Marc-Director-2024!");
        menu(MenuActivity.class, R.string.poll);
        SondageActivity list = open(SondageActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 1; });
        Switch active = rows.getChildAt(0).findViewById(R.id.etat);
        // A closed poll's switch shows the inactive label.
        assertEquals(list.getString(R.string.pool_inactive), active.getText().toString());
        active.setPressed(true);
        active.performClick();
        // Reopening flips the server flag first; the switch label follows after the row is
        // redrawn.
        AppSession.waitFor(() -> polls(marc).get(0).getAsJsonObject().get("enabled").getAsBoolean());
        AppSession.waitFor(() -> { idle(); return list.getString(R.string.pool_active).equals(((Switch) rows.getChildAt(0).findViewById(R.id.etat)).getText().toString()); });
        // Once reopened, the poll is back on the guardian's feed item.
        JsonObject item = claire.json("GET", "api/v2/news/feed/feed?scope%5BuserIds%5D=30", null).getAsJsonArray("newsList").get(0).getAsJsonObject();
        assertEquals("Which day for the party?", item.getAsJsonObject("poll").get("question").getAsString());
    }

    @Test
    public void directorDeletesThePollThatASearchFound() {
        Api marc = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        marc.json("POST", "api/news/poll", poll("Which day for the party?", 20, "Friday", "Saturday"));
        marc.json("POST", "api/news/poll", poll("Who brings the cake?", 20, "Anna", "Tom"));
        signIn("marc.dubois@example.test", "Marc-Director-2024!");
        menu(MenuActivity.class, R.string.poll);
        SondageActivity list = open(SondageActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Both polls must be in the adapter before searching.
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 2; });
        SearchView search = list.findViewById(R.id.searchView2);
        // setQuery with submit false filters as the text changes, and "party" keeps only the first
        // poll.
        search.setQuery("party", false);
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1; });
        assertEquals("Which day for the party?", text(rows.getChildAt(0), R.id.titlep));

        rows.getChildAt(0).findViewById(R.id.edit).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting from the filtered list leaves the filtered adapter empty.
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 0; });
        // Clearing the query shows what remains on the server, which is only the other poll.
        search.setQuery("", false);
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 1; });
        assertEquals("Who brings the cake?", text(rows.getChildAt(0), R.id.titlep));
    }

    @Test
    public void oneVotePerGuardianOnlyStaffManageAndAClosedPollTakesNoVote() {
        Api marc = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        Api paul = new Api("paul.bernard@example.test", "Paul-Parent-2024!");
        // A guardian may not create a poll.
        assertEquals(403, claire.send("POST", "api/news/poll", poll("Mine?", 20, "Yes", "No")).statusCode());
        // Neither may the other guardian, even with sectionId 0, for which poll() sends an empty
        // sectionIds array.
        assertEquals(403, paul.send("POST", "api/news/poll", poll("Mine?", 0, "Yes", "No")).statusCode());
        JsonObject poll = marc.json("POST", "api/news/poll", poll("Which day for the party?", 20, "Friday", "Saturday"));
        String path = "api/poll/" + poll.get("id");
        JsonArray options = poll.getAsJsonArray("options");

        // A second vote by the same guardian replaces the first. The counts total 1, and the last
        // choice, option 1, holds it.
        claire.json("POST", path + "/answer?currentSchool=10", choice(options, 0));
        claire.json("POST", path + "/answer?currentSchool=10", choice(options, 1));
        assertEquals(1, options(marc, poll).get(0).getAsJsonObject().get("answers").getAsInt() + options(marc, poll).get(1).getAsJsonObject().get("answers").getAsInt());
        assertEquals(1, options(marc, poll).get(1).getAsJsonObject().get("answers").getAsInt());
        // A vote naming another school (11) is refused.
        assertEquals(403, paul.send("POST", path + "/answer?currentSchool=11", choice(options, 0)).statusCode());
        // That guardian's section 22 lists no polls.
        assertEquals(0, paul.json("GET", "api/news/polls?sectionIds=22", null).getAsJsonArray("data").size());
        // Staff may not vote.
        assertEquals(403, marc.send("POST", path + "/answer?currentSchool=10", choice(options, 0)).statusCode());

        // Replacing the question and options of an existing poll is rejected with 422, while the
        // enabled-only body below is accepted.
        assertEquals(422, marc.send("PUT", path + "?currentSchool=10", poll("Changed?", 20, "A", "B")).statusCode());
        JsonObject off = new JsonObject();
        off.addProperty("enabled", false);
        // Only staff may close a poll.
        assertEquals(403, claire.send("PUT", path + "?currentSchool=10", off).statusCode());
        marc.json("PUT", path + "?currentSchool=10", off);
        // A closed poll takes no vote (422). A guardian may not read the answers or the staff poll
        // list, nor delete the poll.
        assertEquals(422, claire.send("POST", path + "/answer?currentSchool=10", choice(options, 0)).statusCode());
        assertEquals(403, claire.send("GET", path + "/answers?schoolIds=10", null).statusCode());
        assertEquals(403, claire.send("GET", "api/news/polls?schoolIds=10", null).statusCode());
        assertEquals(403, claire.send("DELETE", path + "?currentSchool=10", null).statusCode());
        // After all the refused calls, the earlier vote still stands.
        assertEquals(1, options(marc, poll).get(1).getAsJsonObject().get("answers").getAsInt());
    }

    private static JsonObject choice(JsonArray options, int index) {
        JsonObject body = new JsonObject();
        // The option's id element is copied as-is into the vote body.
        body.add("optionId", options.get(index).getAsJsonObject().get("id"));
        return body;
    }

    static JsonObject poll(String question, int sectionId, String... choices) {
        // Builds a create or update body for school 10. For example, poll(q, 20, "A", "B") gives
        // options [{name: A}, {name: B}] and sectionIds [20], while sectionId 0 leaves sectionIds
        // empty.
        JsonObject body = new JsonObject();
        body.addProperty("question", question);
        JsonArray options = new JsonArray();
        for (String choice : choices) {
            JsonObject option = new JsonObject();
            option.addProperty("name", choice);
            options.add(option);
        }
        body.add("options", options);
        body.addProperty("schoolId", 10);
        JsonArray sections = new JsonArray();
        if (sectionId != 0) sections.add(sectionId);
        body.add("sectionIds", sections);
        return body;
    }

    /** The poll's options as its school's staff read them (vote counts). */
    private static JsonArray options(Api staff, JsonObject poll) {
        // Gson's JsonElement equality compares the ids, so numeric ids match by value. If the poll
        // is no longer listed, this throws AssertionError.
        for (JsonElement p : staff.json("GET", "api/news/polls?schoolIds=10", null).getAsJsonArray("data")) {
            if (p.getAsJsonObject().get("id").equals(poll.get("id"))) return p.getAsJsonObject().getAsJsonArray("options");
        }
        throw new AssertionError("poll not listed");
    }

    private static JsonArray polls(Api staff) {
        // Staff's list of school 10's polls, in server order. Tests read index 0 when only one
        // poll exists.
        return staff.json("GET", "api/news/polls?schoolIds=10", null).getAsJsonArray("data");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // Idles first so the popup opened by the preceding click exists before the latest one is
        // read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void signIn(String email, String password) {
        // Signs in through the real login screen instead of AppSession.signIn.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
        // Clears the queue of started activities, so later open() calls see only intents started
        // after login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the menu and taps the item with that label. */
    static void menu(Class<MenuActivity> screen, int label) {
        // Builds a fresh MenuActivity with no intent. It clicks every item whose text equals the
        // label and does nothing if none match.
        MenuActivity menu = Robolectric.buildActivity(screen).setup().get();
        ListView items = menu.findViewById(R.id.menu_listitems);
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getItemAtPosition(i);
            if (item instanceof MenuActivity.Item && menu.getString(label).equals(((MenuActivity.Item) item).getTexte())) {
                items.performItemClick(null, i, i);
            }
        }
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next screen the app starts, built from the intent it sent. */
    static <T extends android.app.Activity> T open(Class<T> screen) {
        Intent intent = open();
        // Fails at once if the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent open() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent queued while the condition is checked, and getNextStartedActivity
        // then removes it.
        AppSession.waitFor(() -> { idle(); return app.peekNextStartedActivity() != null; });
        return app.getNextStartedActivity();
    }

    /** Another user's device, through AppSession.call. */
    final class Api {
        /**
         * Credentials are kept here and passed to session.call on every request.
         */
        private final String email;
        private final String password;

        Api(String email, String password) {
            this.email = email;
            this.password = password;
        }

        HttpResponse<String> send(String method, String path, JsonObject body) {
            // A null body is passed on as null rather than serialized.
            return session.call(email, password, method, path, body == null ? null : body.toString());
        }

        JsonObject json(String method, String path, JsonObject body) {
            HttpResponse<String> response = send(method, path, body);
            // Any non-200 status fails the test, with the response body as the message.
            assertEquals(response.body(), 200, response.statusCode());
            return JsonParser.parseString(response.body()).getAsJsonObject();
        }
    }
}
