/*
 * Decorates calendar days listed in a set with the background drawable chosen by a DateState and
 * with white text. The library calls shouldDecorate for each day, then applies decorate to the
 * days that match.
 */
package com.teltetia.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.teltetia.R;
import com.teltetia.data.model.DateState;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Set;

public class EventGesture implements DayViewDecorator {

    Set eventCalendar;
    int backgroud;
    Activity activity;
    DateState state;

    /**
     * Each of the four handled states picks its own drawable; for any other state the field keeps
     * its default of 0.
     */
    public EventGesture(Activity context, Set events, DateState state) {

        this.eventCalendar = events;
        activity=context;
        this.state=state;
        if(state.equals(DateState.One_Day))
            backgroud= R.drawable.event;

        if(state.equals(DateState.Start_Day))
            backgroud= R.drawable.event_first_day;

        if(state.equals(DateState.End_Day))
        backgroud= R.drawable.event_last_day;

        if(state.equals(DateState.Whole_Day))
        backgroud= R.drawable.event_whole_day;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A day is matched by its string form, so the set must hold strings built from
        // CalendarDay.toString().
        String evnetDay = ""+day;
        return eventCalendar.contains(evnetDay);
    }
    @Override
    public void decorate(DayViewFacade view) {
        // Without an activity the drawable cannot be loaded, so nothing is decorated.
        if (activity != null) {
            Drawable drawable= activity.getResources().getDrawable(backgroud);
            if (drawable != null) {
                view.setSelectionDrawable(drawable);
                view.addSpan(new ForegroundColorSpan(Color.WHITE));
            }
        }
    }
}
