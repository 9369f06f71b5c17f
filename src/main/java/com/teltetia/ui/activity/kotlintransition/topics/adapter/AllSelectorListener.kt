package com.teltetia.ui.activity.kotlintransition.topics.adapter

import droidninja.filepicker.views.SmoothCheckBox

/**
 * The select-all box of the participants picker: checking it selects every user row the list
 * shows, unchecking it removes them from the selection.
 */
class AllSelectorListener(val adapter: ParticipantsAdapter) : SmoothCheckBox.OnCheckedChangeListener {

    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        for (user in adapter.sharingListFiltered) {
            if (user.type != 0) continue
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
        // The rows' boxes are brought in line on the next frame, after this box's own change.
        checkBox.postOnAnimation {
            adapter.notifyDataSetChanged()
        }
    }
}
