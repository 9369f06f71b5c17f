/*
 * Shows a selectable list of sharing targets in a RecyclerView and turns the user's picks into a
 * result Intent. Each row's behaviour follows its type: type 0 rows toggle ids in childsIdSet,
 * type 1 rows toggle ids in sectionsIdSet, type 3 is a single row bound to the all flag, and type
 * 4 rows are plain headers. Checking any item clears the all flag and refreshes the type 3 row.
 * Checking the type 3 row empties both sets and rebinds every row. Names of checked items build up
 * in sharingString alongside the ids, and getResultIntent reads all of this state once selection
 * is done.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.R.id
import com.teltetia.global.Global
import com.teltetia.util.RoundedPicasso
import com.squareup.picasso.Picasso
import droidninja.filepicker.views.SmoothCheckBox

/**
 * The id sets hold the preselection and are changed in place as rows are checked. The caller's set
 * instances are kept, so a caller that holds them sees the same changes.
 */
class SharingAdapter(private var sharingList: List<SharingsViewObject>,
                     private var childsIdSet: MutableSet<Int> = mutableSetOf(),
                     private var sectionsIdSet: MutableSet<Int> = mutableSetOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * This is the list actually bound to rows, and every adapter position indexes it, not
     * sharingList.
     */
    var sharingListFiltered = sharingList
    /**
     * True while the type 3 row is checked. When true, the result Intent carries empty id lists.
     */
    var all = true
    /**
     * Holds the checked names, each followed by a comma, e.g. "A,B,". The checkbox listeners keep
     * it in step with the id sets.
     */
    var sharingString : String = ""


    init {
        // Any preselected child or section id means not everything is selected, so the type 3 row
        // starts unchecked.
        if ((childsIdSet.size > 0 || sectionsIdSet.size > 0)) {
            if (childsIdSet.size > 0 || sectionsIdSet.size > 0){
                all = false
            }
        }
        sharingListFiltered = sharingList
    }

    /**
     * Replaces both the full and filtered lists, so any active filter text stops applying until
     * the filter runs again. The id sets are kept.
     */
    fun refreshDataSet(sharingList: List<SharingsViewObject>){
        this.sharingList = sharingList
        this.sharingListFiltered = sharingList
        notifyDataSetChanged()
    }

    fun getResultIntent() : Intent {
        val intent = Intent()
        val childIDs  = arrayListOf<Int>()
        val sectionIDs  = arrayListOf<Int>()

        // S'il s'agitait de tous les sharings, on retournera deux listes vides

        if (!all){
           sectionIDs.addAll(sectionsIdSet)
           childIDs.addAll(childsIdSet)
        }

        intent.putIntegerArrayListExtra(SharingActivity.childrenIdsKey,childIDs)
        intent.putIntegerArrayListExtra(SharingActivity.sectionsIdsKey,sectionIDs)

        Log.e("SharingString",sharingString+"wtf")
        intent.putExtra(SharingActivity.sharingString,sharingString)
        return intent
    }

    /**
     * The row type comes straight from the element. Both onCreateViewHolder and onBindViewHolder
     * switch on it.
     */
    override fun getItemViewType(position: Int): Int {
        return sharingListFiltered[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // Only type 4 gets the header layout. Types 0, 1 and 3 share the item layout with its
        // checkbox.
        return when (viewType){
            4->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sharing_adpater_cell_header, parent, false)
                HeaderViewHolder(view)
            }
            else->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sharing_adpater_cell, parent, false)
                ItemViewHolder(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return sharingListFiltered.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = sharingListFiltered[position]

        when (getItemViewType(position)){
            0 -> {
                with(holder as ItemViewHolder){
                    fillItem(element)

                    val isChecked = childsIdSet.contains(element.id)

                    // A recycled holder may still carry the listener of an earlier row. Removing
                    // it first keeps the programmatic state change below from adding or removing
                    // ids.
                    selection.setOnCheckedChangeListener(null)
                    if (selection.isChecked != isChecked) {
                        selection.isChecked = isChecked
                    }

                    selection.setOnCheckedChangeListener(
                            object : SmoothCheckBox.OnCheckedChangeListener{
                                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                                    if (isChecked){

                                        // adapterPosition is -1 while the holder has no position,
                                        // so the element is looked up only when the position is in
                                        // range.
                                        if (adapterPosition >= 0 && adapterPosition < sharingListFiltered.size){
                                            sharingString += sharingListFiltered.get(adapterPosition).name + ","
                                            childsIdSet.add(sharingListFiltered.get(adapterPosition).id)
                                        }
                                        // Deferred to the next animation frame, so the type 3 row
                                        // is refreshed after this checkbox has started its own
                                        // animation.
                                        checkBox.postOnAnimation {
                                            uncheckAll()
                                        }
                                        return
                                    } else if (adapterPosition >= 0 && adapterPosition < sharingListFiltered.size){
                                        // A comma is prepended so the first name can match too.
                                        // For example, removing B from "A,B," turns ",A,B," into
                                        // ",A," and then "A,". Only the first match is removed.
                                        sharingString = ("," + sharingString).replaceFirst("," + sharingListFiltered.get(adapterPosition).name + ",", ",").substring(1)
                                        childsIdSet.remove(sharingListFiltered.get(adapterPosition).id)
                                        return
                                    }
                                }

                            }
                    )
                }

            }

            1 -> {
                with(holder as ItemViewHolder){
                    fillItem(element)

                    // Same flow as type 0 rows, but against sectionsIdSet.
                    val isChecked = sectionsIdSet.contains(element.id)

                    selection.setOnCheckedChangeListener(null)
                    if (selection.isChecked != isChecked) {
                        selection.isChecked = isChecked
                    }

                    selection.setOnCheckedChangeListener(
                            object : SmoothCheckBox.OnCheckedChangeListener{
                                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                                    if (isChecked){
                                        if (adapterPosition >= 0 && adapterPosition < sharingListFiltered.size) {
                                            sectionsIdSet.add(sharingListFiltered.get(adapterPosition).id)
                                            sharingString += sharingListFiltered.get(adapterPosition).name + ","
                                        }
                                        checkBox.postOnAnimation {
                                            uncheckAll()
                                        }
                                    } else if (adapterPosition >= 0 && adapterPosition < sharingListFiltered.size){
                                        sectionsIdSet.remove(sharingListFiltered.get(adapterPosition).id)
                                        sharingString = ("," + sharingString).replaceFirst("," + sharingListFiltered.get(adapterPosition).name + ",", ",").substring(1)
                                    }
                                }

                            }
                    )
                }
            }

            3->{
                with(holder as ItemViewHolder){
                    fillItem(element)

                    // Set from the all flag without animation. uncheckAll and this row's own
                    // listener keep that flag current.
                    selection.setChecked(all, false)

                    selection.setOnCheckedChangeListener(
                        object : SmoothCheckBox.OnCheckedChangeListener{
                            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                              if (isChecked){
                                  // Checking everything discards individual picks, ids and names
                                  // together. clearAll then rebinds every row, so their checkboxes
                                  // read the now empty sets.
                                  if (sectionsIdSet.size > 0 || childsIdSet.size > 0){
                                         sectionsIdSet.clear()
                                         childsIdSet.clear()
                                         sharingString = ""
                                         checkBox.postOnAnimation {
                                               clearAll()
                                            }
                                  }
                                }
                                // Unchecking this row only clears the flag and does not restore
                                // earlier picks.
                                all=isChecked
                             }

                         }
                    )

                }
            }

            4->{
                with(holder as HeaderViewHolder){
                    fillHeader(element)
                }
            }

        }
    }

    /**
     * Rebinds all rows, and each item row reads its checked state from the id sets during binding.
     */
    fun clearAll() {
        // TODO clear ALL ; uncheck everyone
        Log.e("CLEAR ALL","CLEAR ALL")

        notifyDataSetChanged()
    }

    fun uncheckAll() {
        // TODO uncheck All ; just uncheck the boolean
        if (all){

            Log.e("UNCHECK ALL","UNCHECK ALL")

            all = false
            // Only position 1 is refreshed, and only when it holds the type 3 row, e.g. a header
            // at 0 followed by the all row at 1.
            if (sharingListFiltered != null && sharingListFiltered.size > 1 && sharingListFiltered[1].type == 3){
                try {
                    notifyItemChanged(1)
                } catch (e: Throwable){}
            }
        }
    }

    /**
     * Holds the views of a selectable row. onBindViewHolder calls fillItem first and attaches the
     * checkbox listener afterwards.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatar: ImageView = itemView.findViewById(R.id.avatarView)

        val nameField: TextView = itemView.findViewById(R.id.nameField)

        val selection: SmoothCheckBox = itemView.findViewById(R.id.selection)

        fun fillItem(element: SharingsViewObject){

            // An empty avatar URL hides the image rather than showing the placeholder.
            if (element.avatar.length > 0){
                avatar.visibility = View.VISIBLE
                Picasso.get().load(element.avatar)
                        .fit()
                        .centerCrop()
                        .transform(RoundedPicasso())
                        .placeholder(R.drawable.avatar_default_rounded)
                        .into(avatar)
            } else {
                avatar.visibility = View.GONE
            }

            nameField.text = element.name

            // A row is selectable when the element allows it or when Global is not in isO2kids
            // mode. Otherwise it is dimmed, its checkbox is hidden and row clicks are ignored.
            if (element.newscanbedisplayed || !Global.getInstance().isO2kids()){
                itemView.alpha = 1f
                selection.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    // A click anywhere on the row toggles the checkbox with animation, which fires
                    // the listener set in onBindViewHolder.
                    selection.setChecked( !selection.isChecked, true)
                }
            } else {
                selection.setOnCheckedChangeListener(null)
                itemView.setOnClickListener(null)
                selection.visibility = View.GONE
                itemView.alpha = 0.5f


            }

        }

    }

    /**
     * Header rows show only the element's name and take no part in selection.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)

        fun fillHeader(element: SharingsViewObject){
            title.text = element.name
        }
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val charString = constraint.toString()

                // An empty constraint restores the full list, headers included. Any other text
                // keeps the non-header rows whose name contains it, ignoring case, e.g. "an"
                // matches "Anna".
                val filtered = if (charString.isEmpty()) {

                    sharingList
                } else {
                    val filteredList = mutableListOf<SharingsViewObject>()

                    sharingList.forEach {
                        val nameCompliant = it.name.lowercase().contains(charString.lowercase())
                        if (nameCompliant == true && it.type != 4){
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }

               // sharingListFiltered is only replaced in publishResults, on the main thread.
               val filterResults = Filter.FilterResults()
               filterResults.values  = filtered

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {

                // The id sets are untouched, so rows that are filtered out stay selected and show
                // as checked again when the filter is cleared.
                sharingListFiltered = results?.values as MutableList<SharingsViewObject>
                notifyDataSetChanged()
            }
        }
    }
}
