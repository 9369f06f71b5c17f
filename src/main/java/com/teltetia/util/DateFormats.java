package com.teltetia.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.teltetia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateFormats
{

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Medium-length date format of the default locale.
     */
    public static final DateFormat US_DATE = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Calendar day format. Example: Thu 10 December 2015
     */
    public static final DateFormat WEEK_DATE = new SimpleDateFormat("EEE dd MMMM yyyy");
    /**
     * Calendar date format. Example: 10 December
     */
    public static final DateFormat DATE_ONLY = new SimpleDateFormat("dd MMMM");
    /**
     * Old-fashion time format. Example: 11:00
     */
    public static final DateFormat TIME_ONLY = new SimpleDateFormat("HH:mm");
    /**
     * Calendar day format. Example: Thu 10 December
     */
    public static final DateFormat WEEK_DAY = new SimpleDateFormat("EEE dd MMMM");
    /**
     * Calendar day and time format. Example: Thu 10 December | 11:00
     */
    public static final DateFormat WEEK_DAY_TIME = new SimpleDateFormat("EEE dd MMMM | HH:mm");
    /**
     * ISO 8601 format
     */
    public static final DateFormat ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Short date format.
     */
    public static final DateFormat SHORT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Notification section date format. Example: Mar 1
     */
    public static final DateFormat NOTIFICATION_SECTION = new SimpleDateFormat("MMM d");
    /**
     * Notification section date format with year. Example: Mar 1, 2015
     */
    public static final DateFormat NOTIFICATION_SECTION_WITH_YEAR = new SimpleDateFormat("MMM d, yyyy");
    /**
     * BIRTHDAY date format. Example: 21/01/1991
     */
    public static final DateFormat BIRTHDAY = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * GMT date format. Example: 2017-06-23T12:00:37+0000
     */
    public static final DateFormat GMT= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * These SimpleDateFormat fields are shared statics and are not thread-safe. Use them from one
     * thread only.
     */
    public static final DateFormat PENDING_LIST_TIME = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

    public static final DateFormat GMTFULL = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        // The 'Z' suffix is a literal in the pattern, so the zone it names is set here.
        GMTFULL.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * return a string representing the time ago of the input time from Now()
     */
    public static String getTimeAgo(long time,Context context) {
        // Values below 1e12 are taken as seconds: 1,500,000,000 becomes 1,500,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();
        // Returns null for future or non-positive times, so callers must handle null.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.justnow);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.aminuteago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates: a 49.9-minute gap shows "49".
            return diff / MINUTE_MILLIS + " " + context.getString(R.string.minutesago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.ahourago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS +" "+context.getString(R.string.hoursago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else {
            // 48 hours or more counts whole days: 71 hours shows "2".
            return diff / DAY_MILLIS +" "+context.getString(R.string.daysago);
        }
    }

    public static Date parseGmtFULL(String date) {

        try {
            return GMTFULL.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseNewsFeedDate(String inputStr) throws ParseException {
        // Drops everything from the first '.' on and appends "Z", so "2017-06-23T12:00:37.123Z"
        // becomes "2017-06-23T12:00:37Z". The literal 'Z' means the time zone below is used, not
        // the suffix.
        final String date = inputStr.split("\\.")[0]+"Z";
        String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        TimeZone gmt = TimeZone.getTimeZone("UTC");
        format.setTimeZone(gmt);

        return format.parse(date);
    }

    /**
     * Converting ISO 8601 format in the application's time zone
     *
     * @param date the date in a string representation
     * @return the parsed date, or the current date if the input is null
     * @throws ParseException
     */
    public static Date parseISO8601(String date) throws ParseException
    {
        // Pattern letter Z expects a numeric offset, so a trailing "Z" is rewritten as "+0000".
        if (date != null && date.endsWith("Z")) {
            date = date.substring(0, date.length() - 1)
                    + "+0000";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        TimeZone timeZone = TimeZone.getDefault();
        format.setTimeZone(timeZone);
        Date myDate = new Date();
        Date parsedDate = null;
        try{
            // A null input skips parsing and returns the current time. A ParseException still
            // propagates to the caller.
            if(date != null) {
                parsedDate = format.parse(date);
            }
        }catch(NumberFormatException ex){
            Log.e("DATE PARSING ERREUR ","Erreur on : "+date);
        }
        if ( parsedDate != null )
            return parsedDate;
        return myDate;
    }

    public static String gmtFormat(Date date){
        // This changes the time zone of the shared GMT formatter for every other user of it.
        DateFormats.GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return DateFormats.GMT.format(date);
    }

    public static Date parse(String string, DateFormat format) throws ParseException
    {
        return format.parse(string);
    }

    public static String format(Date date)
    {
        return format(date, false);
    }

    public static String format(Date date, boolean showDate)
    {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DateFormat format;
        if(DateUtils.isToday(date.getTime())) {
            //just show the time
            if(showDate){
                // "hh:mma" is 12-hour time with an AM/PM marker, for example "03:05PM".
                format = new SimpleDateFormat("dd MMMM hh:mma");
            }else{
                format = new SimpleDateFormat("hh:mma");
            }
        }else{

            // Dates outside the current year include the year, so they are not mistaken for this
            // year.
            if (calendar.get(Calendar.YEAR) == currentYear)
                format = new SimpleDateFormat("dd MMMM hh:mma");
            else
                format = new SimpleDateFormat("dd MMMM yyyy hh:mma");
        }
        return format.format(calendar.getTime());
    }

    public static String format24H(Date date, boolean showDate)
    {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DateFormat format;
        if(DateUtils.isToday(date.getTime())) {
            //just show the time
            if(showDate){
                format = new SimpleDateFormat("dd MMMM HH:mm");
            }else{
                format = new SimpleDateFormat("HH:mm");
            }
        }else{

            if (calendar.get(Calendar.YEAR) == currentYear)
                format = new SimpleDateFormat("dd MMMM HH:mm");
            else
                format = new SimpleDateFormat("dd MMMM yyyy HH:mm");
        }
        return format.format(calendar.getTime());
    }
}
