/*
 * Links a section row's checkbox to sectionsIdSet and, through ParticipantsVM.sectionUsers, to the
 * users of that section. Checking an unselected section adds its id and those of its users that
 * lie in filterset. Unchecking a selected section removes its id and all of its users. Either
 * change ends with a full redraw on the next animation frame.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.ui.activity.kotlintransition.topics.ParticipantsVM
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import droidninja.filepicker.views.SmoothCheckBox

class SectionCheckListener(val adapter: ParticipantsAdapter, val holder : RecyclerView.ViewHolder,  val currentItem:SharingViewObjectPlus
)
    : SmoothCheckBox.OnCheckedChangeListener {


    override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
        if (isChecked) {
            if (!adapter.sectionsIdSet.contains(adapter.sharingListFiltered.getOrNull((holder as ParticipantsAdapter.ItemViewHolder).adapterPosition)?.id)) {
                // The row's selection checkbox loses its listener here, so later toggles of it
                // reach no listener until one is attached again.
                holder.selection.setOnCheckedChangeListener(null)

                if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.sharingListFiltered.size) {
                    Log.e("test", "test")
                    adapter.sectionsIdSet!!.add(adapter.sharingListFiltered[holder.adapterPosition]!!.id)
                    // Users are looked up by the section id's string form and converted with
                    // toInt.
                    var seus = ParticipantsVM.sectionUsers!![currentItem!!.id.toString()]
                    var seuss = seus?.toList()
                    if (seuss != null)
                        for (x in seuss!!) {
                            // For example, section users 2 and 8 with filterset {2} select only 2.
                            if (adapter.filterset!!.contains(x.toInt())) {
                                adapter.usersIdSet!!.add(x.toInt())
                            }
                        }
                }
                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }
            }
        }else{
            if (adapter.sectionsIdSet.contains(adapter.sharingListFiltered.getOrNull((holder as ParticipantsAdapter.ItemViewHolder).adapterPosition)?.id)){
                adapter.sectionsIdSet!!.remove(adapter.sharingListFiltered[holder.adapterPosition]!!.id)

                var seus = ParticipantsVM.sectionUsers!![currentItem!!.id.toString()]
                var seuss = seus?.toList()
                if (seuss != null)
                    for (x in seuss!!) {
                        // Removal has no filterset test, so users of the section that the filter
                        // hides are deselected too.
                        adapter.usersIdSet!!.remove(x.toInt())
                    }

                checkBox.postOnAnimation {


                    adapter.notifyDataSetChanged()

                }
            }
        }




    }
}
