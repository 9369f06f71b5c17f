/*
 * Lets the user pick a day and an hour, then request a reservation for the current child, either a
 * video call or a visit with a participant count. The pager's items are date strings. The hour
 * grid is fed from loadedSchedule, a map from date string to hours that each schedule response
 * fills. loadSlots asks the server for slots from a given date. The shared callback merges the
 * result, extends the pager through initRage and shows the hours of the page at
 * currentPageSelected. Reaching the last page loads more days, and switching tab clears this state
 * and reloads from today.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltetia.R;
import com.teltetia.accesor.ScheduleAccessor;
import com.teltetia.data.model.User;
import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.DayPagerAdapter;
import com.teltetia.ui.adapter.GridHour;
import com.teltetia.util.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanificationActivity extends BaseActivity {
    MyViewPager myViewPager;
    GridHour adapter;
    GridView gridView;
    ArrayList<String> hours;
    ArrayList<Date> dates;
    DayPagerAdapter dayPagerAdapter;
    ImageView empty;
    Button envoyer;
    ImageView left, right;
    ProgressBar progressSending;
    ImageView cancel;
    TabLayout tableLayout;
    RelativeLayout nbparticipant;
    TextView number, plus, less;
    TextView title;
    /**
     * Slot kind sent to the server, "videocall" or "visitation". It is set from the intent extras
     * in iniTabLayout and changed on tab selection, so it must be set before any loadSlots call.
     */
    String type = "videocall";
    /**
     * Accumulates slots across loads, keyed by the same date strings the pager returns from
     * getItem. A later load overwrites equal keys through putAll, and only resetData empties it.
     */
    Map<String, ArrayList<String>> loadedSchedule = new HashMap<>();
    /**
     * Page last selected in the pager. The schedule callback reads it to decide which day's hours
     * to show once new dates are merged.
     */
    Integer currentPageSelected = 0;
    /**
     * Bumped by resetData so that replies to requests made before a reset are ignored.
     */
    int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_planification_activity);
        myViewPager = findViewById(R.id.view_pager);
        gridView = findViewById(R.id.grid);

        empty = findViewById(R.id.empty);
        progressSending = findViewById(R.id.progressSending);
        right = findViewById(R.id.right);
        left = findViewById(R.id.left);
        envoyer = findViewById(R.id.envoyer);
        cancel = findViewById(R.id.cancel);
        tableLayout = findViewById(R.id.tabLayout);
        nbparticipant = findViewById(R.id.nbparticipant);
        title = findViewById(R.id.textView19);
        plus = findViewById(R.id.plus);
        less = findViewById(R.id.less);
        number = findViewById(R.id.number);

        less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1: at 1 the click does nothing. The displayed text
                // must hold a plain integer because it is parsed on every click.
                Integer num = Integer.parseInt(number.getText().toString());
                if (num > 1) {
                    num = num - 1;
                    number.setText(num + "");
                }
            }
        });

        // No upper bound is applied to the participant count.
        plus.setOnClickListener(view -> {
            Integer num = Integer.parseInt(number.getText().toString());

            num = num + 1;
            number.setText(num + "");
        });

        // Must run before the first loadSlots below, since it sets type from the intent extras.
        iniTabLayout();
        envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myViewPager != null) {
                    // The date string of the visible page is the date sent with the request, and
                    // the hour comes from the grid's current selection.
                    String dateString = dayPagerAdapter.getItem(myViewPager.getCurrentItem());
                    if (dateString == null) {
                        Toast.makeText(PlanificationActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                    } else {
                        progressSending.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            String time = adapter.getSelected();
                            // An empty selection means no hour was picked, so the spinner is
                            // hidden again and a prompt is shown instead of a request.
                            if (!"".equals(time)) {
                                User currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
                                // The child chosen by getCurrentChild supplies both the id sent as
                                // the user id and the school id.
                                int userId = Integer.parseInt(currentUser.getChildren().get(currentUser.getCurrentChild()).getId());
                                int schoolId = currentUser.getChildren().get(currentUser.getCurrentChild()).getSchool_id();
                                ScheduleAccessor.requestASlot(type, Integer.parseInt(number.getText().toString()), dateString, time, userId, schoolId, new Callback<Reservation>() {

                                    @Override
                                    public void onResponse(@NonNull Call<Reservation> call, @NonNull Response<Reservation> response) {
                                        progressSending.setVisibility(View.GONE);
                                        if (response.isSuccessful()) {

                                            setResult(Activity.RESULT_OK);
                                            finish();

                                        } else {
                                            // When the server rejects the slot, the visible day is
                                            // fetched again so the grid reflects what is still
                                            // free.
                                            Toast.makeText(PlanificationActivity.this, "Ce créneau n'est pas disponible", Toast.LENGTH_LONG).show();
                                            loadSlots(type, dayPagerAdapter.getDate(myViewPager.getCurrentItem()));

                                        }

                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Reservation> call, @NonNull Throwable t) {
                                        progressSending.setVisibility(View.GONE);
                                        // A network failure closes the screen without setting a
                                        // result, so the caller sees it as cancelled.
                                        finish();

                                    }
                                });
                            } else {
                                progressSending.setVisibility(View.GONE);
                                Toast.makeText(PlanificationActivity.this, getResources().getString(R.string.choodehour), Toast.LENGTH_LONG).show();

                            }
                        }


                    }
                }

            }

        });
        cancel.setOnClickListener(view -> {
            finish();
        });

        // On a fresh create adapter is still null here, so the grid starts empty until the first
        // schedule response arrives.
        if (adapter == null)
            adapter = new GridHour(new ArrayList<String>(), PlanificationActivity.this);

        gridView.setAdapter(adapter);

        // The pager starts with no days; initRage appends them as each response comes in.
        dayPagerAdapter = new DayPagerAdapter(new ArrayList<>(), this, this, myViewPager);


        myViewPager.setAdapter(dayPagerAdapter);
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPageSelected = position;
                if (adapter != null) {
                    // Only page 0 is flagged to the grid adapter as today.
                    if (position == 0) {
                        adapter.setToday(true);
                    } else {
                        adapter.setToday(false);
                    }
                }


                // Selecting the last loaded page triggers a load starting from the date after it,
                // so the pager grows as the user advances. For example, with 7 days loaded,
                // selecting page 6 calls loadSlots with getNextDate(6). Any other page takes its
                // hours from the cached map.
                if (position == (dayPagerAdapter.getCount() - 1)) {

                    loadSlots(type, dayPagerAdapter.getNextDate(position));
                } else {
                    adapter.setHours(loadedSchedule.get(dayPagerAdapter.getItem(position)));
                }

                emptyGesture();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // First load starts from today.
        loadSlots(type, new Date());

        // Arrows move one page with animation; the left arrow stops at page 0.
        right.setOnClickListener(v -> {
            if (myViewPager.getCurrentItem() < dayPagerAdapter.getCount()) {
                myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1, true);
            }
        });

        left.setOnClickListener(v -> {
            if (myViewPager.getCurrentItem() > 0) {
                myViewPager.setCurrentItem(myViewPager.getCurrentItem() - 1, true);
            }
        });

    }

    /**
     * Shows the empty image when the grid has no hours and hides it otherwise. INVISIBLE keeps the
     * image's layout space.
     */
    private void emptyGesture() {
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Appends newly received date strings to the pager and then puts back the page that was
     * visible before the update. This keeps the user on the same day while more days load.
     */
    public void initRage(ArrayList<String> datesResa) {

        if (dayPagerAdapter == null) {
            dayPagerAdapter = new DayPagerAdapter(datesResa, this, this, myViewPager);
            dayPagerAdapter.notifyDataSetChanged();
        } else {
            int index = myViewPager.getCurrentItem();
            dayPagerAdapter.addAll(datesResa);
            dayPagerAdapter.notifyDataSetChanged();
            myViewPager.setCurrentItem(index);
        }


    }


    /**
     * Shared by every loadSlots call. On success, all received days are merged into loadedSchedule
     * and appended to the pager. The grid then shows the hours for the page at
     * currentPageSelected, which need not be the first day received. An unsuccessful response sets
     * the grid to an empty list. A network failure leaves the views as they are.
     */
    Callback<Schedule> LoadingSchedulecallback = new Callback<Schedule>() {
        @Override
        public void onResponse(@NonNull Call<Schedule> call, @NonNull Response<Schedule> response) {

            ArrayList<String> hours = new ArrayList<>();
            if (response.isSuccessful()) {
                Schedule schedule = response.body();
                if (schedule != null) {

                    ArrayList<String> dates = new ArrayList<>();
                    for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : schedule.slots.entrySet()) {
                        if (hours.isEmpty()) {
                            hours.addAll(stringArrayListEntry.getValue());

                        }
                        // Days are appended in the iteration order of schedule.slots, which
                        // therefore decides their order in the pager.
                        if (!loadedSchedule.containsKey(stringArrayListEntry.getKey())) dates.add(stringArrayListEntry.getKey());
                    }
                    loadedSchedule.putAll(schedule.slots);
                    initRage(dates);
                    String dateString = dayPagerAdapter.getItem(currentPageSelected);
                    hours = loadedSchedule.get(dateString);

                    adapter.setHours(hours);
                    emptyGesture();
                    adapter.notifyDataSetChanged();

                }

            } else if (adapter != null) {
                adapter.setHours(hours);
                emptyGesture();
                adapter.notifyDataSetChanged();

            }

        }

        @Override
        public void onFailure(@NonNull Call<Schedule> call, @NonNull Throwable t) {


        }
    };

    /**
     * Requests slots of the given type, from the given date, for the current child's school, and
     * sends the reply to LoadingSchedulecallback. The date goes out as two-digit day, month and
     * year joined by hyphens. A null date is treated as today.
     */
    private void loadSlots(String type, Date date) {

        User currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        if (date == null)
            date = new Date();

        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy");
            final int generation = loadGeneration;
            ScheduleAccessor.getAvailablesSlots(type, currentUser.getChildren().get(currentUser.getCurrentChild()).getSchool_id() + "", format.format(date), new Callback<Schedule>() {
                @Override
                public void onResponse(@NonNull Call<Schedule> call, @NonNull Response<Schedule> response) {
                    if (generation == loadGeneration) {
                        LoadingSchedulecallback.onResponse(call, response);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Schedule> call, @NonNull Throwable t) {
                    if (generation == loadGeneration) {
                        LoadingSchedulecallback.onFailure(call, t);
                    }
                }
            });
        }
    }

    /**
     * Adds a tab for each extra that is true. "video" adds the video-call tab; "visit" adds the
     * visit tab and shows the participant counter. When both are true the visit tab is added last
     * and selected, so type ends as "visitation". The listener is attached only after the tabs are
     * added, so these initial selections do not trigger a reload.
     */
    private void iniTabLayout() {
        boolean video = getIntent().getBooleanExtra("video", false);
        boolean visit = getIntent().getBooleanExtra("visit", false);
        TabLayout.Tab video_call = tableLayout.newTab();
        TabLayout.Tab schedule_visit = tableLayout.newTab();
        if (video) {
            video_call.setText(getResources().getString(R.string.appelvid));
            title.setText(getResources().getText(R.string.videocall5));
            video_call.setIcon(getResources().getDrawable(R.drawable.icon_call_video_big));
            tableLayout.addTab(video_call, true);

            type = "videocall";
        }

        if (visit) {
            schedule_visit.setText(getResources().getString(R.string.visite));
            schedule_visit.setIcon(getResources().getDrawable(R.drawable.visite_ico));
            title.setText(getResources().getText(R.string.demandeButton));
            tableLayout.addTab(schedule_visit, true);
            nbparticipant.setVisibility(View.VISIBLE);

            type = "visitation";
        }

        tableLayout.setVisibility(View.VISIBLE);

        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is handled as a video call and position 1 as a visit. Each resets the
                // count to 1, clears all cached days and hours, and loads again from today.
                switch (tab.getPosition()) {

                    case 0:
                        number.setText("1");
                        type = "videocall";
                        resetData();
                        loadSlots(type, new Date());
                        nbparticipant.setVisibility(View.INVISIBLE);
                        title.setText(getResources().getText(R.string.videocall5));
                        break;

                    case 1:
                        resetData();
                        number.setText("1");
                        type = "visitation";
                        loadSlots(type, new Date());
                        nbparticipant.setVisibility(View.VISIBLE);
                        title.setText(getResources().getText(R.string.demandeButton));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Clears every piece of slot state so the next response rebuilds the pager and grid from
     * scratch. Moving to page 0 first brings currentPageSelected back to 0 through onPageSelected
     * whenever the page actually changes.
     */
    private void resetData() {
        loadGeneration++;
        if (myViewPager != null) {
            myViewPager.setCurrentItem(0);
        }
        if (dayPagerAdapter != null) {
            dayPagerAdapter.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (hours != null) {
            hours.clear();
        }
        if (loadedSchedule != null) {
            loadedSchedule.clear();
        }
    }
}
