/*
 * Shows schools as numbered rows, each with a selected or unselected marker, and tracks one
 * selected school. The constructor adds every school and selects the first one. Selection is
 * compared by id in both getView and isSelectedChanged. setSelectedSchool replaces the selection,
 * and rows pick up the change when they are next drawn. Row views are recycled through ViewHolder.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.School;
import com.teltetia.util.ViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class SchoolCellAdapter extends ArrayAdapter<School> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with rows through getId().equals, so a different School object with the same id
     * still counts as selected.
     */
    School selectedSchool;

    public School getSelectedSchool() {
        return selectedSchool;
    }

    public void setSelectedSchool(School selectedSchool) {
        this.selectedSchool = selectedSchool;
    }

    public SchoolCellAdapter(Context context,
                             ArrayList<School> schools) {
        super(context, 0);
        this.context = context;
        addAll(schools);
        // The list must hold at least one school, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        this.selectedSchool = schools.get(0);
    }


    private LayoutInflater getInflate() {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
        return this.inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Set to true only when convertView is inflated in this call; ViewHolder.get receives it
        // to know the view is new.
        boolean newView = false;

        School school = getItem(position);

        if (convertView == null) {
            newView = true;
            convertView = getInflate().inflate(R.layout.school_cell, null);
        }
        ViewHolder holder = ViewHolder.get(convertView, newView);

        TextView schoolName = (TextView) holder.getViews(R.id.nameField);
        ImageView selection = (ImageView) holder.getViews(R.id.selection);
        TextView position_rank = (TextView) holder.getViews(R.id.position);
        schoolName.setText(school.getName());
        // The rank is one-based, so position 0 shows "1". It is formatted with the default locale.
        position_rank.setText(String.format(Locale.getDefault(), "%d", (position+1)));

        // Each school and the selected school need a non-null id, because equals is called on
        // getId().
        if (school.getId().equals(selectedSchool.getId())) {
            selection.setImageResource(R.drawable.selected);
        } else {
            selection.setImageResource(R.drawable.unselected);
        }

        return convertView;
    }

    public String getSelectedSchoolName() {
        return selectedSchool.getName();
    }

    public boolean isSelectedChanged(int schoolPosition) {
        School newSchool = getItem(schoolPosition);
        // True when the school at schoolPosition has a different id from the current selection.
        // The selection itself is not changed here.
        return !selectedSchool.getId().equals(newSchool.getId());
    }
}
