/*
 * Holds an event's text, alert settings, start and end timestamps, lists of sections, children and
 * guardians, and a DateState. The timestamps stay as strings, and every date getter parses them
 * again. A failed parse gives null, which the string getters turn into an empty string.
 * getTimeInfo combines oneDay with those getters, and getAlert builds display text from app
 * resources reached through Global. writeToParcel, the private constructor and CREATOR move the
 * fields through an Android Parcel.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Event extends BaseModel implements Parcelable {
    private String title;
    private String description;
    private String startsAt;
    private String endsAt;
    private String alertNumber;
    private String alertUnit;
    private ArrayList<Section> sections;
    private ArrayList<Child> children;
    private ArrayList<User> guardians;

    /**
     * Not part of the parcel, so an Event rebuilt by CREATOR has a null state until setState runs.
     */
    private DateState state;

    public void setState(DateState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is shared with the private constructor: six strings, three lists, then the
        // inherited id, so both must change together.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(startsAt);
        dest.writeString(endsAt);
        dest.writeString(alertNumber);
        dest.writeString(alertUnit);
        dest.writeList(sections);
        dest.writeList(children);
        dest.writeList(guardians);
        dest.writeString(id);
    }

    private Event(Parcel in) {
        title = in.readString();
        description = in.readString();
        startsAt = in.readString();
        endsAt = in.readString();
        alertNumber = in.readString();
        alertUnit = in.readString();

        // Each list starts empty before readList fills it, so a list written as null comes back
        // empty, not null.
        sections = new ArrayList<>();
        in.readList(sections, Section.class.getClassLoader());
        children = new ArrayList<>();
        in.readList(children, Child.class.getClassLoader());
        guardians = new ArrayList<>();
        in.readList(guardians, User.class.getClassLoader());

        id = in.readString();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Gives the parsed integer, or 0 for null or non-numeric text: "15" gives 15 and "15m" gives
     * 0.
     */
    public static int getNumberPosition(String number) {
        int position = 0;
        try {
            position = Integer.parseInt(number);
        } catch (NumberFormatException e) {

        }
        return position;
    }

    public static int getTimeUnitPosition(String timeUnit) {
        // Case is ignored: minutes maps to 0, hours to 1 and days to 2, while null or any other
        // text also maps to 0, so "HOURS" gives 1 and "weeks" gives 0.
        int position = 0;
        if ("minutes".equalsIgnoreCase(timeUnit))
            position = 0;
        else if ("hours".equalsIgnoreCase(timeUnit))
            position = 1;
        else if ("days".equalsIgnoreCase(timeUnit))
            position = 2;
        return position;
    }

    public int getNumberPosition() {
        return getNumberPosition(alertNumber);
    }

    public int getTimeUnitPosition() {
        return getTimeUnitPosition(alertUnit);
    }

    public String getAlert() {
        if (!TextUtils.isEmpty(alertNumber) && !TextUtils.isEmpty(alertUnit)) {
            int position = getTimeUnitPosition();
            // The unit index picks from the times_unit array, so that array must stay in minutes,
            // hours, days order; alertNumber "15" with unit "hours" yields "15", the array's
            // second entry and the before_event text, joined by spaces.
            String[] units = Global.getInstance().getResources().getStringArray(R.array.times_unit);
            String alert = alertNumber + " " + units[position] + " " + Global.getInstance().getString(R.string.before_event);
            return alert;
        } else {
            return Global.getInstance().getString(R.string.none);
        }
    }


    public Date getStartDate() {
        Date date = null;
        // Null when startsAt is null or does not parse; nothing is cached, so each call parses
        // again.
        if (startsAt != null)
            try {
                date = DateFormats.parseISO8601(startsAt);
            } catch (ParseException e) {

            }
        return date;
    }

    public Date getEndDate() {
        Date date = null;
        if (endsAt != null)
            try {
                date = DateFormats.parseISO8601(endsAt);
            } catch (ParseException e) {

            }
        return date;
    }

    /**
     * An empty or missing end, or a date that does not parse, counts as one day. Otherwise it
     * compares the year, month and day of both dates in the default time zone.
     */
    public boolean oneDay() {
        if (TextUtils.isEmpty(endsAt))
            return true;
        Date start = getStartDate();
        Date end = getEndDate();
        if (start == null || end == null)
            return true;
        return start.getYear() == end.getYear() &&
                start.getMonth() == end.getMonth() &&
                start.getDate() == end.getDate();
    }

    public String getDateString() {
        return getStartDate() != null ? DateFormats.WEEK_DATE.format(getStartDate()) : "";
    }

    public String getStartDateString() {
        return getStartDate() != null ? DateFormats.DATE_ONLY.format(getStartDate()) : "";
    }

    public String getEndDateString() {
        return getEndDate() != null ? DateFormats.DATE_ONLY.format(getEndDate()) : "";
    }

    public String getStartTimeString() {
        return getStartDate() != null ? DateFormats.TIME_ONLY.format(getStartDate()) : "";
    }

    public String getEndTimeString() {
        return getEndDate() != null ? DateFormats.TIME_ONLY.format(getEndDate()) : "";
    }

    public String getTimeInfo() {
        String info = "";
        if (oneDay()) {
            // A null start can still reach this branch, and the label then stays empty.
            if (getStartDate() != null) {
                // startsAt cannot be null here because a parsed start needs it; an end that
                // differs as text adds the time, while an equal or empty end gives the weekday
                // form alone.
                if (!TextUtils.isEmpty(endsAt) && !startsAt.equals(endsAt)) {
                    info = DateFormats.WEEK_DAY_TIME.format(getStartDate());
                } else {
                    info = DateFormats.WEEK_DAY.format(getStartDate());
                }
            }
        } else {
            // Reached only when both dates parse and fall on different days, giving the two
            // date-only strings joined by " - ".
            info = getStartDateString() + " - " + getEndDateString();
        }
        return info;
    }
}
