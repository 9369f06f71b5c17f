/*
 * Selects or clears every user id in the adapter's filterset at once, by adding them to or
 * removing them from usersIdSet, then redraws the whole list.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import droidninja.filepicker.views.SmoothCheckBox

class AllCheckListener(val adapter: ParticipantsAdapter
                       )
    : SmoothCheckBox.OnCheckedChangeListener {


    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {


        if (isChecked) {

            adapter.usersIdSet.addAll(adapter.filterset)

        } else {

            adapter.usersIdSet.removeAll(adapter.filterset)

        }
        // The redraw is posted to the next animation frame instead of running inside the checkbox
        // callback.
        checkBox.postOnAnimation  {
            adapter.notifyDataSetChanged()
        }

    }
}
