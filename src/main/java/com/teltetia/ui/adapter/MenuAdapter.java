/*
 * Builds rows for a side menu from a list of menu items, choosing for each one between a divider
 * row and a row with text and an icon. A new view is inflated for every row, and convertView is
 * not reused.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.ui.activity.MenuActivity;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    Context context;
    ArrayList<MenuActivity.Item> items;

    public MenuAdapter(Context context, ArrayList<MenuActivity.Item> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuActivity.Item current = items.get(position);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View rowView = null;
        // A null item, an item without text, or text exactly "Divider" all produce a divider row,
        // so no menu entry can show that word as its label.
        if (current == null || current.getTexte() == null || "Divider".equals(current.getTexte())) {
            rowView = inflater.inflate(R.layout.item_devider, null);
        } else {
            rowView = inflater.inflate(R.layout.item_menu, null);
            TextView rowTextView = (TextView) rowView.findViewById(R.id.item_text);
            ImageView rowImageView = (ImageView) rowView.findViewById(R.id.item_icon);
            rowTextView.setText(current.getTexte());
            // The icon value is used as a drawable resource id.
            rowImageView.setImageResource(current.getIcon());
        }
        return rowView;
    }
}
