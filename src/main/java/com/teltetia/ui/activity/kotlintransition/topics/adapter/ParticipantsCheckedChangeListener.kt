/*
 * When checked while any section or user id is selected, empties both id sets and defers
 * adapter.clearAll to the next animation frame; adapter.all always receives the new state.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import droidninja.filepicker.views.SmoothCheckBox

class ParticipantsCheckedChangeListener(private val adapter: ParticipantsAdapter) : SmoothCheckBox.OnCheckedChangeListener {
    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        if (isChecked && (adapter.sectionsIdSet.size > 0 || adapter.usersIdSet.size > 0)) {
            adapter.sectionsIdSet.clear()
            adapter.usersIdSet.clear()
            checkBox.postOnAnimation {
                adapter.clearAll()
            }
        }
        adapter.all = isChecked
    }
}
