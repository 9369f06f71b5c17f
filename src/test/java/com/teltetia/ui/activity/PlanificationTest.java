/*
 * Drives the planning screen opened from the family tab, and checks each result both on screen and
 * through direct calls to the slot-calendar API. familyTab signs in, picks a child from the popup
 * and waits for the tab's modules. planning builds the screen from an intent and waits for hours.
 * pickSecondDayFirstHour chooses a slot and returns it as a "day hour" string, which the tests
 * split and reformat to query the server. firstRequest reads back the request list, and row forces
 * a layout so that list rows can be read.
 */
package com.teltetia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.data.model.Account;
import com.teltetia.global.UserManager;
import com.teltetia.news.NewsFeedTest;
import com.teltetia.ui.activity.fragment.RelativesFragment_;
import com.teltetia.ui.adapter.DayPagerAdapter;
import com.teltetia.ui.adapter.GridHour;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Booking a visit or a video-call slot from the family tab, the requests list, cancelling, the calendar. */
@RunWith(RobolectricTestRunner.class)
public class PlanificationTest {
    /**
     * This is a new AppSession for each test. session.call is the direct HTTP route to the
     * slot-calendar API that the server-side checks use.
     */
    @Rule
    public AppSession session = new AppSession();

    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";

    /** Claire on Hugo (the child with letters): the family tab once its modules are loaded. */
    static RelativesFragment_ familyTab() {
        // Granted before sign-in, so the main screen is built with this permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity_> mainScreen = AppSession.signIn(CLAIRE, CLAIRE_PASSWORD);
        MainActivity_ main = mainScreen.get();
        NewsFeedTest.shownPosts(main);
        main.findViewById(R.id.childlayout).performClick();
        // The child picker is a popup window. Row 1 of its list is the child the javadoc names.
        PopupWindow children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) children.getContentView().findViewById(R.id.linear)).getChildAt(1).performClick();
        // Leaving the app and coming back reloads the account; the chosen child stays.
        Account beforeResume = UserManager.getInstance().getCurrentAccount();
        mainScreen.pause().resume();
        // Compared by reference, so the wait ends once UserManager holds a new Account object,
        // meaning the reload on resume has finished.
        AppSession.waitFor(() -> UserManager.getInstance().getCurrentAccount() != beforeResume);
        // Tab 1 of the bar's first child is the family tab. The fragment is then read from
        // MainActivity's static currentFragment.
        CommonTabLayout bar = main.findViewById(R.id.navigationBar);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        // The type check alone is not enough: modules stays null until the tab has loaded, and
        // callers use the tab's views right away.
        AppSession.waitFor(() -> MainActivity.currentFragment instanceof RelativesFragment_
                && ((RelativesFragment_) MainActivity.currentFragment).modules != null);
        return (RelativesFragment_) MainActivity.currentFragment;
    }

    /** The planning screen as the app opens it for the current child (both kinds bookable at school 10). */
    static PlanificationActivity planning(Intent intent) {
        PlanificationActivity planning = Robolectric.buildActivity(PlanificationActivity.class, intent).setup().get();
        GridView grid = planning.findViewById(R.id.grid);
        // Waits until the hour grid has at least one entry, since callers pick from it at once.
        AppSession.waitFor(() -> grid.getAdapter().getCount() > 0);
        return planning;
    }

    /** Moves to the next day with the arrow and picks its first hour; answers "date time". */
    static String pickSecondDayFirstHour(PlanificationActivity planning) {
        ViewPager pager = planning.findViewById(R.id.view_pager);
        GridView grid = planning.findViewById(R.id.grid);
        // The right arrow moves the pager from day 0 to day 1, and the grid then reloads that
        // day's hours, so the wait covers both.
        planning.findViewById(R.id.right).performClick();
        AppSession.waitFor(() -> pager.getCurrentItem() == 1 && grid.getAdapter().getCount() > 0);
        // Measured and laid out on a 1080x1920 frame because no real layout pass runs here. Before
        // this, the GridView has no child views to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.back).performClick();
        // Joins the day label of pager item 1 and the selected hour with one space, so callers
        // split on a space. The day part is in dd/MM/yyyy form, as the tests parse it.
        return ((DayPagerAdapter) pager.getAdapter()).getItem(1) + " " + ((GridHour) grid.getAdapter()).getSelected();
    }

    /**
     * Lays the list out on the same frame so its view holders are created and bound, then returns
     * the row view at that adapter position.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** dd/MM/yyyy of a day of next week: 1 is Monday, 7 Sunday. */
    static String nextWeek(int isoDay) {
        // plusWeeks(1) followed by with() stays inside next week's Monday-to-Sunday span. Run on a
        // Sunday, nextWeek(1) is the next day; run on a Monday, it is seven days later.
        // nextWeek(7) is always six days after nextWeek(1).
        return LocalDate.now().plusWeeks(1).with(DayOfWeek.of(isoDay)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    JsonObject firstRequest() {
        // Page 0 of structure 10's requests; the first element of data is taken to be the request
        // the test just made.
        String body = session.call(CLAIRE, CLAIRE_PASSWORD, "GET", "api/slot-calendar/requests?structureId=10&page=0", null).body();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void guardianBooksAVisitFromTheFamilyTabThenCancelsIt() {
        RelativesFragment_ family = familyTab();
        MainActivity.communAction.performClick();
        // Advances the main looper 200 ms so that delayed work from the communAction tap has run
        // before the book button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        FloatingActionButton book = family.getView().findViewById(R.id.call);
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();

        // This recorded intent is kept and handed back later through receiveResult.
        Intent intent = AppSession.started(PlanificationActivity.class);
        PlanificationActivity planning = planning(intent);
        assertEquals(family.getString(R.string.demandeButton), ((TextView) planning.findViewById(R.id.textView19)).getText().toString());
        // A single tap on plus; the server later reports participantsNumber 2.
        planning.findViewById(R.id.plus).performClick();
        String slot = pickSecondDayFirstHour(planning);
        planning.findViewById(R.id.envoyer).performClick();
        AppSession.waitFor(planning::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(planning).getResultCode());

        JsonObject request = firstRequest();
        // muid carries the slot kind, visitation for a visit, and a new request is pending.
        assertEquals("visitation", request.get("muid").getAsString());
        assertEquals("pending", request.get("status").getAsString());
        assertEquals(2, request.get("participantsNumber").getAsInt());
        assertEquals("Hugo Martin", request.getAsJsonObject("forUser").get("name").getAsString());
        String[] dayHour = slot.split(" ");
        // The slots query takes dates as dd-MM-yy while the screen shows dd/MM/yyyy, so the picked
        // day is reformatted.
        String day = LocalDate.parse(dayHour[0], DateTimeFormatter.ofPattern("dd/MM/yyyy")).format(DateTimeFormatter.ofPattern("dd-MM-yy"));
        JsonObject free = JsonParser.parseString(session.call(CLAIRE, CLAIRE_PASSWORD, "GET",
                "api/slot-calendar/types/visitation/slots?structureId=10&date=" + day, null).body()).getAsJsonObject();
        // The slots object is keyed by day in dd/MM/yyyy. The booked hour must be gone from that
        // day's free hours, checked as a substring of the array's JSON text.
        assertFalse(free.getAsJsonObject("slots").getAsJsonArray(dayHour[0]).toString().contains(dayHour[1]));

        // Hands the planning screen's RESULT_OK back to the tab's activity, after which the
        // requests list shows one row.
        shadowOf(family.getActivity()).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView requests = family.getView().findViewById(R.id.recyclerViewDemande);
        AppSession.waitFor(() -> requests.getAdapter().getItemCount() == 1);
        View row = row(requests, 0);
        // The row names the child after the pour prefix; status1 is the text shown for a pending
        // request.
        assertEquals(family.getString(R.string.pour) + " Hugo Martin", ((TextView) row.findViewById(R.id.to)).getText().toString());
        assertEquals(family.getString(R.string.status1), ((TextView) row.findViewById(R.id.status)).getText().toString());

        // Cancelling goes through the row's menu popup, its delete entry and a confirmation
        // dialog. The row then disappears and the server reports the request as canceled.
        row.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSession.waitFor(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals("canceled", firstRequest().get("status").getAsString());
    }

    @Test
    public void aTakenSlotIsRefusedAndNoHourAsksForOne() {
        AppSession.signIn(CLAIRE, CLAIRE_PASSWORD);
        // Only video calls are offered: video is true and visit is false.
        PlanificationActivity planning = planning(new Intent(RuntimeEnvironment.getApplication(), PlanificationActivity.class)
                .putExtra("video", true).putExtra("visit", false));

        // Sending before any hour is picked gets the choodehour toast.
        planning.findViewById(R.id.envoyer).performClick();
        assertEquals(planning.getString(R.string.choodehour), ShadowToast.getTextOfLatestToast());

        String[] slot = pickSecondDayFirstHour(planning).split(" ");
        ViewPager pager = planning.findViewById(R.id.view_pager);
        // The same slot is booked over the API first, so the screen's send below finds it taken.
        assertEquals(200, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "api/slot-calendar/types/videocall/request?structureId=10",
                "{\"forUserId\":30,\"participantsNumber\":1,\"date\":\"" + slot[0] + "\",\"time\":\"" + slot[1] + "\"}").statusCode());
        planning.findViewById(R.id.envoyer).performClick();
        // The refusal is a toast; the screen then drops that hour from the grid and lists the days
        // again from the refused one.
        AppSession.waitFor(() -> "Ce créneau n'est pas disponible".equals(ShadowToast.getTextOfLatestToast()));
        GridHour hours = (GridHour) ((GridView) planning.findViewById(R.id.grid)).getAdapter();
        AppSession.waitFor(() -> !hours.getHours().contains(slot[1]));
        // The days listed again from the refused one join the pager once each.
        List<String> shown = new ArrayList<>();
        // Collects the pager's day labels. The set must be as large as the list, so no day was
        // added twice, and the refused day keeps position 1.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) shown.add(((DayPagerAdapter) pager.getAdapter()).getItem(i));
        assertEquals(new HashSet<>(shown).size(), shown.size());
        assertEquals(slot[0], shown.get(1));
        // Every day the server lists from the refused day, queried as dd-MM-yy, must be in the
        // pager.
        String from = LocalDate.parse(slot[0], DateTimeFormatter.ofPattern("dd/MM/yyyy")).format(DateTimeFormatter.ofPattern("dd-MM-yy"));
        assertTrue(shown.containsAll(JsonParser.parseString(session.call(CLAIRE, CLAIRE_PASSWORD, "GET",
                "api/slot-calendar/types/videocall/slots?structureId=10&date=" + from, null).body()).getAsJsonObject().getAsJsonObject("slots").keySet()));
        // A refusal leaves the screen open for another pick.
        assertFalse(planning.isFinishing());
    }

    @Test
    public void bookingNeedsTheSchoolsModuleAndOnlyTheRequesterCancels() {
        String paul = "paul.bernard@example.test";
        // The paul account is refused slots at structures 11 and 10, and is refused booking at 11.
        assertEquals(403, session.call(paul, "Paul-Parent-2024!", "GET", "api/slot-calendar/types/visitation/slots?structureId=11&date=01-01-30", null).statusCode());
        assertEquals(403, session.call(paul, "Paul-Parent-2024!", "GET", "api/slot-calendar/types/visitation/slots?structureId=10&date=01-01-30", null).statusCode());
        assertEquals(403, session.call(paul, "Paul-Parent-2024!", "POST", "api/slot-calendar/types/visitation/request?structureId=11",
                "{\"forUserId\":32,\"participantsNumber\":1,\"date\":\"" + nextWeek(1) + "\",\"time\":\"10:00\"}").statusCode());
        // The CLAIRE account books at 10, but a request for user 32 gets 403.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "api/slot-calendar/types/visitation/request?structureId=10",
                "{\"forUserId\":32,\"participantsNumber\":1,\"date\":\"" + nextWeek(1) + "\",\"time\":\"10:00\"}").statusCode());
        // Sunday of next week at 10:00 gets 409, while Monday at the same time gets 200.
        assertEquals(409, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "api/slot-calendar/types/visitation/request?structureId=10",
                "{\"forUserId\":30,\"participantsNumber\":1,\"date\":\"" + nextWeek(7) + "\",\"time\":\"10:00\"}").statusCode());
        assertEquals(200, session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "api/slot-calendar/types/visitation/request?structureId=10",
                "{\"forUserId\":30,\"participantsNumber\":1,\"date\":\"" + nextWeek(1) + "\",\"time\":\"10:00\"}").statusCode());
        int id = firstRequest().get("id").getAsInt();
        // Another account at the same structure may not cancel the request: 403.
        assertEquals(403, session.call("marc.dubois@example.test", "Marc-Director-2024!", "PUT", "api/slot-calendar/request/" + id + "?structureId=10",
                "{\"status\":\"canceled\"}").statusCode());
        assertEquals(200, session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", "api/slot-calendar/request/" + id + "?structureId=10", "{\"status\":\"canceled\"}").statusCode());
        // Cancelling an already canceled request gets 422.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PASSWORD, "PUT", "api/slot-calendar/request/" + id + "?structureId=10", "{\"status\":\"canceled\"}").statusCode());
    }

    @Test
    public void aRequestGoesToTheDevicesCalendarOnceAllowed() {
        // Made over the API before the tab loads, so the requests list starts with this one row;
        // the answer is not checked.
        session.call(CLAIRE, CLAIRE_PASSWORD, "POST", "api/slot-calendar/types/visitation/request?structureId=10",
                "{\"forUserId\":31,\"participantsNumber\":3,\"date\":\"" + nextWeek(1) + "\",\"time\":\"14:00\"}");
        RelativesFragment_ family = familyTab();
        RecyclerView requests = family.getView().findViewById(R.id.recyclerViewDemande);
        AppSession.waitFor(() -> requests.getAdapter().getItemCount() == 1);
        View row = row(requests, 0);
        row.findViewById(R.id.menu).performClick();
        // The popup's add-to-calendar entry is clicked twice, before and after the permissions are
        // granted.
        View addToCalendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addtocalendar);
        ShadowContentResolver resolver = shadowOf(family.getActivity().getContentResolver());

        addToCalendar.performClick();
        // Without calendar permissions, the click asks for a permission whose name contains
        // CALENDAR and inserts nothing.
        assertTrue(shadowOf(family.getActivity()).getLastRequestedPermission().requestedPermissions[0].contains("CALENDAR"));
        assertTrue(resolver.getInsertStatements().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // A cursor on the calendars table that reports one row whose every long is 5, so the
        // calendar found has id 5.
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 5L;
            }

            // Empty, so closing the cursor after reading it does nothing.
            @Override
            public void close() {
            }
        });
        addToCalendar.performClick();
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        // The title is the visite text, a colon and the child's full name.
        assertEquals(family.getString(R.string.visite) + " : Hugo Martin", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(5L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // 60 * 60 * 1000 ms, so the event lasts one hour.
        assertEquals(60 * 60 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Ajouté à votre calendrier", ShadowToast.getTextOfLatestToast());
    }
}
