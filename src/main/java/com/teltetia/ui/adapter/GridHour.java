/*
 * Lays out a grid of time-slot labels, keeps at most one selected slot as a string, and when the
 * day is today greys out the slots too close to the current hour. Selecting a slot stores it and
 * redraws the whole grid so the previous choice loses its highlight, while tapping the selected
 * slot again clears it and repaints only that card. Greyed cards get alpha 0.5, which the click
 * handler uses to ignore taps on them.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetia.R;

import java.util.ArrayList;
import java.util.Date;

public class GridHour extends BaseAdapter {
    private ArrayList<String> hours;
    protected int originalImageHeight;
    private Context context;
    /**
     * The empty string means no slot is chosen; each hour label is compared with it by string
     * equality.
     */
    private String selected;
    /**
     * Defaults to true, so slots close to the current hour are disabled until setToday(false) is
     * called.
     */
    private boolean istoday = true;

    public ArrayList<String> getHours() {
        return hours;
    }

    public void setHours(ArrayList<String> hours) {
        this.hours = hours;
        notifyDataSetChanged();
    }

    public GridHour(ArrayList<String> hours, Context context) {
        this.context = context;
        this.hours = hours;
        this.selected = "";
    }

    /**
     * Keeps the same list object when one exists, so a caller holding it through getHours sees it
     * emptied too.
     */
    public void clear(){
        if(hours != null)
            this.hours.clear();
        else this.hours = new ArrayList<>();
        notifyDataSetChanged();
    }

    public String getSelected() {
        return selected;
    }

    public void setToday(Boolean today){
        this.istoday = today;
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one here, so the grid shows zero slots instead of
        // failing.
        if(hours == null)
            hours = new ArrayList<>();
        return hours.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return hours.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String hour = hours.get(position);


        final View cView = LayoutInflater.from(context).inflate(R.layout.item_hour, null);
        TextView hourTxt = (TextView) cView.findViewById(R.id.hour);
        hourTxt.setText(hour);
        final RelativeLayout card = cView.findViewById(R.id.back);
        card.setAlpha(1f);

        if(selected.equals(hour)){
            hourTxt.setTextColor(context.getResources().getColor(R.color.white));
            // Below API 21 background tint is not available, so the plain background color is set
            // instead; the same switch repeats for every color change in this method.
            if (Build.VERSION.SDK_INT >= 21)
                card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.yellow_perso)));
            else
                card.setBackgroundColor(context.getResources().getColor(R.color.yellow_perso));
        }
        else {
            hourTxt.setTextColor(context.getResources().getColor(R.color.black));
            if (Build.VERSION.SDK_INT >= 21)
                card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
            else
                card.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only cards left at full alpha react, because slots greyed by the today check
                // below have alpha 0.5.
                if (card.getAlpha() == 1f) {
                    if (selected.equals(hour)) {
                        if (Build.VERSION.SDK_INT >= 21)
                            card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                        else
                            card.setBackgroundColor(context.getResources().getColor(R.color.white));
                        // Clearing repaints only this card, without notifyDataSetChanged, since no
                        // other card has to change.
                        selected = "";
                        hourTxt.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        selected = hour;
                        // The whole grid is redrawn so the previously selected card returns to
                        // white and this one gets the highlight.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        if(istoday){
            // The first two characters must be the hour digits, for example "09:30" parses to 9; a
            // label with fewer than two leading digits makes this fail.
            String s = hour.substring(0, 2);
            // A slot stays open only if it starts at least two hours after the current hour: at
            // 14:20, 14 + 1 = 15, so "15:00" is greyed while "16:00" stays open.
            if((new Date().getHours() + 1) >= Integer.parseInt(s)){
                if (Build.VERSION.SDK_INT >= 21)
                    card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.gray)));
                else
                    card.setBackgroundColor(context.getResources().getColor(R.color.gray));
                card.setAlpha(0.5f);
            }
            else {
                if(selected.equals(hour)){
                    if (Build.VERSION.SDK_INT >= 21)
                        card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.yellow_perso)));
                    else
                        card.setBackgroundColor(context.getResources().getColor(R.color.yellow_perso));
                }
                else {
                    if (Build.VERSION.SDK_INT >= 21)
                        card.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                    else
                        card.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                // Reset to full alpha so the click handler keeps accepting taps on this card.
                card.setAlpha(1f);
            }
        }


        return cView;

    }

}
