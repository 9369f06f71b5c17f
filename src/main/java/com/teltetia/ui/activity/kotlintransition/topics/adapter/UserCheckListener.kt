package com.teltetia.ui.activity.kotlintransition.topics.adapter

import droidninja.filepicker.views.SmoothCheckBox

/**
 * Adds the row's user to the adapter's selection when checked and removes it when unchecked. The
 * name list changes only with the id set, so a repeated state keeps it as it is.
 */
class UserCheckListener(val adapter: ParticipantsAdapter, val holder: ParticipantsAdapter.ItemViewHolder) :
    SmoothCheckBox.OnCheckedChangeListener {

    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
            val user = adapter.sharingListFiltered[holder.adapterPosition]
            if (isChecked) {
                if (adapter.userIdsSet.add(user.id)) {
                    adapter.sharingString = adapter.sharingString + user.name + ","
                }
            } else {
                if (adapter.userIdsSet.remove(user.id)) {
                    adapter.sharingString = ("," + adapter.sharingString).replaceFirst("," + user.name + ",", ",").substring(1)
                }
            }
        }
    }
}
