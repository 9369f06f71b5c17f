/*
 * Passes a group row's checkbox change down to the group's members, schools and sections. Checking
 * records the row's group id in adapter.groupid. It then adds the group's users from
 * ParticipantsVM.groupesUser that also lie in filterset, the group's schools from groupeSchools,
 * and every section of those schools from schoolSessions. Unchecking takes the same ids back out.
 * Both paths end by redrawing the whole list on the next animation frame.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import androidx.recyclerview.widget.RecyclerView
import com.teltetia.ui.activity.kotlintransition.topics.ParticipantsVM
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import droidninja.filepicker.views.SmoothCheckBox

class GroupCheckListener(val adapter: ParticipantsAdapter, val holder : RecyclerView.ViewHolder, val currentItem: SharingViewObjectPlus
                         )
    : SmoothCheckBox.OnCheckedChangeListener {

    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        // The add path runs only when the row's group is not yet in groupid. For a stale position,
        // getOrNull gives a null id, which still enters this branch and is then stopped by the
        // bounds check below.
        if (isChecked && !adapter.groupid.contains(adapter.sharingListFiltered.getOrNull((holder as ParticipantsAdapter.ItemViewHolder).adapterPosition)?.id)) {
                // adapterPosition is NO_POSITION (-1) while the holder is unbound or its row is
                // being removed, so this bounds test keeps the indexing below from throwing.
                if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                    adapter.groupid!!.add(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
                    // The ParticipantsVM maps are keyed by the id's string form, and their entries
                    // become Int ids through toInt.
                    var gu = ParticipantsVM.groupesUser!![currentItem!!.id.toString()]
                    var guu = gu?.toList()
                    if (guu != null)
                        for (x in guu!!) {
                            // Only members that pass the current filter are selected. For example,
                            // group members 4 and 7 with filterset {7, 9} add just 7.
                            if (adapter.filterset!!.contains(x.toInt())) {
                                adapter.usersIdSet!!.add(x.toInt())
                            }
                        }
                    // Schools and their sections are only touched for groups that have a user entry
                    if (gu != null) {
                        var gs = ParticipantsVM.groupeSchools!![currentItem!!.id.toString()]
                        var gss = gs?.toList()
                        if (gss != null)
                            for (x in gss!!) {
                                adapter.scoolidset!!.add(x.toInt())
                                // Each school's sections come from schoolSessions, keyed by the
                                // school id's string form.
                                var schs = ParticipantsVM.schoolSessions!![x.toString()]
                                var schss = schs?.toList()
                                if (schss != null)
                                    for (y in schss!!) {
                                        adapter.sectionsIdSet!!.add(y.toInt())
                                    }
                            }
                    }


                }

                // The redraw is posted even when the bounds check skipped every update.
                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }
        } else {


                if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                    // Removal mirrors the add path but has no filterset test, so members hidden by
                    // the filter are deselected too. For example, members 4 and 7 with filterset
                    // {7} remove both.
                    adapter.groupid!!.remove(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
                    var gu = ParticipantsVM.groupesUser!![currentItem!!.id.toString()]
                    var guu = gu?.toList()
                    if (guu != null)
                        for (x in guu!!) {
                            adapter.usersIdSet!!.remove(x.toInt())
                        }
                    if (gu != null) {
                        var gs = ParticipantsVM.groupeSchools!![currentItem!!.id.toString()]
                        var gss = gs?.toList()
                        if (gss != null)
                            for (x in gss!!) {
                                // The sets keep no per-group count, so a school or section that
                                // another selected group also reaches leaves the set here as well.
                                adapter.scoolidset!!.remove(x.toInt())
                                var schs = ParticipantsVM.schoolSessions!![x.toString()]
                                var schss = schs?.toList()
                                if (schss != null)
                                    for (y in schss!!) {
                                        adapter.sectionsIdSet!!.remove(y.toInt())
                                    }
                            }
                    }
                }
                // On this path the redraw runs whether or not anything was removed.
                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }


        }
    }
}
