/*
 * Shows today's daily log rows for one section, whose id and name come from the intent, and lets
 * staff set meal score, feces score, nap times and a comment for the whole section at once.
 * loadData fetches the rows, drops a duplicated leading row, sorts them by child name and rebuilds
 * the adapter. Each section-wide control writes its value into every loaded row, refreshes the
 * list and posts the same value with today's date and sectionId to updateMealOrFecesGlobal. Any
 * failed update goes through showUpdateError, which reloads from the server. The confirm menu item
 * posts to sendToParents, and pull-to-refresh calls loadData again.
 */
package com.teltetia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.JsonElement;
import com.teltetia.R;
import com.teltetia.data.model.DailyLog;
import com.teltetia.data.model.Suivi;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.SpinnerAdapter;
import com.teltetia.ui.adapter.SuiviAdapter;
import com.teltetia.util.JsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuiviActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, SwipeRefreshLayout.OnRefreshListener {

    ListView suiviEnfants;
    /**
     * Null until the first response with a body arrives, so every control checks for null before
     * writing into it; the same instance is then reused across reloads.
     */
    ArrayList<Suivi> suiviArrayList;
    /**
     * Built by sendAdapter after each load; null before that, which is why the controls guard
     * their notifyDataSetChanged calls.
     */
    SuiviAdapter adapter;
    TextView datetime;
    String sectionId, sectionName;
    ImageView shader;
    RelativeLayout item;
    /**
     * True while a sendToParents request is in flight, so a second tap on confirm does nothing;
     * both callbacks clear it.
     */
    Boolean isSending = false;
    /**
     * Kept in a field so the request callbacks can switch it to success or error.
     */
    LoadToast lt;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout timeTouch;
    LinearLayout commentLayout;
    /**
     * Last score each spinner sent; both start at 0, the position initSpinner selects, and neither
     * is reset by a reload.
     */
    int lastMealPos = 0, lastFecesPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suivi);

        // getStringExtra returns null when an extra is absent, and sectionId goes into every
        // request body.
        sectionId = getIntent().getStringExtra("section_id");
        sectionName = getIntent().getStringExtra("section_name");

        shader = (ImageView) findViewById(R.id.shader);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the indicator at once; loadData sets it again and only its callbacks stop it.
        swipeRefreshLayout.setRefreshing(true);

        suiviEnfants = (ListView) findViewById(R.id.suiviEnfantListView);
        User user = userManager.getCurrentAccount().getUser();

        // Only coordinators with a school and directors get the up arrow; its home item finishes
        // this activity.
        if (user.isCoordinatorAndHasSchool() || user.isDirector()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initCustomActionBar(sectionName, true, this);
        initSpinner();

        datetime = (TextView) findViewById(R.id.napetime);
        timeTouch = (RelativeLayout) findViewById(R.id.napTime);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        // Must follow the lookup of commentLayout, which initComment attaches its click listener
        // to.
        initComment();
        timeTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intiNapeChoice();

            }
        });
        loadData();

    }

    /**
     * Requests today's rows for sectionId, with the date formatted as four-digit year, month and
     * day separated by slashes in the device's default zone.
     */
    public void loadData() {
        // let's start refreshing
        swipeRefreshLayout.setRefreshing(true);


        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = Calendar.getInstance().getTime();
        String dateFormated = format.format(date);

        restClient.getDailyLogs(sectionId, dateFormated).enqueue(new Callback<List<Suivi>>() {
            @Override
            public void onResponse(Call<List<Suivi>> call, Response<List<Suivi>> response) {
                swipeRefreshLayout.setRefreshing(false);

                // Copies the body into a mutable list; with a null body the old rows and adapter
                // stay as they were, though the indicator has already stopped.
                ArrayList<Suivi> suivis = (response.body() != null) ? new ArrayList<>(response.body()) : null;
                if (suivis != null) {
                    // Only the first two rows are compared: if they share an id the first is
                    // removed, so a list of ids 7, 7, 9 becomes 7, 9.
                    if (suivis != null && suivis.size() > 1 && suivis.get(0).getId().equals(suivis.get(1).getId())) {
                        suivis.remove(0);
                    }
                    // Clearing instead of replacing keeps the same list object across reloads.
                    if (suiviArrayList == null) {
                        suiviArrayList = new ArrayList();
                    } else {
                        suiviArrayList.clear();
                    }

                    suiviArrayList.addAll(suivis);

                    // Orders rows by child name ignoring case, so "anna" sorts before "Ben"; every
                    // row needs a non-null child name here.
                    Collections.sort(suiviArrayList, new Comparator<Suivi>() {
                        @Override
                        public int compare(Suivi suivi, Suivi t1) {
                            return suivi.getChildName().compareToIgnoreCase(t1.getChildName());
                        }
                    });
                    // Only called after the list is filled, so the new adapter never gets a null
                    // list.
                    sendAdapter();
                }
            }

            @Override
            public void onFailure(Call<List<Suivi>> call, Throwable t) {
                Log.i("br", "error is");
                // On failure the list keeps whatever it showed before.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Clicking the comment area opens a dialog; submit applies the typed text section-wide, while
     * cancel, back or a tap outside just closes it.
     */
    public void initComment() {
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SuiviActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.info_dialog);

                Button update = (Button) dialog.findViewById(R.id.dialoc_submit);
                Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);

                final EditText comment = (EditText) dialog.findViewById(R.id.dialof_comment);
                TextView title = (TextView) dialog.findViewById(R.id.dialog_title);

                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment is copied onto every loaded row before the server call is
                        // sent. If the request fails, an error is shown and the list is reloaded
                        // from the server.
                        if (suiviArrayList != null && suiviArrayList.size() > 0) {
                            for (Suivi suivi : suiviArrayList) {
                                suivi.setComment(comment.getText().toString());
                            }
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();

                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        Date date = Calendar.getInstance().getTime();
                        String dateFormated = format.format(date);

                        // The body has no row ids, only the date, the section and the comment
                        // text.
                        JsonBuilder jsonBuilder = new JsonBuilder()
                                .put("date", dateFormated)
                                .put("section_id", sectionId)
                                .put("comment", comment.getText().toString());

                        restClient.updateMealOrFecesGlobal(jsonBuilder.toJson()).enqueue(new Callback<List<DailyLog>>() {
                            @Override
                            public void onResponse(Call<List<DailyLog>> call, Response<List<DailyLog>> response) {
                                if (!response.isSuccessful())
                                    showUpdateError();
                            }

                            @Override
                            public void onFailure(Call<List<DailyLog>> call, Throwable t) {
                                showUpdateError();
                            }
                        });
                        // Closed right after the request is enqueued, without waiting for the
                        // response.
                        dialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(true);
                dialog.show();

            }
        });
    }

    /**
     * Opens a start and end time picker seeded with the current hour and minute; the chosen range
     * comes back through onTimeSet because this activity is the listener.
     */
    public void intiNapeChoice() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                SuiviActivity.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false
        );
        tpd.setTitle(getResources().getString(R.string.nap));
        tpd.setTabIndicators(getResources().getString(R.string.suivi_start), getResources().getString(R.string.suivi_end));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Both spinners share one adapter of three icons, so the selected position 0, 1 or 2 is the
     * score that gets sent.
     */
    public void initSpinner() {

        Spinner feces = (Spinner) findViewById(R.id.spinnerselles);
        Spinner meal = (Spinner) findViewById(R.id.spinnermeal);
        ArrayList<Integer> spinnerArray = new ArrayList<>();
        spinnerArray.add(R.drawable.smiley_green);
        spinnerArray.add(R.drawable.smiley_orange);
        spinnerArray.add(R.drawable.smiley_red);
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this, spinnerArray);
        meal.setAdapter(spinnerArrayAdapter);
        feces.setAdapter(spinnerArrayAdapter);
        meal.setSelected(false);
        // Setting position 0 can itself fire onItemSelected, and spinners usually report their
        // first selection when laid out. Either way, the listeners ignore a report of the position
        // already recorded, so nothing is sent until the user picks another score.
        meal.setSelection(0, true);
        feces.setSelected(false);
        feces.setSelection(0, true);
        feces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int pos, long l) {
                // A report of the position already sent does nothing.
                if (pos == lastFecesPos)
                    return;
                // Recorded before the request, so a failed request leaves this value in place and
                // picking the same icon again sends nothing.
                lastFecesPos = pos;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date date = Calendar.getInstance().getTime();
                String dateFormated = format.format(date);

                JsonBuilder jsonBuilder = new JsonBuilder()
                        .put("date", dateFormated)
                        .put("section_id", sectionId);
                // The score goes as a string of the position, so the third icon sends "2".
                jsonBuilder.put("feces_score_cd", "" + pos);
                restClient.updateMealOrFecesGlobal(jsonBuilder.toJson()).enqueue(new Callback<List<DailyLog>>() {
                    @Override
                    public void onResponse(Call<List<DailyLog>> call, Response<List<DailyLog>> response) {
                        if (!response.isSuccessful())
                            showUpdateError();
                    }

                    @Override
                    public void onFailure(Call<List<DailyLog>> call, Throwable t) {
                        showUpdateError();
                    }
                });
                // Local rows are changed right away; a failed request shows an error and reloads
                // the list from the server.
                if (suiviArrayList != null && suiviArrayList.size() > 0) {
                    for (Suivi suivi : suiviArrayList) {
                        suivi.setFeces(pos);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        meal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int pos, long l) {
                // Same rule as the feces spinner: repeating the last sent position does nothing.
                if (pos == lastMealPos)
                    return;
                lastMealPos = pos;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date date = Calendar.getInstance().getTime();
                String dateFormated = format.format(date);

                JsonBuilder jsonBuilder = new JsonBuilder()
                        .put("date", dateFormated)
                        .put("section_id", sectionId);
                // Position as a string again, for example "1" for the second icon.
                jsonBuilder.put("meal_score_cd", "" + pos);
                restClient.updateMealOrFecesGlobal(jsonBuilder.toJson()).enqueue(new Callback<List<DailyLog>>() {
                    @Override
                    public void onResponse(Call<List<DailyLog>> call, Response<List<DailyLog>> response) {
                        if (!response.isSuccessful())
                            showUpdateError();
                    }

                    @Override
                    public void onFailure(Call<List<DailyLog>> call, Throwable t) {
                        showUpdateError();
                    }
                });
                // Applied locally as soon as the request is enqueued; a failure reloads the rows
                // from the server.
                if (suiviArrayList != null && suiviArrayList.size() > 0) {
                    for (Suivi suivi : suiviArrayList) {
                        suivi.setMeal(pos);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Replaces the list's adapter on every call instead of updating the existing one.
     */
    public void sendAdapter() {
        adapter = new SuiviAdapter(this, suiviArrayList, this);
        suiviEnfants.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for every menu item, before any action.
        hideSoftKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.confirm:
                // Ignores confirm while an earlier send is still pending.
                if (!isSending) {
                    isSending = true;
                    lt = new LoadToast(this);
                    lt.setText(getResources().getString(R.string.sending));
                    lt.setTranslationY(165);
                    lt.setBackgroundColor(getResources().getColor(R.color.white));
                    lt.setTextColor(getResources().getColor(R.color.black));
                    lt.setProgressColor(getResources().getColor(R.color.primary));
                    lt.show();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    Date date = Calendar.getInstance().getTime();
                    String dateFormated = format.format(date);

                    // Only the date and section are sent; the scores, naps and comment were
                    // already posted by the controls.
                    JsonBuilder jsonBuilderWithFecesMeal = new JsonBuilder()
                            .put("date", dateFormated)
                            .put("section_id", sectionId);
                    restClient.sendToParents(jsonBuilderWithFecesMeal.toJson()).enqueue(new Callback<JsonElement>() {

                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                            // Cleared before the toast is updated, so the user can confirm again
                            // after either outcome.
                            isSending = false;
                            if (response != null && response.isSuccessful()) {
                                if (lt != null)
                                    lt.success();
                                // Opens SuccessSuiviActivity one second after the success toast;
                                // finish is not called, so back returns here.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(SuiviActivity.this, SuccessSuiviActivity.class);
                                        startActivity(intent);
                                    }
                                }, 1000);
                            } else {
                                if (lt != null)
                                    lt.error();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {

                            isSending = false;
                            if (lt != null)
                                lt.error();
                        }
                    });
                }

                break;
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the confirm item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Formats the range with zero-padded parts: start 9:05 and end 13:30 give the label "09h05 -
     * 13h30", row start "09h05", row end "13h30" and the combined value "09h05-13h30" without
     * spaces.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String minuteStringEnd = minuteEnd < 10 ? "0" + minuteEnd : "" + minuteEnd;
        String hourStringEnd = hourOfDayEnd < 10 ? "0" + hourOfDayEnd : "" + hourOfDayEnd;
        datetime.setText(hourString + "h" + minuteString + " - " + hourStringEnd + "h" + minuteStringEnd);

        // Today's date with the chosen hour and minute and zero seconds; the zone is switched to
        // GMT before the time is read.
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal1.set(Calendar.MINUTE, minute);
        cal1.set(Calendar.SECOND, 0);
        TimeZone tz = TimeZone.getTimeZone("GMT");
        cal1.setTimeZone(tz);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.HOUR_OF_DAY, hourOfDayEnd);
        cal2.set(Calendar.MINUTE, minuteEnd);
        cal2.set(Calendar.SECOND, 0);
        TimeZone tz2 = TimeZone.getTimeZone("GMT");
        cal2.setTimeZone(tz2);
        // Rows change before the request is sent; the list is only refreshed at the end of this
        // method.
        if (suiviArrayList != null && suiviArrayList.size() > 0) {
            for (Suivi suivi : suiviArrayList) {
                suivi.setNapStartTime(hourString + "h" + minuteString);
                suivi.setNapEndTime(hourStringEnd + "h" + minuteStringEnd);
                suivi.setNapTimesWithPeriods(hourString + "h" + minuteString + "-" + hourStringEnd + "h" + minuteStringEnd);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date date = Calendar.getInstance().getTime();
        String dateFormated = format.format(date);

        JsonBuilder jsonBuilder = new JsonBuilder()
                .put("date", dateFormated)
                .put("section_id", sectionId);
        // Milliseconds divided by 1000 give epoch seconds, so 1500 ms becomes 1.
        jsonBuilder.put("nap_start_time", cal1.getTimeInMillis() / 1000);
        jsonBuilder.put("nap_end_time", cal2.getTimeInMillis() / 1000);
        restClient.updateMealOrFecesGlobal(jsonBuilder.toJson()).enqueue(new Callback<List<DailyLog>>() {
            @Override
            public void onResponse(Call<List<DailyLog>> call, Response<List<DailyLog>> response) {
                Log.i("success", "nap times entered");
                if (!response.isSuccessful())
                    showUpdateError();
            }

            @Override
            public void onFailure(Call<List<DailyLog>> call, Throwable t) {
                showUpdateError();
            }
        });
        // Runs right after the request is enqueued, so the list shows the new times whatever the
        // outcome.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Every failed section-wide update ends here: the error toast is shown, then loadData replaces
     * the locally changed rows with the server's.
     */
    public void showUpdateError() {
        LoadToast errorToast = new LoadToast(this);
        errorToast.setTranslationY(165);
        errorToast.show();
        errorToast.error();
        loadData();
    }

    /**
     * Pull-to-refresh reloads the same way as the initial load.
     */
    @Override
    public void onRefresh() {
        loadData();
    }
}
