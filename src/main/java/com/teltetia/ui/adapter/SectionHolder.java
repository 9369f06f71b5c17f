/*
 * Per-row holder for section cells: the name view, the section id and the tag-to-find value.
 */
package com.teltetia.ui.adapter;

import android.widget.TextView;

class SectionHolder {

    public TextView name;
    public String id;
    public String tag;
}
