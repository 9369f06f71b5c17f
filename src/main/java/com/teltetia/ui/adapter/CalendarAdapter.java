/*
 * Renders one grid cell per EventCalendar day of a month view, and offers static helpers that
 * compare Calendar and Date values by day or by month. For each cell, getView sets the day
 * number's colour from two things: whether the day lies in the displayed month, and whether it
 * carries a DateState. It shows a selection marker when the day equals selectedDate and a today
 * marker when it falls on the current date, then picks a background from the state. The month and
 * selectedDate fields are read on every getView call, so callers change them through the setters
 * and then let the grid redraw.
 */
package com.teltetia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.DateState;
import com.teltetia.data.model.EventCalendar;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.view.TintableImageView;
import com.teltetia.util.ViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends ArrayAdapter<EventCalendar> {
	
    private MainActivity context;
    private LayoutInflater inflater;
    
    /**
     * Only its MONTH field is compared against each cell, so leading and trailing days from
     * neighbouring months get the not-this-month colour.
     */
    private Calendar month;	
    /**
     * May be null, in which case no cell shows the selection marker. Calendar.equals compares the
     * exact instant and calendar settings, so only a Calendar matching the cell's date to the
     * millisecond selects it.
     */
    private Calendar selectedDate;
    
    public CalendarAdapter(MainActivity context, Calendar month, List<EventCalendar> dates) {
    	// Layout resource 0 is passed because getView inflates its own layout; a null list leaves
    	// the adapter empty.
    	super(context,0);
        this.context = context;
        this.month = month;
        if (dates !=null)
        	addAll(dates);
        
    }
    
    /**
     * Creates the inflater on first use and reuses it for every later row.
     */
    private LayoutInflater getInflater() {
    	if (inflater == null)
    		inflater = LayoutInflater.from(context);
    	return inflater;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	EventCalendar item = getItem(position);
    	Calendar date = item.getDate();
    	// True only when the row is freshly inflated; it is passed to ViewHolder.get together with
    	// the view.
    	boolean needUpdate = false;
    	if (convertView == null) {
			convertView = getInflater().inflate(R.layout.calendar_day_item, null);    			   
    		needUpdate = true;
    	}
    	ViewHolder holder = ViewHolder.get(convertView, needUpdate);
    	TextView day  = (TextView) holder.getViews(R.id.day);
    	ImageView currentDay = (ImageView) holder.getViews(R.id.currentDay);
    	ImageView selection = (ImageView) holder.getViews(R.id.selection);
		TintableImageView state = (TintableImageView) holder.getViews(R.id.state);
		// The colour filters are reapplied on every bind, whether the row is new or recycled.
		currentDay.setColorFilter(context.getResources().getColor(R.color.calendar_today));
		selection.setColorFilter(context.getResources().getColor(R.color.calendar_dot));
    	// The out-of-month colour wins over any state. A next-month day marked Whole_Day still
    	// gets the not-this-month colour, while an in-month day is white when it has a state and
    	// black when its state is None.
    	if (date.get(Calendar.MONTH) != month.get(Calendar.MONTH))
    		day.setTextColor(context.getResources().getColor(R.color.calendar_day_not_this_month));
    	else
    		if (item.getState() != DateState.None)
    			day.setTextColor(context.getResources().getColor(R.color.white));
    		else
    			day.setTextColor(context.getResources().getColor(R.color.black));
    	day.setText("" + date.get(Calendar.DATE));
    	if (date.equals(selectedDate)) {
    		selection.setVisibility(View.VISIBLE);
    	} else {
    		selection.setVisibility(View.GONE);
    	}
    	// A fresh "now" is taken on each call, so the today marker follows the device clock at
    	// bind time.
    	if (isSameDay(Calendar.getInstance(),date)) {    	
    		currentDay.setVisibility(View.VISIBLE);
    	} else {
    		currentDay.setVisibility(View.GONE);    		
    	}
    	// One_Day, Start_Day and End_Day share one drawable and Whole_Day has its own; None and
    	// any other state fall to the clear colour, which also resets a recycled cell.
    	switch (item.getState()) {
    	case One_Day:
    		state.setImageResource(R.drawable.one_day_bg2);
    		break;
    	case Start_Day:
    		state.setImageResource(R.drawable.one_day_bg2);
    		break;
    	case End_Day:
    		state.setImageResource(R.drawable.one_day_bg2);
    		break;
    	case Whole_Day:
    			state.setImageResource(R.drawable.whole_day_bg);
    		break;
    	default:
    		state.setImageResource(R.color.clear);
    	}
        return convertView;
    }

    
    /**
     * Compares year, month and day of month only, so 10:00 and 23:59 on the same date give true;
     * time of day is ignored.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
    	return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Both Dates are placed in default-time-zone Calendars before the field comparison, so the
     * result follows the device's zone.
     */
    public static boolean isSameDay(Date d1, Date d2) {
    	Calendar c1 = Calendar.getInstance();
    	Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
    	c2.setTime(d2);
    	return isSameDay(c1,c2);
    }
    
    /**
     * With byMonth set, only year and month must match: 3 March and 28 March of one year give
     * true, while March 2023 against March 2024 give false.
     */
    public static  boolean isSame(Date date, Calendar day, boolean byMonth) {
    	Calendar c1 = Calendar.getInstance();
    	c1.setTime(date);
    	if (byMonth) {
        	return c1.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == day.get(Calendar.MONTH);    		
    	}
    	else
    		return isSameDay(c1, day);
    }

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Calendar selectedDate) {
		this.selectedDate = selectedDate;
	}

	public Calendar getMonth() {
		return month;
	}

	public void setMonth(Calendar month) {
		this.month = month;
	}

}
