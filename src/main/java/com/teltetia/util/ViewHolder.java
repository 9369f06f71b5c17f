/*
 * Caches child lookups for a reusable row view by storing the holder in the view's tag and
 * remembering each found child by id.
 */
package com.teltetia.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * A true flag binds a new holder to the view. A false flag assumes the view was bound earlier
     * and reads that holder back from the tag.
     */
    public static ViewHolder get(View convertView, boolean reuse) {
        if (reuse) {
            return new ViewHolder(convertView);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    public <T extends View> T getViews(int id) {
        View view = views.get(id);
        // A null result from findViewById is cached too, but it reads back as null, so the search
        // simply repeats.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
