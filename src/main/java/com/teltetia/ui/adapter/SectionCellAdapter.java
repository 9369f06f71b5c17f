/*
 * Lists sections as section_suivi_cell rows, reusing recycled row views. Each row shows the
 * section name and keeps the section's id and tag-to-find in a SectionHolder stored as the row's
 * tag. The same tag-to-find value is also set on the name view. The inflater is obtained once in
 * the constructor and reused for every new row.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Section;

import java.util.ArrayList;

public class SectionCellAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied; getCount and getItem read it directly.
     */
    private ArrayList<Section> mDataSource;

    public SectionCellAdapter(Context context, ArrayList<Section> items) {
        mContext = context;
        mDataSource = items;
        // Looked up once here, so getView can inflate without fetching the service each time.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.section_suivi_cell,null);
        }

        Section section = getItem(position);
        // The holder is made only when the view is first created; the tag, name and id are
        // refreshed on every call, so a recycled view describes the section it now shows.
        SectionHolder holder = (SectionHolder) convertView.getTag();
        if(holder == null){
            holder = new SectionHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sectionTextView);


            convertView.setTag(holder);
        }
        // The name view carries the section's tag-to-find, so anything holding only that TextView
        // can read back which section it shows.
        holder.name.setTag(section.getTagToFind());
        holder.tag = section.getTagToFind();
        holder.name.setText(section.getName());

        holder.id = section.getId();

        return convertView;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Section getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so an id matches a section only as long as the list order
        // stays the same.
        return i;
    }


}
