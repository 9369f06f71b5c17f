/*
 * Lists children in a ListView, showing each child's name, the number of ratings that carry a
 * comment, and the average rating, with a star icon tinted by the first digit of that average.
 * getView inflates a new row on every call instead of reusing convertView, and every item id is 0.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;

import java.util.ArrayList;

public class SchoolAdvisorListAdapter extends BaseAdapter {
    Context context;
    ArrayList<Child> children;

    public SchoolAdvisorListAdapter(Context context, ArrayList<Child> children) {
        this.context = context;
        this.children= children;
    }

    @Override
    public int getCount() {
        // children must be non-null.
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the same id for every row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Child child = children.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the root layout params in
        // item_rating_school are not applied.
        View vi = inflater.inflate(R.layout.item_rating_school, null);

        TextView name = (TextView) vi.findViewById(R.id.content);
        ImageView rateStar = (ImageView) vi.findViewById(R.id.rate_star);
        TextView nbrnote = (TextView) vi.findViewById(R.id.nbrnote);
        TextView rate = (TextView) vi.findViewById(R.id.rate);

        name.setText(child.getName());

        if (child.getRatings_with_comment()!= null) {
            // Counts only the ratings that have a comment; a null list shows "0".
            nbrnote.setText(child.getRatings_with_comment().size()+"");
        } else {
            nbrnote.setText("0");
        }

        rate.setText(child.getRatings_average());

        // ratings_average must be non-null and start with a digit, or parseInt throws. "4.2" gives
        // 4 and the fourth tint, while 0 or a digit above 5 leaves the star untinted.
        if(child.getRatings_average().length() >= 1) {
            int n = Integer.parseInt(child.getRatings_average().substring(0, 1));
            switch (n) {
                case 1:
                    rateStar.setColorFilter(Color.parseColor("#e25953"));
                    break;
                case 2:
                    rateStar.setColorFilter(Color.parseColor("#ff7700"));
                    break;
                case 3:
                    rateStar.setColorFilter(Color.parseColor("#ffbf00"));
                    break;
                case 4:
                    rateStar.setColorFilter(Color.parseColor("#bbd217"));
                    break;
                case 5:
                    rateStar.setColorFilter(Color.parseColor("#00a050"));
                    break;
                default:
            }
        }

        return vi;
    }

    private LayoutInflater inflater;

    private LayoutInflater getInflater() {
        // Creates the inflater on first use and reuses it after that.
        if (inflater == null)
            inflater = LayoutInflater.from(context);

        return inflater;
    }

}
