/*
 * Keeps a single participant row's checkbox in step with usersIdSet and with the comma-separated
 * names in sharingString. Checking appends "name," and adds the id; unchecking removes both.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import androidx.recyclerview.widget.RecyclerView
import droidninja.filepicker.views.SmoothCheckBox

class SharingCheckListener(val adapter: ParticipantsAdapter, val holder : RecyclerView.ViewHolder)
    : SmoothCheckBox.OnCheckedChangeListener {


    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {

        if (isChecked) {
            if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                // Each name is stored with a trailing comma, so "Ann," becomes "Ann,Bob," when Bob
                // is checked.
                adapter.sharingString =  adapter.sharingString +  adapter.sharingListFiltered[holder.adapterPosition]?.name + ","
                adapter.usersIdSet!!.add(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
            }
            checkBox.postOnAnimation  {


                // uncheckAll runs on the next animation frame, after this callback returns.
                adapter.uncheckAll()
            }
        } else {

            if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                // Removal deletes the first whole "name," entry, so a name that ends another
                // name, like "Ann," inside "Joann,", leaves the other entry intact.
                adapter.sharingString = ("," + adapter.sharingString).replaceFirst("," + adapter.sharingListFiltered[holder.adapterPosition]?.name + ",", ",").substring(1)
                adapter.usersIdSet!!.remove(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
            }


        }


    }
}
