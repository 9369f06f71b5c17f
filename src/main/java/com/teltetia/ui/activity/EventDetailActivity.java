/*
 * Displays a single event and lets users who are not guardians open it in the editor. init() sets
 * the edit button's visibility and fills the fields through showEvent(). editButton() starts the
 * editor for request 102, and onEdited() redraws with the returned event and marks this screen's
 * result as OK.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Event;

import java.util.ArrayList;

/**
 * Shows one event; staff can open it in the editor, and an edited event is shown again and
 * reported to the caller as a change.
 */
public class EventDetailActivity extends BaseActivity {

    /**
     * Must equal the request code that the subclass's onActivityResult routes to onEdited.
     */
    private static final int EDIT_EVENT = 102;

    Event event;
    boolean fromMainActivity;

    TextView titleField;
    TextView timeField;
    TextView descriptionField;
    TextView alertField;
    TextView shareDetails;
    Button editButton;

    void init() {
        initCustomActionBar(getString(R.string.events), true, this);
        // Guardians get no edit button; every other user sees it.
        editButton.setVisibility(userManager.getCurrentAccount().getUser().isGuardian() ? View.GONE : View.VISIBLE);
        showEvent();
    }

    private void showEvent() {
        titleField.setText(event.getTitle());
        String time = event.getTimeInfo();
        // An end time is appended only for a one-day event with a non-empty end that differs from
        // its start; a multi-day event, or one whose start and end match, shows getTimeInfo()
        // alone.
        if (event.oneDay() && !TextUtils.isEmpty(event.getEndsAt()) && !event.getStartsAt().equals(event.getEndsAt())) {
            time += " - " + event.getEndTimeString();
        }
        timeField.setText(time);
        descriptionField.setText(event.getDescription());
        descriptionField.setVisibility(TextUtils.isEmpty(event.getDescription()) ? View.GONE : View.VISIBLE);
        alertField.setText(event.getAlert());
        // Null lists become empty lists, so toShareWithInfo always receives three lists.
        shareDetails.setText(toShareWithInfo(
                event.getSections() != null ? event.getSections() : new ArrayList<>(),
                event.getChildren() != null ? event.getChildren() : new ArrayList<>(),
                event.getGuardians() != null ? event.getGuardians() : new ArrayList<>()));
    }

    void editButton() {
        EditEventActivity_.intent(this).event(event).startForResult(EDIT_EVENT);
    }

    void onEdited(int resultCode, Intent data) {
        // Any result other than OK leaves both the screen and its result unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("event")) {
                event = data.getParcelableExtra("event");
                showEvent();
            }
            // Set even when no event came back, so the caller learns of the edit either way.
            setResult(RESULT_OK);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so it follows the same rule about returning
            // to the main screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened from outside the main screen (a notification), going back leads to the main screen.
     */
    @Override
    public void onBackPressed() {
        if (!fromMainActivity) {
            MainActivity_.intent(this).start();
        }
        super.onBackPressed();
    }
}
