/*
 * Binds a list of Event items to RecyclerView cells. Each cell shows three-letter date fragments,
 * a time or day-count label, the capitalised title and a birthday icon. Data enters through addAll
 * and is wiped by clear, and both rebind the whole list. getsArrayList returns the live backing
 * list. The MainActivity given to the constructor inflates the cells, supplies string resources
 * and launches the detail screen for a result, so the request code comes back to it.
 */
package com.teltetia.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.data.model.Event;
import com.teltetia.ui.activity.EventDetailActivity_;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> implements AdapterInterface{

    /**
     * Request code passed to startForResult when a cell is tapped, so the MainActivity can tell
     * this result apart from others.
     */
    private static final int NEED_REFRESH_EVENTS = 101;
    /**
     * Backing list; it starts empty, so getItemCount is 0 until addAll is called.
     */
    ArrayList<Event> events = new ArrayList<>();
    MainActivity context;
    public EventAdapter(MainActivity context){
        this.context = context;

    }

    /**
     * Inflates event_cell with attachToRoot false so RecyclerView can attach the view itself.
     */
    public EventAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View l = LayoutInflater.from(context)
                .inflate(R.layout.event_cell, parent, false);

        return new EventAdapter.MyViewHolder(l);
    }


    public void onBindViewHolder(final EventAdapter.MyViewHolder holder, final int position) {
        // When the holder has no adapter position, the cell is left exactly as it was.
        if(holder.getAdapterPosition() != RecyclerView.NO_POSITION){
            final Event event = events.get(holder.getAdapterPosition());
            if(event == null){
                return;
            }
            // Three-space placeholders keep the substring(0,1)/substring(1) capitalising below
            // from failing when a date string is missing or too short.
            String strDateVerbose = "   ";
            String strDateIntitule= "   ";
            String startDate = "   ";
            if(event.getStartDateString()!= null &&event.getDateString() != null) {
                // Both date strings must be non-null, or all three fields keep their placeholders.
                // For a start string "abcdefgh", strDateVerbose becomes "def" and startDate
                // becomes "abc". A string of exactly 3 characters fails the length > 3 test and
                // keeps the placeholder.
                strDateVerbose = event.getStartDateString().length()>6?event.getStartDateString().substring(3,6):"   ";
                startDate = event.getStartDateString().length()>3?event.getStartDateString().substring(0,3):"   ";
                strDateIntitule = event.getDateString().length()>3?event.getDateString().substring(0,3):"   ";


            }

            // Upper-cases only the first character, so "abc" becomes "Abc".
            holder.date1.setText(strDateVerbose.substring(0,1).toUpperCase() + strDateVerbose.substring( 1 ));
            holder.day1.setText(startDate.substring(0,1).toUpperCase() + startDate.substring( 1 ));
            holder.day_text.setText(strDateIntitule.substring(0,1).toUpperCase() + strDateIntitule.substring( 1 ));

            if(event != null) {
                // A one-day event shows the whole-day label when it has no end or the end equals
                // the start; otherwise it shows "startH - endH".
                if (event.oneDay()) {
                    if (TextUtils.isEmpty(event.getEndsAt()) || event.getStartsAt().equals(event.getEndsAt())) {
                        holder.timeField.setText(context.getResources().getString(R.string.whole_day));
                    } else {
                        holder.timeField.setText(event.getStartTimeString() + "H - " + event.getEndTimeString() + "H");
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(event.getStartDate());

                    Calendar calendarFrom = Calendar.getInstance();
                    calendarFrom.setTime(event.getEndDate());
                    // A multi-day event shows the millisecond gap divided by 86,400,000,
                    // truncated, plus one, so both end days are counted. For example, a 36-hour
                    // gap gives 1 + 1 = 2.
                    long diff = calendarFrom.getTime().getTime() - calendar.getTime().getTime();

                    diff =  1 + (diff / (24 * 60 * 60 * 1000));
                    holder.timeField.setText(diff + " jours");
                }
                // Capitalises the title; a null or empty title clears the text.
                if(holder.content != null && !TextUtils.isEmpty(event.getTitle())){
                    holder.content.setText(event.getTitle().substring(0,1).toUpperCase()+event.getTitle().substring(1));
                } else if(holder.content != null){
                    holder.content.setText("");
                }
                // The birthday icon depends on the displayed text, which is rebound for every
                // event.
                if (holder.content.getText().toString().toLowerCase().startsWith("Anniversaire".toLowerCase())) {
                    holder.birthday.setVisibility(View.VISIBLE);
                } else {
                    holder.birthday.setVisibility(View.GONE);
                }

                // Each bind replaces the listener on the recycled cell. The tap uses the position
                // passed to this bind, checks it against the list size, and opens
                // EventDetailActivity_ with that event and fromMainActivity set to true.
                holder.cellitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(events != null && position >= 0 && position < events.size()){
                            EventDetailActivity_.intent(context).event(events.get(position)).fromMainActivity(true).startForResult(NEED_REFRESH_EVENTS);

                        }
                    }
                });
            }
        }

    }


    public int getItemCount() {
        return events.size();
    }

    @Override
    public void clear() {
        if(events != null){
            events.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void remove(Object object) {

    }

    @Override
    public void addAll(List list) {

        // Appends to the existing items rather than replacing them; a null list still triggers a
        // full rebind.
        if(events == null){
            events = new ArrayList<>();
        }
        if(list != null){
            events.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public List getsArrayList() {
        return events;
    }


    /**
     * Caches the event_cell views so each bind avoids findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView timeField;
        TextView content;
        TextView date1;
        TextView day1;
        TextView day_text;
        RelativeLayout cellitem;
        ImageView birthday;

        public MyViewHolder(View view) {
            super(view);
            timeField = (TextView) view.findViewById(R.id.timeField);
            content = (TextView) view.findViewById(R.id.content);
            date1 = (TextView) view.findViewById(R.id.event_date1);
            day1 = (TextView) view.findViewById(R.id.event_day1);
            day_text = (TextView) view.findViewById(R.id.event_day_text);
            birthday = (ImageView) view.findViewById(R.id.birthday);
            cellitem = (RelativeLayout) view.findViewById(R.id.cellitem);
        }
    }


}
