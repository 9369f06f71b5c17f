/*
 * Adds an event to the device calendar through the calendar content provider. The entry point
 * first checks both calendar permissions. If either is missing, it only requests them (when given
 * an Activity) and returns. Otherwise it finds a visible calendar the user can write to,
 * preferring the primary one, inserts the event there and shows a toast on success.
 */
package com.teltetia.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.TimeZone;

/**
 * Writes an event into the user's own calendar through the calendar provider.
 */
public class CalendarGesture {

    /**
     * Identifies this request in the activity's onRequestPermissionsResult.
     */
    private static final int CALENDAR_PERMISSION_REQ_CODE = 17;

    /**
     * Adds the event to the first writable visible calendar, the primary one when there is one.
     * The muid (the kind of booking, e.g. "videocall") goes into the description. Without the
     * calendar permissions they are asked for and nothing is written; the user taps again.
     */
    public static void saveToPersonnalCalendar(Context context, String title, String muid, Date start, Date end, boolean allDay) {
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // A non-Activity context cannot show the permission dialog, so the method returns
            // without asking.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions, CALENDAR_PERMISSION_REQ_CODE);
            }
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        // Contributor access or higher is needed to add events. Sorting IS_PRIMARY descending puts
        // the primary calendar first, and only the first row is read.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        }
        // Still -1 when no calendar matched or the query returned null.
        if (calendarId == -1) {
            Toast.makeText(context, "Aucun calendrier disponible", Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, muid);
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        // All-day events are stored in UTC. Timed events take the device's time zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
        // insert returns null on failure, and then no toast appears.
        if (resolver.insert(CalendarContract.Events.CONTENT_URI, values) != null) {
            Toast.makeText(context, "Ajouté à votre calendrier", Toast.LENGTH_LONG).show();
        }
    }
}
