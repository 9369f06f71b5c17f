/*
 * ViewPager adapter with one page per date string in dd/MM/yyyy form; each page shows the weekday,
 * day number and month name, or the raw string if it does not parse. getDate and getItem give
 * bounds-checked access that returns null when the index is out of range, and getNextDate adds one
 * calendar day. Pages are their own keys: instantiateItem returns the inflated view, and
 * isViewFromObject compares by identity.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayPagerAdapter extends PagerAdapter {
    public int currentPosition = 0;
    private ArrayList<String> dates;
    private Context context;
    private Activity activity;
    private ViewPager pager;

    private String language;

    public DayPagerAdapter(ArrayList<String> dates, Context c, Activity m, ViewPager p) {
        context = c;
        this.dates = dates;
        this.activity = m;
        pager = p;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the pager after adding dates.
     */
    public void addAll(ArrayList<String> list) {
        if (this.dates == null) {
            dates = new ArrayList<>();
        } else if (list != null) {
            dates.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    /**
     * Unlike addAll, this notifies, so the pager asks getItemPosition about every page and
     * rebuilds them.
     */
    public void clear() {
        if (this.dates != null) {
            dates.clear();
        } else {
            this.dates = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public Date getDate(int pos) {
        if (dates != null && pos >= 0 && pos < dates.size()) {
            // Expects a two-digit day and month and a four-digit year separated by slashes; a
            // string that does not parse gives null rather than an exception.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                return format.parse(dates.get(pos));
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getItem(int pos) {
        if (dates != null && pos >= 0 && pos < dates.size()) {
            return dates.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Maps a page view back to its index through the view's tag; a tag not found in dates returns
     * POSITION_NONE, which makes the pager destroy and recreate that page.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        int index = dates.indexOf(view.getTag());
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object key) {
        return (view == key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String date = dates.get(position);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date myDate = null;
        try {
            myDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        View v = LayoutInflater.from(context).inflate(R.layout.day_item, container, false);
        ((TextView) v.findViewById(R.id.day)).setText(myDate != null ? new SimpleDateFormat("E:d:MMMM").format(myDate).replaceAll(":", " ") : date);

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Only removes the view; instantiateItem adds it to the container, so the two calls stay
        // paired.
        container.removeView((View) object);
    }

    /**
     * currentPos must hold a valid, parseable date, since getDate returns null otherwise and
     * Calendar.setTime(null) throws. Adding one DATE rolls over month and year ends, so the last
     * day of a month moves to the first day of the next.
     */
    public Date getNextDate(int currentPos) {
        Date myDate = this.getDate(currentPos);

        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }
}
