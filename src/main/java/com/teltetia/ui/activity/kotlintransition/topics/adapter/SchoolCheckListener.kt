/*
 * Applies a school row's checkbox change to the adapter's selection sets. Checking adds the school
 * id to scoolidset, adds the school's users from ParticipantsVM.schoolsUser that are in filterset
 * to usersIdSet, and adds its sections from schoolSessions to sectionsIdSet. Unchecking removes
 * the same ids, and it removes users without the filter test. Each branch acts only when the
 * school's current membership in scoolidset differs from the new state, and only then posts a full
 * redraw.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import androidx.recyclerview.widget.RecyclerView
import com.teltetia.ui.activity.kotlintransition.topics.ParticipantsVM
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import droidninja.filepicker.views.SmoothCheckBox

class SchoolCheckListener(val adapter: ParticipantsAdapter, val holder : RecyclerView.ViewHolder, val currentItem: SharingViewObjectPlus
                          )
    : SmoothCheckBox.OnCheckedChangeListener {


    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        if (isChecked) {

            // A row whose school is already in scoolidset is left as it is and gets no redraw.
            // getOrNull turns a stale position into a null id, which passes this test and is then
            // stopped by the bounds check.
            if (!adapter.scoolidset.contains(adapter.sharingListFiltered.getOrNull((holder as ParticipantsAdapter.ItemViewHolder).adapterPosition)?.id)) {
                if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                    adapter.scoolidset!!.add(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
                    // schoolsUser and schoolSessions are both looked up with the school id's
                    // string form.
                    var schu = ParticipantsVM.schoolsUser!![currentItem!!.id.toString()]
                    var schuu = schu?.toList()
                    if (schuu != null)
                        for (x in schuu!!) {
                            // For example, school users 3 and 5 with filterset {5} select only 5.
                            if (adapter.filterset!!.contains(x.toInt())) {
                                adapter.usersIdSet!!.add(x.toInt())
                            }
                        }
                    // Sections are only touched for schools that have a user entry
                    if (schu != null) {
                        var schs = ParticipantsVM.schoolSessions!![currentItem!!.id.toString()]
                        var schss = schs?.toList()
                        if (schss != null)
                            for (x in schss!!) {
                                adapter.sectionsIdSet!!.add(x.toInt())
                            }
                    }

                }
                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }
            }
        } else {
            // Unchecking acts only on a school that is currently selected, so a repeated uncheck
            // changes nothing.
            if (adapter.scoolidset.contains(adapter.sharingListFiltered.getOrNull((holder as ParticipantsAdapter.ItemViewHolder).adapterPosition)?.id)) {

                if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                    adapter.scoolidset!!.remove(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
                    var schu = ParticipantsVM.schoolsUser!![currentItem!!.id.toString()]
                    var schuu = schu?.toList()
                    if (schuu != null)
                        for (x in schuu!!) {
                            // All of the school's users are removed, including those outside
                            // filterset.
                            adapter.usersIdSet!!.remove(x.toInt())
                        }
                    if (schu != null) {
                        var schs = ParticipantsVM.schoolSessions!![currentItem!!.id.toString()]
                        var schss = schs?.toList()
                        if (schss != null)
                            for (x in schss!!) {
                                adapter.sectionsIdSet!!.remove(x.toInt())

                            }
                    }

                }
                // Posting defers the redraw to the next animation frame instead of running it
                // inside the checkbox callback.
                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }
            }
        }
    }
}
