/*
 * Drives the daily log end to end under Robolectric. A staff account walks the menu, the section
 * list and the day screen, and each edit is polled on the backend through a second HTTP view of
 * the same account; a guardian then reads the statistics and the news feed. The other tests skip
 * the screens and call the backend directly, to check who may read, write or send a section's logs
 * and how far a batch update reaches. open pops the next started intent and builds that screen
 * from it, so screens must be opened in the order the app starts them. staffLog fetches today's
 * logs of a section, picks one by child name and underlies most checks.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.ParentsSuiviActivity;
import com.teltetia.ui.activity.SectionSuiviActivity;
import com.teltetia.ui.activity.SuccessSuiviActivity;
import com.teltetia.ui.activity.SuiviActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.SuiviHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Staff keep a section's daily log and send it; a guardian reads the daily statistics. */
@RunWith(RobolectricTestRunner.class)
public class DailyLogTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own session. The inner
     * Api class sends every request through this instance, which is why it is an instance field.
     */
    @Rule
    public AppSession session = new AppSession();

    /**
     * Formatted once when the class loads, in the default time zone, and used as the date of every
     * log query and every send or batch body here.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    @Test
    public void directorRecordsTheBabiesDayAndSendsItToTheParents() {
        AppSession.signedInIntent("marc.dubois@example.test", "Marc-Director-2024!");
        // Drops the intents queued so far. open asserts the class of whatever screen comes next,
        // so a leftover intent would fail the first open below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Api staff = new Api("marc.dubois@example.test", "Marc-Director-2024!");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView items = menu.findViewById(R.id.menu_listitems);
        // Clicks every item whose text equals the staff daily-log title; with no match nothing is
        // clicked and the open below finds no started screen.
        for (int i = 0; i < items.getCount(); i++) {
            if (menu.getString(R.string.suivi_title_pro).equals(((MenuActivity.Item) items.getItemAtPosition(i)).getTexte())) {
                items.performItemClick(null, i, i);
            }
        }

        SectionSuiviActivity sections = open(SectionSuiviActivity.class);
        ListView sectionList = sections.findViewById(R.id.sectionListView);
        // The adapter arrives asynchronously. Two sections are expected for this account, and the
        // one at position 0 is opened.
        AppSession.waitFor(() -> sectionList.getAdapter() != null && sectionList.getCount() == 2);
        sectionList.performItemClick(null, 0, 0);

        SuiviActivity day = open(SuiviActivity.class);
        ListView rows = day.findViewById(R.id.suiviEnfantListView);
        // idle runs the main looper inside the wait so the list can lay out; getChildCount counts
        // laid-out rows and stays 0 until then.
        AppSession.waitFor(() -> { idle(); return rows.getChildCount() == 2; });
        assertEquals("Lina Martin", ((TextView) row(rows, 0).findViewById(R.id.nameTextview)).getText().toString());

        // The switch marks the first child present. The save is asynchronous, so the backend is
        // polled until presence reads true.
        row(rows, 0).findViewById(R.id.switchPresent).performClick();
        AppSession.waitFor(() -> staffLog(staff, "20", "Lina Martin").get("presence").getAsBoolean());

        ((Spinner) day.findViewById(R.id.spinnermeal)).setSelection(1);
        // The meal spinner sits on the screen, not in a row, and is expected to reach every child
        // of the section, so both children are checked. mealOf gives -1 until the field exists, so
        // the poll keeps going instead of failing.
        AppSession.waitFor(() -> { idle(); return mealOf(staff, "Lina Martin") == 1 && mealOf(staff, "Noah Petit") == 1; });

        Spinner stool = row(rows, 0).findViewById(R.id.spinnerSelles);
        // A down event reaches the row's spinner before the selection, as a finger's touch would
        // on a device. Index 2 is then expected back as feces_score_cd 2.
        stool.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        stool.setSelection(2);
        AppSession.waitFor(() -> { idle(); return staffLog(staff, "20", "Lina Martin").get("feces_score_cd").getAsInt() == 2; });

        day.findViewById(R.id.napTime).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker has no id looked up here, so it is found by walking the dialog's view tree.
        TimePicker clock = find(picker.getWindow().getDecorView(), TimePicker.class).get(0);
        // 13:00 goes to the tab shown first. The tab labelled with the end string is then clicked
        // and 14:30 entered, so one picker switched between tabs gives both times.
        clock.setHour(13);
        clock.setMinute(0);
        for (RadioButton tab : find(picker.getWindow().getDecorView(), RadioButton.class)) {
            if (day.getString(R.string.suivi_end).equals(tab.getText().toString())) tab.performClick();
        }
        clock.setHour(14);
        clock.setMinute(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The screen shows the span with spaces around the dash, while the stored value checked
        // later has none.
        assertEquals("13h00 - 14h30", ((TextView) day.findViewById(R.id.napetime)).getText().toString());
        AppSession.waitFor(() -> staffLog(staff, "20", "Noah Petit").has("nap_times_with_periods"));

        row(rows, 0).findViewById(R.id.comment_layout).performClick();
        // The comment dialog is the newest dialog once the row's comment area is clicked.
        Dialog commentDialog = ShadowDialog.getLatestDialog();
        ((EditText) commentDialog.findViewById(R.id.dialof_comment)).setText("Ate all her lunch");
        commentDialog.findViewById(R.id.dialoc_submit).performClick();
        AppSession.waitFor(() -> staffLog(staff, "20", "Lina Martin").has("comment"));

        // Confirming through the menu item must start the success screen; open fails the test if
        // another screen starts instead.
        shadowOf(day).clickMenuItem(R.id.confirm);
        open(SuccessSuiviActivity.class);

        JsonObject lina = staffLog(staff, "20", "Lina Martin");
        assertEquals(1, lina.get("meal_score_cd").getAsInt());
        assertEquals(2, lina.get("feces_score_cd").getAsInt());
        assertEquals("13h00-14h30", lina.get("nap_times_with_periods").getAsString());
        assertEquals("Ate all her lunch", lina.get("comment").getAsString());
        // The guardian's statistics for child 30 average the single meal score of 1 just sent.
        JsonObject stats = new Api("claire.martin@example.test", "Claire-Parent-2024!")
                .json("GET", "children/30/daily_logs_statistics", null).getAsJsonObject();
        assertEquals(1, stats.getAsJsonObject("meal_data").get("average").getAsInt());

        // Another account on this device: the feed and the kept section start again, as after a logout.
        FreshProcessApplication.startScreens();
        // Built with the guardian's signed-in intent after the screens' static flags were reset,
        // so the feed starts again for the new account.
        MainActivity_ parent = Robolectric.buildActivity(MainActivity_.class,
                AppSession.signedInIntent("claire.martin@example.test", "Claire-Parent-2024!")).setup().get();
        RecyclerView feed = parent.findViewById(R.id.recyclerView);
        AppSession.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no children until it is measured and laid out. The 1080 by 20000
        // bounds leave room to bind the first item, the log just sent.
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 20000);
        View log = feed.getChildAt(0);
        assertEquals(View.VISIBLE, log.findViewById(R.id.suiviCell).getVisibility());
        assertEquals("Lina Martin", ((TextView) log.findViewById(R.id.child_name)).getText().toString());
        // The nap from 13:00 to 14:30 lasts 1 h 30, which shows as 90 min.
        assertEquals("90 min", ((TextView) log.findViewById(R.id.end)).getText().toString());
        assertEquals("Ate all her lunch", ((TextView) log.findViewById(R.id.contentTextView)).getText().toString());
        // A meal score of 1 shows as the holder's shared medium_orange drawable in the meal2
        // image.
        assertEquals(SuiviHolder.medium_orange, ((ImageView) log.findViewById(R.id.meal2)).getDrawable());
    }

    /**
     * The teacher edits the first child's log over HTTP and sends the section's day, so the
     * guardian's screen has one sent log to summarise.
     */
    @Test
    public void guardianSeesHerChildsDailyStatistics() {
        Api staff = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        // Today at 10:00 read as UTC, in epoch seconds. The end adds 90 * 60 = 5400 seconds, so
        // the nap lasts 1 h 30.
        long tenOClock = LocalDate.now().atTime(10, 0).toEpochSecond(ZoneOffset.UTC);
        JsonObject change = new JsonObject();
        change.addProperty("presence", 1);
        change.addProperty("meal_score_cd", "2");
        change.addProperty("feces_score_cd", "0");
        change.addProperty("nap_start_time", tenOClock);
        change.addProperty("nap_end_time", tenOClock + 90 * 60);
        staff.json("PUT", "daily_logs/" + staffLog(staff, "20", "Lina Martin").get("id").getAsString(), change);
        // Without this send the log would not be counted; the sent-statistics test below shows an
        // unsent meal leaving bad at 0.
        staff.json("PUT", "daily_logs/send_to_parents", sectionDay("20", TODAY));

        MenuActivity menu = AppSession.openMenu(AppSession.signIn("claire.martin@example.test", "Claire-Parent-2024!").get());
        AppSession.tapMenuItem(menu, menu.getString(R.string.suivi_title_pro));
        ParentsSuiviActivity screen = Robolectric.buildActivity(ParentsSuiviActivity.class, AppSession.started(ParentsSuiviActivity.class)).setup().get();

        TextView nap = screen.findViewById(R.id.averageNape);
        // The statistics load asynchronously, so the average nap text is awaited. 5400 seconds
        // shows as 01h30.
        AppSession.waitFor(() -> "01h30".equals(nap.getText().toString()));
        assertEquals("Lina Martin", ((TextView) screen.findViewById(R.id.nameTextview)).getText().toString());
        // One log with meal score 2 fills the first of three meal slices, and stool score 0 fills
        // the third stool slice.
        assertEquals(List.of(1f, 0f, 0f), slices(screen.findViewById(R.id.mealchart)));
        assertEquals(List.of(0f, 0f, 1f), slices(screen.findViewById(R.id.selleschart)));
    }

    /**
     * A teacher of section 20 is refused section 22's read, its single and batch updates, its
     * send, and school 11's sections list. A guardian is refused the staff read and write.
     */
    @Test
    public void onlyTheSectionsStaffReadOrWriteItsLog() {
        Api nadia = new Api("nadia.roux@example.test", "Nadia-Coordinator-2024!");
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        String emma = staffLog(nadia, "22", "Emma Bernard").get("id").getAsString();
        String lina = staffLog(sophie, "20", "Lina Martin").get("id").getAsString();
        JsonObject meal = new JsonObject();
        meal.addProperty("meal_score_cd", "2");

        assertEquals(403, sophie.send("GET", "daily_logs?section_id=22&date=" + TODAY, null).statusCode());
        assertEquals(403, sophie.send("PUT", "daily_logs/" + emma, meal).statusCode());
        JsonObject batch = sectionDay("22", TODAY);
        batch.addProperty("meal_score_cd", "2");
        assertEquals(403, sophie.send("PUT", "daily_logs/batch_update", batch).statusCode());
        assertEquals(403, sophie.send("PUT", "daily_logs/send_to_parents", sectionDay("22", TODAY)).statusCode());
        assertEquals(403, sophie.send("GET", "daily_logs/sections?current_school=11", null).statusCode());
        assertEquals(403, claire.send("PUT", "daily_logs/" + lina, meal).statusCode());
        assertEquals(403, claire.send("GET", "daily_logs?section_id=20&date=" + TODAY, null).statusCode());
        // The same reads by each section's own staff show that no refused write stored a meal
        // score.
        assertFalse(staffLog(nadia, "22", "Emma Bernard").has("meal_score_cd"));
        assertFalse(staffLog(sophie, "20", "Lina Martin").has("meal_score_cd"));
    }

    /**
     * Statistics count only sent logs. The same meal score of 2 gives bad 0 before the send and
     * bad 1 after, and only the child's own guardian may read them.
     */
    @Test
    public void guardianSeesOnlyHisChildsSentStatistics() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        JsonObject change = new JsonObject();
        change.addProperty("presence", 1);
        change.addProperty("meal_score_cd", "2");
        sophie.json("PUT", "daily_logs/" + staffLog(sophie, "21", "Hugo Martin").get("id").getAsString(), change);

        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        JsonObject unsent = claire.json("GET", "children/31/daily_logs_statistics", null).getAsJsonObject();
        assertEquals(0, unsent.getAsJsonObject("meal_data").get("bad").getAsInt());
        sophie.json("PUT", "daily_logs/send_to_parents", sectionDay("21", TODAY));
        JsonObject sent = claire.json("GET", "children/31/daily_logs_statistics", null).getAsJsonObject();
        assertEquals(1, sent.getAsJsonObject("meal_data").get("bad").getAsInt());

        // Child 32 is not this guardian's, and the other guardian has no right to child 31, so
        // both get 403.
        assertEquals(403, claire.send("GET", "children/32/daily_logs_statistics", null).statusCode());
        assertEquals(403, new Api("paul.bernard@example.test", "Paul-Parent-2024!")
                .send("GET", "children/31/daily_logs_statistics", null).statusCode());
    }

    @Test
    public void batchUpdateTouchesOnlyTheSectionsChildrenOfThatDay() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        // Yesterday is now minus 86,400,000 ms, exactly 24 hours, in the same yyyy/MM/dd form.
        String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        // These two reads make section 21's log for today and section 20's logs for yesterday
        // present, as logs the batch must leave alone.
        staffLog(sophie, "21", "Hugo Martin");
        sophie.json("GET", "daily_logs?section_id=20&date=" + yesterday, null);

        JsonObject batch = sectionDay("20", TODAY);
        batch.addProperty("meal_score_cd", "2");
        // The batch answers with the logs it changed. Only the two children of section 20 today
        // are changed, while section 21 and yesterday stay without a meal score.
        JsonArray changed = sophie.json("PUT", "daily_logs/batch_update", batch).getAsJsonArray();

        assertEquals(2, changed.size());
        assertEquals(2, mealOf(sophie, "Lina Martin"));
        assertEquals(2, mealOf(sophie, "Noah Petit"));
        assertFalse(staffLog(sophie, "21", "Hugo Martin").has("meal_score_cd"));
        for (JsonElement log : sophie.json("GET", "daily_logs?section_id=20&date=" + yesterday, null).getAsJsonArray()) {
            assertFalse(log.getAsJsonObject().has("meal_score_cd"));
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due, delayed posts
        // included. The wait loops call it so each poll lets the screens progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next screen the app starts, built from the intent it sent. */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        // Waits, idling the looper, until a screen has been started, then takes its intent off the
        // queue. setup runs create, start and resume on the built screen.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppSession.waitFor(() -> { idle(); return app.peekNextStartedActivity() != null; });
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(ListView rows, int index) {
        // Idles first so the list has laid out its rows. getChildAt counts on-screen rows, which
        // match adapter positions here because both rows fit; past the last row it returns null.
        idle();
        return rows.getChildAt(index);
    }

    /**
     * Depth first, with the view itself before its children, so the result follows the tree's
     * order; the root is included when it matches.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static List<Float> slices(PieChart chart) {
        // Reads the field named data declared on PieChart itself. A missing or unreadable field
        // fails the test as an AssertionError, and slice values come back in the data set's entry
        // order.
        try {
            Field data = PieChart.class.getDeclaredField("data");
            data.setAccessible(true);
            List<Float> values = new ArrayList<>();
            for (PieEntry entry : ((PieData) data.get(chart)).getDataSet().getEntries()) values.add(entry.getValue());
            return values;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The section and day that the send and batch endpoints act on; the batch callers add the
     * fields to set.
     */
    private static JsonObject sectionDay(String sectionId, String date) {
        JsonObject body = new JsonObject();
        body.addProperty("section_id", sectionId);
        body.addProperty("date", date);
        return body;
    }

    /**
     * The first log whose child_name matches wins. No match fails the test, and so does any
     * non-200 answer through json.
     */
    private static JsonObject staffLog(Api staff, String sectionId, String childName) {
        for (JsonElement log : staff.json("GET", "daily_logs?section_id=" + sectionId + "&date=" + TODAY, null).getAsJsonArray()) {
            if (childName.equals(log.getAsJsonObject().get("child_name").getAsString())) return log.getAsJsonObject();
        }
        throw new AssertionError(childName + " has no log");
    }

    private static int mealOf(Api staff, String childName) {
        // -1 means no meal score yet, so polling loops can compare without a null check; only
        // section 20 is read.
        JsonElement meal = staffLog(staff, "20", childName).get("meal_score_cd");
        return meal == null ? -1 : meal.getAsInt();
    }

    /** Another user's device, through AppSession.call. */
    private final class Api {
        private final String email;
        private final String password;

        Api(String email, String password) {
            this.email = email;
            this.password = password;
        }

        HttpResponse<String> send(String method, String path, JsonObject body) {
            // A null body is passed on as null; otherwise the JsonObject is sent as its JSON text.
            return session.call(email, password, method, path, body == null ? null : body.toString());
        }

        JsonElement json(String method, String path, JsonObject body) {
            HttpResponse<String> response = send(method, path, body);
            // Any non-200 answer fails with the response body as the message. The body is then
            // parsed, whether it is an object or an array.
            assertEquals(response.body(), 200, response.statusCode());
            return JsonParser.parseString(response.body());
        }
    }
}
