/*
 * Shows one month of school events as a calendar plus a list, loading them from the REST client
 * for the month on screen. reloadEvents is the hub: resume, pull-to-refresh, month or date
 * changes, local broadcasts and a successful event edit all call it. Its response handler keeps
 * only events of the shown month, refills the adapter, then starts updateCalendarState. That task
 * sorts each event's days into four string sets held on the fragment, and refreshView turns those
 * sets into calendar decorators. The views are bound by the EventsFragment_ subclass, which then
 * calls init.
 */
package com.teltetia.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.R.id;
import com.teltetia.data.model.DateState;
import com.teltetia.data.model.Event;
import com.teltetia.data.model.PushNotification;
import com.teltetia.ui.activity.EditEventActivity_;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.EventAdapter;
import com.teltetia.util.DateFormats;
import com.teltetia.util.EventGesture;
import com.teltetia.util.VibratorStyle;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsFragment extends BaseFragment implements Reloadable {
    /**
     * Request code for the EditEventActivity_ launch; onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    private final static int NEED_REFRESH_EVENTS = 101;
    private List<Event> monthEvent;
    /**
     * Month shown by the calendar; it feeds the query's month and year, the month filter in
     * currentMonthEvents and the FAB's date check, and is reset on every month change.
     */
    private Calendar currentMonth;
    Calendar date;
    /**
     * The four day sets hold CalendarDay string forms; updateCalendarState clears and refills
     * them, and refreshView wraps each one in a decorator.
     */
    private Set myeventAllday;
    private Set myeventSingleDay;
    private Set myeventStart;
    private Set myeventEnd;
    /**
     * Query parameters reused across requests; only the non-coordinator branch clears it before
     * filling it.
     */
    Map<String, String> map;

    RecyclerView listView;

    SwipeRefreshLayout swipeRefreshLayout;

    MaterialCalendarView calendarView2;

    ImageView filter;
    private EventAdapter cellAdapter;

    String currentSchoolId;

    String currentChildId;

    FrameLayout eventPageBg;

    EventGesture eventDecorator;
    EventGesture eventEndDecorator;
    EventGesture eventFirstDecorator;
    EventGesture eventWholeDayDecorator;

    public EventsFragment() {
        myeventAllday = new HashSet();
        myeventSingleDay = new HashSet();
        myeventStart = new HashSet();
        myeventEnd = new HashSet();
        map = new HashMap<>();
    }

    /**
     * The stored school id is passed to EditEventActivity_ by the FAB, while the coordinator query
     * itself reads the school id from MainActivity.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentSchoolId = intent.getStringExtra("current_school_id");
            reloadEvents();
        }
    };

    void eventReceived(PushNotification notification) {
        reloadEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentlatesFilter = new IntentFilter("com.teltetia.ACTION_RELOAD");
        // Both receivers registered here are unregistered in onDestroy, so the two methods must
        // stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, intentlatesFilter);
        IntentFilter newsChangedFilter = new IntentFilter("com.teltetia.ACTION_NEWS_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(childChangedReceiver, newsChangedFilter);
        // The adapter is built once per fragment instance and is reattached to each new list view
        // in init.
        if (getActivity() != null && cellAdapter == null) {
            cellAdapter = new EventAdapter((MainActivity) getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(childChangedReceiver);
    }

    void init() {
        // The spinner stays on until a response or failure callback in reloadEvents turns it off.
        swipeRefreshLayout.setRefreshing(true);
        if (listView == null) {
            if (getActivity() != null) {
                listView = getActivity().findViewById(R.id.listView);
            }
        }
        // The filter view comes from the activity's layout, not the fragment's, and animateFAB
        // hides it.
        filter = getActivity().findViewById(R.id.filter);
        if (getContext() != null) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (cellAdapter != null) {
            listView.setAdapter(cellAdapter);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VibratorStyle.refreshVibration(listView);
                reloadEvents();
                refreshView();
            }
        });

        // Limits the calendar to dates from one month before today; initCalendarView sets the same
        // minimum again.
        Calendar mincal = Calendar.getInstance();

        mincal.add(Calendar.MONTH, -1);

        CalendarDay minCalDay = CalendarDay.from(mincal.getTime());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 3);
        calendarView2.state().edit()
                .setMinimumDate(minCalDay)
                .commit();
        if (userManager.canCreatePost()) {
            setHasOptionsMenu(true);
        }
        if (getCurrentUser() != null) {
            if (getCurrentUser().isGuardianAndHasChildren()) {
                currentChildId = getCurrentChildId();
            }
            if (getCurrentUser().isCoordinatorAndHasSchool()) {
                // A coordinator is scoped to the first school in the user's list.
                currentSchoolId = getCurrentUser().getSchools().get(0).getId();
            }
        }
        initCalendarView();
        initCurrentMonth();
    }

    public void initCalendarView() {
        Calendar mincal = Calendar.getInstance();

        mincal.add(Calendar.MONTH, -1);

        CalendarDay minCalDay = CalendarDay.from(mincal.getTime());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 3);
        calendarView2.state().edit()
                .setMinimumDate(minCalDay)
                .commit();
        calendarView2.setSelected(false);
        // Paging the calendar changes the queried month, so currentMonth must be updated before
        // the reload reads it.
        calendarView2.setOnMonthChangedListener((widget, date1) -> {
            currentMonth = calendarView2.getCurrentDate().getCalendar();
            reloadEvents();
        });

        calendarView2.setDateTextAppearance(R.style.CustomTextAppearance);

        // Tapping a day turns selection off and reloads the same month, so no selection is kept.
        calendarView2.setOnDateChangedListener((widget, date12, selected) -> {
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
            reloadEvents();
        });
    }

    /**
     * Prefers the child chosen in MainActivity and falls back to the user's first child when that
     * id is null.
     */
    public String getCurrentChildId() {
        if (((MainActivity) getActivity()).getCurrentChild().getId() != null) {
            return ((MainActivity) getActivity()).getCurrentChild().getId();
        } else {
            return getCurrentUser().getChildren().get(0).getId();
        }
    }

    void initCurrentMonth() {
        currentMonth = calendarView2.getCurrentDate().getCalendar();
    }

    /**
     * The coordinator branch sends the shown school; everyone else gets a child-scoped query. Both
     * branches drop a response with a null body.
     */
    void reloadEvents() {
        if (currentMonth == null) {
            currentMonth = calendarView2.getCurrentDate().getCalendar();
        }
        // The "M" pattern gives a 1-based month: for May it formats "5" and sends 5, whereas
        // Calendar.MONTH would give 4.
        int month = Integer.parseInt(new SimpleDateFormat("M").format(currentMonth.getTime()));
        int year = currentMonth.get(Calendar.YEAR);
        // Coordinators query by the school shown in MainActivity; every other user goes to the
        // child-scoped endpoint.
        if (getCurrentUser() != null && getCurrentUser().isCoordinatorAndHasSchool()) {
            String id = ((MainActivity) getActivity()).getCurrentSchoolId();
            map.put("month", month + "");
            map.put("year", year + "");
            map.put("current_school", id);
            restClient.getEvents(map).enqueue(new Callback<ArrayList<Event>>() {
                @Override
                public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A null body leaves the list, adapter and calendar marks exactly as they
                    // were.
                    ArrayList<Event> list = response.body();
                    if (list != null) {
                        if (monthEvent != null) {
                            monthEvent.clear();
                        }
                        // The adapter is emptied before the filtered events are added, so rows
                        // from an earlier month do not remain.
                        cellAdapter.clear();
                        monthEvent = currentMonthEvents(list);
                        cellAdapter.addAll(monthEvent);
                        showListview();
                        // The task gets its own copy, so a later response clearing monthEvent does
                        // not change the list it is iterating.
                        List<Event> list2 = new ArrayList<>();
                        list2.clear();
                        for (Event info : monthEvent) {
                            list2.add(info);
                        }
                        new updateCalendarState(EventsFragment.this, list2).execute();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
                    listView.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            if (map == null) {
                map = new HashMap<>();
            }
            // Clearing removes keys from an earlier request, such as current_school, before this
            // month's values go in.
            map.clear();
            map.put("month", month + "");
            map.put("year", year + "");
            // current_child is sent only for guardians with children; other users send just month
            // and year.
            if (getCurrentUser() != null && getCurrentUser().isGuardianAndHasChildren()) {
                map.put("current_child", getCurrentChildId());
            }
            restClient.getEventsByChild(map).enqueue(new Callback<ArrayList<Event>>() {
                @Override
                public void onResponse(Call<ArrayList<Event>> call, Response<ArrayList<Event>> response) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ArrayList<Event> list = response.body();
                    if (list != null) {

                        if (monthEvent != null) {
                            monthEvent.clear();
                        }
                        cellAdapter.clear();
                        monthEvent = currentMonthEvents(list);
                        cellAdapter.addAll(monthEvent);
                        showListview();
                        List<Event> list2 = new ArrayList<>();
                        for (Event info : monthEvent) {
                            list2.add(info);
                        }
                        new updateCalendarState(EventsFragment.this, list2).execute();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Event>> call, Throwable t) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }


    /**
     * Makes the list visible when either the filtered events or the adapter hold rows; it never
     * hides the list.
     */
    public void showListview() {
        if (listView != null) {
            if ((monthEvent != null && monthEvent.size() > 0)
                    || (cellAdapter != null && cellAdapter.getItemCount() > 0)) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps an event when characters 8 to 11 of its start date, formatted with
     * DateFormats.WEEK_DATE, match the same slice for currentMonth. Any exception, including a
     * formatted string shorter than 12 characters, drops just that event. A null list yields an
     * empty result.
     */
    public ArrayList<Event> currentMonthEvents(List<Event> list) {
        ArrayList<Event> currentEventList = new ArrayList<>();
        if (list != null) {
            for (Event info : list) {
                try {
                    String s1 = DateFormats.WEEK_DATE.format(currentMonth.getTime());
                    String s2 = DateFormats.WEEK_DATE.format(info.getStartDate());
                    if ((s1.substring(8, 12)).equals(s2.substring(8, 12))) {
                        currentEventList.add(info);
                    }
                } catch (Exception e) {
                }
            }
        }
        return currentEventList;
    }

    @Override
    public void reload() {
        reloadEvents();
    }

    @Override
    public void animateFAB(FloatingActionButton button) {
        // Acts only while MainActivity reports this fragment type as current, so a hidden instance
        // does not take over the FAB.
        if (MainActivity.currentFragment != null && MainActivity.currentFragment instanceof EventsFragment_) {
            if (filter != null) {
                filter.setVisibility(View.INVISIBLE);
            }
            // Non-guardians get a FAB that opens the event editor; for guardians the FAB is
            // hidden.
            if (getCurrentUser() != null && !getCurrentUser().isGuardian()) {
                MainActivity.setFloatingActionButton((view)->{
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                    if (date != null) {
                        // The remembered date is passed only when it falls in the month on screen;
                        // otherwise the editor gets no date.
                        EditEventActivity_.intent(EventsFragment.this)
                                .currentDate(currentMonth.get(Calendar.MONTH) == date.get(Calendar.MONTH) ? date : null)
                                .currentSchoolId(currentSchoolId)
                                .startForResult(NEED_REFRESH_EVENTS);
                    } else {
                        EditEventActivity_.intent(EventsFragment.this)
                                .currentSchoolId(currentSchoolId)
                                .startForResult(NEED_REFRESH_EVENTS);
                    }
                });
            } else if (getCurrentUser() != null) {
                MainActivity.hideFloatingActionButton();
            }
        }
    }

    private static Boolean Sameday(CalendarDay a, CalendarDay b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets up the FAB and takes the child picked in MainActivity before reloading.
        animateFAB(null);
        if (((MainActivity) getActivity()).getCurrentChild() != null) {
            currentChildId = ((MainActivity) getActivity()).getCurrentChild().getId();
        }
        reloadEvents();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads only when the user's event notification count is
        // nonzero.
        if (!hidden && getCurrentUser() != null && getCurrentUser().getNotificationsEvents() != 0) {
            reloadEvents();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEED_REFRESH_EVENTS) {
            if (resultCode == Activity.RESULT_OK) {
                reloadEvents();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The menu is emptied, so this screen shows no option items even when
            // setHasOptionsMenu was turned on in init.
            menu.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * On ACTION_NEWS_CHANGED, takes the child now chosen in MainActivity and reloads for it.
     */
    BroadcastReceiver childChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (((MainActivity) getActivity()).getCurrentChild() != null) {
                currentChildId = ((MainActivity) getActivity()).getCurrentChild().getId();
            }
            reloadEvents();
        }
    };

    /**
     * Builds the four day sets from one month's events in doInBackground, then calls refreshView
     * in onPostExecute. The fragment is held weakly, so a collected fragment makes both steps
     * return at once.
     */
    private static class updateCalendarState extends AsyncTask<Void, Void, Void> {
        private WeakReference<EventsFragment> activityReference;
        private List<Event> monthEvent;

        // only retain a weak reference to the fragment
        updateCalendarState(EventsFragment context, List<Event> list) {
            activityReference = new WeakReference<>(context);
            this.monthEvent = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            EventsFragment activity = activityReference.get();
            if (activity == null)
                return null;

            // The sets are emptied first so that they reflect only this list's events.
            activity.myeventAllday.clear();
            activity.myeventSingleDay.clear();
            activity.myeventEnd.clear();
            activity.myeventStart.clear();

            for (Event info : monthEvent) {
                CalendarDay beginDay = new CalendarDay(info.getStartDate());
                CalendarDay endDay = new CalendarDay(info.getEndDate());
                // Events flagged oneDay, or whose start and end are equal, mark only their start
                // day.
                if (info.oneDay() || info.getStartDate().compareTo(info.getEndDate()) == 0) {
                    activity.myeventSingleDay.add("" + beginDay);
                } else {
                    activity.myeventStart.add("" + beginDay);
                    // An end day that is already a start day becomes a whole-day mark. Because
                    // this event's own start was just added, an event from 3 May 10:00 to 3 May
                    // 18:00 that is not flagged oneDay marks 3 May as both start and whole day.
                    if (activity.myeventStart.contains("" + endDay)) {
                        activity.myeventAllday.add("" + endDay);
                    } else {
                        activity.myeventEnd.add("" + endDay);
                    }
                    // This fills the days strictly between start and end with whole-day marks: 3
                    // to 6 May marks 4 and 5. An end exactly one day after the start adds nothing.
                    // If the end is not after the start, this loop adds nothing.
                    Calendar c2 = endDay.getCalendar();
                    c2.add(Calendar.DAY_OF_MONTH, -1);
                    CalendarDay day4 = new CalendarDay(c2);
                    while (beginDay.isBefore(day4)) {
                        Calendar tomorrow = beginDay.getCalendar();
                        tomorrow.add(Calendar.DATE, 1);
                        beginDay = new CalendarDay(tomorrow);
                        activity.myeventAllday.add("" + beginDay);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may be gone by the time the background work finishes; then no redraw is
            // attempted.
            EventsFragment activity = activityReference.get();
            if (activity == null)
                return;
            activity.refreshView();
        }
    }

    /**
     * Rebuilds the calendar marks from the four sets, and pull-to-refresh also calls it directly.
     * The old decorators are removed first so that marks from a previous month do not stay. Each
     * set is paired with one DateState.
     */
    public void refreshView() {
        if (calendarView2 != null) {
            calendarView2.removeDecorators();
            calendarView2.refreshDrawableState();
        }
        if (myeventSingleDay == null || myeventAllday == null || myeventStart == null || myeventEnd == null) {
            return;
        }
        // The decorators are built from the set objects themselves.
        eventDecorator = new EventGesture(getActivity(), myeventSingleDay, DateState.One_Day);
        eventEndDecorator = new EventGesture(getActivity(), myeventEnd, DateState.End_Day);
        eventFirstDecorator = new EventGesture(getActivity(), myeventStart, DateState.Start_Day);
        eventWholeDayDecorator = new EventGesture(getActivity(), myeventAllday, DateState.Whole_Day);
        if (calendarView2 != null) {
            calendarView2.refreshDrawableState();
            calendarView2.addDecorators(eventDecorator, eventFirstDecorator, eventEndDecorator, eventWholeDayDecorator);
        }
    }
}
