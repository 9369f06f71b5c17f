/*
 * Edits an existing event or creates a new one. init() fills the title, description, date and time
 * buttons, reminder spinners and sharing summary from event, or seeds dates from currentDate or
 * the present time. The date and time dialogs update startDate and endDate, pushing the end
 * forward when the start passes it. On confirm, the title is validated, the form becomes a JSON
 * payload, and restClient either edits the event (when it has a non-empty id) or creates one,
 * finishing with RESULT_OK on success. The children, sections and guardians lists are shared by
 * init, onResult, sharedListBar and the submit path.
 */
package com.teltetia.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Event;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.util.DateFormats;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditEventActivity extends BaseActivity {

    /**
     * Request code passed to startForResult when opening the recipient picker.
     */
    private static final int CHILDREN_AND_SECTIONS = 101;

    /**
     * The title must be present (checked first) and then at least 3 characters long (checked
     * second).
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    @TextRule(order = 2, minLength = 3, messageResId = R.string.alert_event_title)
    EditText titleField;
    Switch checkAllDay;
    EditText contentField;
    Button startDay;
    Button startTime;
    Button endDay;
    Button endTime;
    /**
     * Start empty so the size checks when saving work before any selection; init and onResult
     * replace these lists outright rather than adding to them.
     */
    ArrayList<Child> children = new ArrayList<Child>();
    ArrayList<Section> sections = new ArrayList<Section>();
    ArrayList<User> guardians = new ArrayList<User>();
    Spinner spinnerNumbers;

    Spinner spinnerTimeUnit;
    Event event;
    Calendar currentDate;
    Calendar startDate;
    Calendar endDate;
    String currentSchoolId;

    TextView shareDetails;



    void init() {
        initCustomActionBar(this.getResources().getString(R.string.edit_event), true, this);

        // Cloning keeps startDate and endDate as separate objects, so editing one never moves the
        // other or currentDate.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        if (currentDate != null) {
            startDate = (Calendar) currentDate.clone();
            endDate = (Calendar) currentDate.clone();
        }
        if (event != null) {
            actionBar.setTitle(R.string.edit_event);
            // The switch is turned on for events whose oneDay() returns false.
            if (!event.oneDay())
                checkAllDay.setChecked(true);
            titleField.setText(event.getTitle());
            if (!TextUtils.isEmpty(event.getDescription()))
                contentField.setText(event.getDescription());
            if (event.getStartDate() != null)
                startDate.setTime(event.getStartDate());
            // With no end date, the end starts as a copy of the start.
            if (event.getEndDate() == null)
                endDate = (Calendar) startDate.clone();
            else
                endDate.setTime(event.getEndDate());

            // Only non-empty lists replace the defaults, so a null or empty list leaves the fresh
            // empty one in place.
            if (event.getChildren() != null && event.getChildren().size() != 0) {
                children = event.getChildren();
            }
            if (event.getSections() != null && event.getSections().size() != 0) {
                sections = event.getSections();
            }
            if (event.getGuardians() != null && event.getGuardians().size() != 0) {
                guardians = event.getGuardians();
            }
            shareDetails.setText(toShareWithInfo(sections, children, guardians));
            spinnerNumbers.setSelection(event.getNumberPosition());
            spinnerTimeUnit.setSelection(event.getTimeUnitPosition());
        }
        else {
            actionBar.setTitle(R.string.new_event);
        }
        // Runs for both branches, so a new event shows the seeded or current date and time.
        startDay.setText(DateFormats.WEEK_DATE.format(startDate.getTime()));
        endDay.setText(DateFormats.WEEK_DATE.format(endDate.getTime()));
        startTime.setText(DateFormats.TIME_ONLY.format(startDate.getTime()));
        endTime.setText(DateFormats.TIME_ONLY.format(endDate.getTime()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action, including back.
        hideSoftKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.confirm:
                startValidation(new ValidationListener() {
                    @Override
                    public void onValidationSucceeded() {
                        final ProgressDialog spinner;
                        // after() is strict, so an end equal to the start passes; this is the only
                        // place the end-before-start order is enforced for end-side edits.
                        if (startDate.after(endDate)) {
                            noticeDialogBuilder(R.string.end_date_cannot_before_start_date).show();
                        } else {
                            spinner = spinner(R.string.saving);
                            spinner.show();
                            // Times are sent formatted in GMT, with the device's zone ID alongside
                            // them.
                            final TimeZone currentTimeZone = TimeZone.getDefault();

                            JsonBuilder builder = new JsonBuilder("event")
                                    .put("title", titleField.getText().toString())
                                    .put("description", contentField.getText().toString())
                                    .put("starts_at", DateFormats.gmtFormat(startDate.getTime()))
                                    .put("ends_at", DateFormats.gmtFormat(endDate.getTime()))
                                    .put("alert_number", getAlertNumber())
                                    .put("timezone", currentTimeZone.getID())
                                    .put("alert_unit", getAlertTimeUnit());
                            // Each id array is added only when its list has entries, so the
                            // payload omits child_ids, section_ids or guardian_ids when nothing is
                            // selected.
                            if (children.size() != 0) {
                                JsonArray arr = new JsonArray();
                                for (Child c : children) {
                                    arr.add(new JsonPrimitive(c.getId()));
                                }
                                builder = builder.put("child_ids", arr);
                            }
                            if (sections.size() != 0) {
                                JsonArray arr = new JsonArray();
                                for (Section s : sections) {
                                    arr.add(new JsonPrimitive(s.getId()));
                                }
                                builder = builder.put("section_ids", arr);
                            }
                            if (guardians.size() != 0) {
                                JsonArray arr = new JsonArray();
                                for (User g : guardians) {
                                    arr.add(new JsonPrimitive(g.getId()));
                                }
                                builder = builder.put("guardian_ids", arr);
                            }
                            // Only coordinators with a school send school_ids, and the value is
                            // the single currentSchoolId string.
                            if (userManager.getCurrentAccount().getUser().isCoordinatorAndHasSchool()) {
                                userManager.getCurrentAccount().getUser().getSchools();
                                builder = builder.put("school_ids", currentSchoolId);
                            }
                            JsonObject jsonObject = builder.toJson();
                            // Presence of a non-empty id on the loaded event decides between
                            // editing and creating.
                            if (event != null && !TextUtils.isEmpty(event.getId())) {
                                restClient.editEvent(event.getId(), jsonObject).enqueue(new Callback<Event>() {
                                    @Override
                                    public void onResponse(Call<Event> call, Response<Event> response) {
                                        if (response.isSuccessful()) {
                                            dismissSpinner(spinner);
                                            Event event = response.body();
                                            // The response body has the locally chosen recipient
                                            // lists attached before it is returned to the caller
                                            // under "event".
                                            event.setSections(sections);
                                            event.setChildren(children);
                                            event.setGuardians(guardians);
                                            Toast.makeText(EditEventActivity.this,
                                                    R.string.modify_event_successfully, Toast.LENGTH_SHORT).show();
                                            Intent data = new Intent();
                                            data.putExtra("event", event);
                                            setResult(RESULT_OK, data);
                                            finish();
                                        } else {
                                            Toast.makeText(EditEventActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
                                            dismissSpinner(spinner);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Event> call, Throwable t) {
                                        dismissSpinner(spinner);
                                        Toast.makeText(EditEventActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                                        // On a network failure the screen stays open with its
                                        // input.
                                    }
                                });
                            } else {
                                // The creation response body is never read; only the HTTP status
                                // decides the outcome, and the result carries no data.
                                restClient.newEvent(jsonObject).enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        // Only a successful HTTP status is treated as a success
                                        // here.
                                        dismissSpinner(spinner);
                                        if (!response.isSuccessful()) {
                                            Toast.makeText(EditEventActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        Toast.makeText(EditEventActivity.this, R.string.new_event_successfully, Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        dismissSpinner(spinner);
                                        // A transport failure keeps the screen and its input open.
                                        Toast.makeText(EditEventActivity.this, "Merci de ré-essayer", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
                break;
        }
        // Reached for every item, including after finish() or while a save is still in flight.
        return super.onOptionsItemSelected(item);
    }


    //Get reminder spinner value
    private String getAlertNumber()
    {
        // Uses the position directly, so the first entry sends "0".
        return String.valueOf(spinnerNumbers.getSelectedItemPosition());
    }

    //Get reminder time unit
    private String getAlertTimeUnit()
    {
        // Positions 0, 1 and 2 map to minutes, hours and days; any other position falls back to
        // minutes.
        switch (spinnerTimeUnit.getSelectedItemPosition())
        {
            case 0:
                return "minutes";
            case 1:
                return "hours";
            case 2:
                return "days";
        }
        return "minutes";
    }

    private String getAlertString(){
        // Positions 1 to 9 map to fixed labels; 0 or any other position yields "None".
        String res = "None";

        switch (spinnerNumbers.getSelectedItemPosition()){
            case 1:
                res = "At time of event";
                break;
            case 2:
                res = "5 minutes before";
                break;
            case 3:
                res = "15 minutes before";
                break;
            case 4:
                res = "30 minutes before";
                break;
            case 5:
                res = "1 hour before";
                break;
            case 6:
                res = "2 hours before";
                break;
            case 7:
                res = "1 day before";
                break;
            case 8:
                res = "2 days before";
                break;
            case 9:
                res = "1 week before";
                break;

        }

        return res;
    }

    /**
     * Treats the spinner position as a count in the chosen unit: position 2 with hours (multi 60)
     * gives 2 × 60 = 120 minutes before the start, and the result is true if that moment has
     * already passed.
     */
    private boolean checkAlertDateBeforeNow(){
        int alertNumber = spinnerNumbers.getSelectedItemPosition();
        int multi = 1;
        int alertTimeUnit = spinnerTimeUnit.getSelectedItemPosition();

        switch (alertTimeUnit) {
            case 0:
                multi = 1;
                break;
            case 1:
                multi = 60;
                break;
            case 2:
                multi = 1440;
                break;
        }

        Calendar tmpDate = Calendar.getInstance();
        tmpDate.setTime(startDate.getTime());
        // Negated so the reminder falls before the start.
        tmpDate.add(Calendar.MINUTE, -alertNumber * multi);

        return tmpDate.before(Calendar.getInstance());
    }

    /**
     * Reads the number spinner as fixed presets instead: 0 means no reminder and always returns
     * false, 1 is the start itself, and 2 to 9 subtract 5 minutes up to 7 days.
     */
    private boolean alertDateBeforeNow(){
        Calendar tmpCloneDate = Calendar.getInstance();
        tmpCloneDate.setTime(startDate.getTime());

        switch (spinnerNumbers.getSelectedItemPosition()){
            case 0:
                return false;
            case 1:
                break;
            case 2:
                tmpCloneDate.add(Calendar.MINUTE, -5);
                break;
            case 3:
                tmpCloneDate.add(Calendar.MINUTE, -15);
                break;
            case 4:
                tmpCloneDate.add(Calendar.MINUTE, -30);
                break;
            case 5:
                tmpCloneDate.add(Calendar.HOUR, -1);
                break;
            case 6:
                tmpCloneDate.add(Calendar.HOUR, -2);
                break;
            case 7:
                tmpCloneDate.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 8:
                tmpCloneDate.add(Calendar.DAY_OF_MONTH, -2);
                break;
            case 9:
                tmpCloneDate.add(Calendar.DAY_OF_MONTH, -7);
                break;
        }

        // Unlisted positions leave the date at the start, like position 1.
        return tmpCloneDate.before(Calendar.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only RESULT_OK replaces the three lists and refreshes the summary; a cancelled picker keeps
     * the previous selection.
     */
    void onResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            children = intent.getParcelableArrayListExtra("SELECTED_CHILDREN");
            sections = intent.getParcelableArrayListExtra("SELECTED_SECTIONS");
            guardians = intent.getParcelableArrayListExtra("SELECTED_GUARDIANS");
            shareDetails.setText(toShareWithInfo(sections, children, guardians));
        }
    }

    /**
     * Passes the current selections so the picker opens with them already chosen.
     */
    void sharedListBar(){
            ChildrenAndSectionsActivity_
            .intent(this)
            .selectedChildren(children)
            .selectedSections(sections)
            .selectedGuardians(guardians)
            .startForResult(CHILDREN_AND_SECTIONS);
    }


    void startDay(){
        DatePickerDialog startDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // set(year, month, day) keeps the hour and minute; the month is zero-based, as
                // DatePicker supplies it.
                startDate.set(year, month, day);
                startDay.setText(DateFormats.WEEK_DATE.format(startDate.getTime()));
                // Moves the end onto the new start day and, if it is still earlier, copies the
                // start's time too: start 6th at 10:00 with end 3rd at 09:00 gives end 6th at
                // 09:00, still earlier, so end becomes 6th at 10:00.
                if (startDate.after(endDate)) {
                    endDate.set(year, month, day);
                    endDay.setText(DateFormats.WEEK_DATE.format(endDate.getTime()));
                    if (startDate.after(endDate)) {
                        endDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
                        endDate.set(Calendar.MINUTE, startDate.get(Calendar.MINUTE));
                        endTime.setText(DateFormats.TIME_ONLY.format(endDate.getTime()));
                    }
                }
            }
        }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        startDialog.setCanceledOnTouchOutside(true);
        startDialog.show();
    }

    void startTime(){
        TimePickerDialog startTimeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startDate.set(Calendar.MINUTE, minute);
                startTime.setText(DateFormats.TIME_ONLY.format(startDate.getTime()));
                // Only the end's hour and minute are copied, so an end on an earlier day can stay
                // before the start; the confirm check still catches it.
                if (startDate.after(endDate)) {
                    endDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    endDate.set(Calendar.MINUTE, minute);
                    endTime.setText(DateFormats.TIME_ONLY.format(endDate.getTime()));
                }
            }
        }, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), true);
        startTimeDialog.setCanceledOnTouchOutside(true);
        startTimeDialog.show();
    }


    void endDay(){
        DatePickerDialog endDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Changing the end never moves the start; ordering is checked only on confirm.
                endDate.set(year, month, day);
                endDay.setText(DateFormats.WEEK_DATE.format(endDate.getTime()));
            }
        }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        endDialog.setCanceledOnTouchOutside(true);
        endDialog.show();
    }

    void endTime(){
        TimePickerDialog endTimeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endDate.set(Calendar.MINUTE, minute);
                endTime.setText(DateFormats.TIME_ONLY.format(endDate.getTime()));
            }
        }, endDate.get(Calendar.HOUR_OF_DAY), endDate.get(Calendar.MINUTE), true);
        endTimeDialog.show();
    }

    void allDayLayout(){
        // Only flips the switch; checkAllDay() applies the matching visibility.
        checkAllDay.setChecked(!checkAllDay.isChecked());
    }

    void checkAllDay(){
        // Hiding the time buttons does not clear the hours and minutes, so they are still sent in
        // starts_at and ends_at.
        if (checkAllDay.isChecked()) {
            startTime.setVisibility(View.GONE);
            endTime.setVisibility(View.GONE);
        } else {
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
