/*
 * Robolectric tests for the events calendar tab, plus static helpers that the other fragment tests
 * reuse. openTab signs an account in and taps a bottom tab, row lays out a RecyclerView so that a
 * view holder exists, and text reads a TextView in a row. One test seeds events through the
 * director's API account and checks that a guardian sees only her child's section in the current
 * month, then the next month's event with no audience. The other test creates an event through the
 * editor and the audience picker, checks through the API which child can see it, then edits it.
 * Activities the screen starts are taken from the shadow's next started intent and built by hand.
 */
package com.teltetia.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.ChildrenAndSectionsActivity_;
import com.teltetia.ui.activity.EditEventActivity_;
import com.teltetia.ui.activity.EventDetailActivity_;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.http.HttpResponse;
import java.time.LocalDate;

/** The EVENTS tab: the calendar and the staff's event editor. */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {
    @Rule
    public AppSession session = new AppSession();

    /**
     * Staff account used both to seed events through the API and to drive the editor, where it is
     * allowed to create events.
     */
    static final String DIRECTOR = "marc.dubois@example.test";
    static final String DIRECTOR_PASSWORD = "Marc-Director-2024!";

    /**
     * Builds an event body from 09:00 to 11:00 UTC on the given day, using LocalDate's yyyy-MM-dd
     * form, so starts_at reads as the day followed by T09:00:00+0000. The audience text is
     * appended raw as an extra key, for example "\"section_ids\":[20]"; null adds no audience key
     * at all.
     */
    static String event(String title, LocalDate day, String audience) {
        return "{\"event\":{\"title\":\"" + title + "\",\"starts_at\":\"" + day + "T09:00:00+0000\",\"ends_at\":\""
                + day + "T11:00:00+0000\"" + (audience == null ? "" : "," + audience) + "}}";
    }

    /** Opens the main screen for an account, taps the bottom tab at index and answers the fragment it shows. */
    static <T extends Fragment> T openTab(String email, String password, int index, Class<T> shown) {
        // setup takes the activity through create, start and resume, so the navigation bar exists
        // before it is clicked.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, AppSession.signedInIntent(email, password)).setup().get();
        // The bar's first child holds the tab views in order, so index 2 is the third tab and
        // index 3 is the fourth.
        CommonTabLayout bar = main.findViewById(R.id.navigationBar);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
        // currentFragment is static, so the wait checks both its class and that its view exists
        // before it is cast and returned.
        AppSession.waitFor(() -> shown.isInstance(MainActivity.currentFragment) && MainActivity.currentFragment.getView() != null);
        return shown.cast(MainActivity.currentFragment);
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has been laid out. Measuring
     * exactly at 1080 by 1920 and laying out binds the rows that fit on that screen; a position
     * beyond them would still give null.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void guardianSeesHerChildsMonthAndAnEventsDetails() throws Exception {
        // Days 10 and 11 stay in the current month, whatever today is; the first event targets
        // section 20, the second section 21, and the party goes to the 5th of next month with no
        // section.
        LocalDate today = LocalDate.now();
        session.call(DIRECTOR, DIRECTOR_PASSWORD, "POST", "/events", event("Pumpkin workshop", today.withDayOfMonth(10), "\"section_ids\":[20]"));
        session.call(DIRECTOR, DIRECTOR_PASSWORD, "POST", "/events", event("Toddlers picnic", today.withDayOfMonth(11), "\"section_ids\":[21]"));
        session.call(DIRECTOR, DIRECTOR_PASSWORD, "POST", "/events", event("Family party", today.plusMonths(1).withDayOfMonth(5), null));

        EventsFragment_ events = openTab("claire.martin@example.test", "Claire-Parent-2024!", 2, EventsFragment_.class);
        MainActivity main = (MainActivity) events.getActivity();
        RecyclerView list = events.getView().findViewById(R.id.listView);
        // Exactly one row is expected: the section 20 event appears and the section 21 one is left
        // out for this guardian's child.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Pumpkin workshop", text(row, R.id.content));

        row.findViewById(R.id.cellitem).performClick();
        // getNextStartedActivity consumes the intent, so each one is read once and used to build
        // the screen by hand.
        Intent detail = shadowOf(main).getNextStartedActivity();
        EventDetailActivity_ screen = Robolectric.buildActivity(EventDetailActivity_.class, detail).setup().get();
        assertEquals("Pumpkin workshop", ((TextView) screen.findViewById(R.id.titleField)).getText().toString());
        // A guardian gets the detail screen without its edit button.
        assertEquals(View.GONE, screen.findViewById(R.id.editButton).getVisibility());

        ((MaterialCalendarView) events.getView().findViewById(R.id.calendarView2)).goToNext();
        // goToNext moves the calendar one month ahead; the wait passes only once the single row is
        // the event with no audience.
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Family party".equals(text(row(list, 0), R.id.content)));
    }

    @Test
    public void staffCreateAnEventForASectionThenEditIt() throws Exception {
        EventsFragment_ events = openTab(DIRECTOR, DIRECTOR_PASSWORD, 2, EventsFragment_.class);
        MainActivity main = (MainActivity) events.getActivity();
        // The main screen's shared action button opens the event editor for staff.
        main.findViewById(R.id.communAction).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        EditEventActivity_ editor = Robolectric.buildActivity(EditEventActivity_.class, create).setup().get();
        ((EditText) editor.findViewById(R.id.titleField)).setText("Swimming day");

        // The audience bar opens the picker. The wait for more than one choice guarantees that
        // position 1 exists before it is clicked.
        editor.findViewById(R.id.sharedListBar).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ChildrenAndSectionsActivity_ audience = Robolectric.buildActivity(ChildrenAndSectionsActivity_.class, pick).setup().get();
        ListView choices = audience.findViewById(R.id.listView);
        AppSession.waitFor(() -> choices.getAdapter().getCount() > 1);
        // performItemClick is given a freshly built row view for position 1, so the selection runs
        // through the list's click listener.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);
        shadowOf(audience).clickMenuItem(R.id.confirm);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result intent is handed to the editor by hand before it confirms.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(audience).getResultIntent());
        shadowOf(editor).clickMenuItem(R.id.confirm);
        // The editor finishing marks the save as complete, so the API checks below see the new
        // event.
        AppSession.waitFor(editor::isFinishing);

        HttpResponse<String> hugo = session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "/events?current_child=31", null);
        // Child 31 gets an empty list, so the chosen section excludes that child.
        assertEquals("[]", hugo.body());
        // Handing a RESULT_OK back to the main screen for the create intent is what makes the tab
        // list the new event.
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, null);
        RecyclerView list = events.getView().findViewById(R.id.listView);
        AppSession.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.cellitem).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        EventDetailActivity_ screen = Robolectric.buildActivity(EventDetailActivity_.class, detail).setup().get();
        // The detail screen names the chosen section in its sharing text.
        assertTrue(((TextView) screen.findViewById(R.id.shareDetails)).getText().toString().contains("Babies"));

        screen.findViewById(R.id.editButton).performClick();
        Intent change = shadowOf(screen).getNextStartedActivity();
        EditEventActivity_ second = Robolectric.buildActivity(EditEventActivity_.class, change).setup().get();
        ((EditText) second.findViewById(R.id.titleField)).setText("Swimming morning");
        shadowOf(second).clickMenuItem(R.id.confirm);
        AppSession.waitFor(second::isFinishing);
        // The second editor's result goes back to the detail screen, which shows the new title
        // without being rebuilt.
        shadowOf(screen).receiveResult(change, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("Swimming morning", ((TextView) screen.findViewById(R.id.titleField)).getText().toString());
        // Child 30 sees the renamed event, so the edit kept the section audience.
        HttpResponse<String> lina = session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "/events?current_child=30", null);
        assertTrue(lina.body().contains("Swimming morning"));
    }
}
