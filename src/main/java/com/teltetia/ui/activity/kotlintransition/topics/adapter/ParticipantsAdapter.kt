/*
 * Shows a RecyclerView list of SharingViewObjectPlus rows and lets the user pick recipients from
 * it. The rows are users, sections, schools, groups, a single "all" row and section headers, and
 * the row's type code decides both its layout and which id set its checkbox reads. The checked ids
 * live in four mutable sets that the unshown listener classes update, and getnewResultIntent packs
 * them into an Intent for CreateTopicActivity. sharingList holds every row and sharingListFiltered
 * holds the visible ones; the Filter builds the visible list off the main thread and swaps it in
 * during publishResults. The init block fills the shared companion labels, and ItemViewHolder
 * reads them when it binds a row.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.chatUser.MetaDatas
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.sharings.SharingActivity
import com.teltetia.ui.activity.kotlintransition.topics.CreateTopicActivity
import com.teltetia.ui.activity.kotlintransition.topics.TopicParticipantsActivity
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import com.teltetia.util.RoundedPicasso
import com.squareup.picasso.Picasso
import droidninja.filepicker.views.SmoothCheckBox
import java.util.Locale
import org.apache.commons.lang3.StringUtils

/**
 * The id sets are stored as the exact objects the caller passed in, not copies, so checking and
 * unchecking rows changes the caller's sets too.
 */
public class ParticipantsAdapter (
    var context: Context,
    private var sharingList: MutableList<SharingViewObjectPlus>,
    var usersIdSet: MutableSet<Int> = mutableSetOf(),
    var sectionsIdSet: MutableSet<Int> =mutableSetOf(),
    var scoolidset: MutableSet<Int> =mutableSetOf(),
    var groupid: MutableSet<Int> =mutableSetOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() , Filterable {

    /**
     * These category flags only apply when allfilter is false, or in the search branch of the
     * filter. addAll resets all of them, leaving allfilter true.
     */
    var directorfilter: Boolean = false
    var equipefilter:Boolean = false
    var familiesFilter:Boolean = false
    var prosFilter:Boolean = false
    var sectionJustSelected: Boolean = false
    var sectionSafetyNet: Boolean = false
    /**
     * The caller has to assign this before any delete click removes a row, because the click
     * handler writes the new count into it.
     */
    lateinit var nbparticipants: TextView
    lateinit var selectAll:SmoothCheckBox
    /**
     * This is compared as a string with the row id, so an owner id of 42 matches a row whose id is
     * 42. While it is empty, any row may be removed.
     */
    public var ownerId = ""
    /**
     * This is the checked state of the type 3 row. The init block clears it when users or sections
     * are preselected, and uncheckAll clears it as well.
     */
    var all = true
    var allfilter: Boolean =true
    /**
     * This holds the ids of the rows currently shown, headers included. publishResults and addAll
     * rebuild it.
     */
    var filterset: MutableSet<Int> =mutableSetOf()

    /**
     * It often refers to the same list object as sharingList (see the init block and the filter),
     * so removing a row here also removes it from the source.
     */
    var sharingListFiltered : MutableList<SharingViewObjectPlus> =  mutableListOf()
    /**
     * Holds entries separated by commas. The delete button removes one name from it, and the
     * result Intent carries it out.
     */
    var sharingString = ""
    /**
     * These labels are static, so every adapter instance shares them and each init overwrites
     * them. The nested ItemViewHolder has no outer instance, which is why it reads them from here.
     */
    companion object {
         var mother = ""
         var father =""
         var animateur =""
         var directeur =""
         var coordinator =""
         var son2 =""
         var daughter2 =""
         var stepson =""
         var stepmdaughter =""
         var grandson =""
         var granddaughter =""
         var wife =""
         var ayi =""
         var tuteur =""
         var husband =""
         var legal = ""
         var other = ""
         var stepfather = ""
         var stepmother = ""
         var grandFather = ""
         var Grandmother = ""
         var nany =""
    }

    init {

        // Any preselected user or section means the "all" row starts unchecked. Example:
        // usersIdSet {7} with no sections gives all = false.
        if ((usersIdSet.size > 0 || sectionsIdSet.size > 0) && (usersIdSet.size > 0 || sectionsIdSet.size > 0)) {
            all = false
        }
        // This assigns the same object, not a copy. Until a filter runs, changes to either list
        // show in both.
        sharingListFiltered = sharingList
        // These three are lowercased so the filter can compare them with each row's lowercased
        // typeString.
        animateur =context!!.resources!!.getString(R.string.teacher).lowercase(Locale.getDefault())
        directeur =context!!.resources!!.getString(R.string.director).lowercase(Locale.getDefault())
        coordinator =context!!.resources!!.getString(R.string.coordinator).lowercase(Locale.getDefault())
        // The flavour flag from Global decides which strings codes 0 and 1 of getRelation display.
        if(Global.getInstance().isFamilizzApp) {
            mother =context!!.resources!!.getString(R.string.Daughterof)
            father =context!!.resources!!.getString(R.string.sonof)
        } else {
            mother =context!!.resources!!.getString(R.string.motherof)
            father =context!!.resources!!.getString(R.string.fatherof)
        }
        son2 = context.getString(R.string.son2)
        daughter2 = context.getString(R.string.daughter2)
        stepson = context.getString(R.string.stepson)
        stepmdaughter = context.getString(R.string.stepmdaughter)
        grandson = context.getString(R.string.grandson)
        granddaughter = context.getString(R.string.granddaughter)
        ayi = context.getString(R.string.ayi)
        tuteur = context.getString(R.string.tuteur)
        husband = context.getString(R.string.husband)
        wife = context.getString(R.string.wife)
        legal = context.getString(R.string.relation_legal_guardians)
        other = context.getString(R.string.relation_other)

        stepfather = context.getString(R.string.stepfather)
        stepmother = context.getString(R.string.stepmother)
        grandFather = context.getString(R.string.grandfather)
        Grandmother = context.getString(R.string.grandmother)

        nany = context.getString(R.string.nany)

    }

    /**
     * selectAll is lateinit, so it must be assigned before this call or the access throws.
     */
    fun initallselector(){
        selectAll.setOnCheckedChangeListener(AllSelectorListener(this))
    }
    /**
     * Copies each id set into an ArrayList because Intent extras take ArrayList<Int>. With an
     * empty set an empty list is sent, never a missing extra. The ids come in the set's
     * iteration order.
     */
    public fun getnewResultIntent(context: Context): Intent {
        val intent = Intent(context, CreateTopicActivity::class.java)
        val usersList = ArrayList<Int>()
        val sectionsList = ArrayList<Int>()
        val scoollist = ArrayList<Int>()
        val groupeIdsList = ArrayList<Int>()
        sectionsList.addAll(sectionsIdSet)
        usersList.addAll(usersIdSet)
        scoollist.addAll(scoolidset)
        groupeIdsList.addAll(groupid)
        intent.putIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey, usersList)
        intent.putIntegerArrayListExtra(TopicParticipantsActivity.sectionsIdsKey, sectionsList)
        intent.putIntegerArrayListExtra(TopicParticipantsActivity.schoolIdKey, scoollist)
        intent.putIntegerArrayListExtra(TopicParticipantsActivity.groupeIdKey, groupeIdsList)
        // With this flag the started activity is not kept in the back stack once the user leaves
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra(SharingActivity.sharingString, sharingString)
        return intent
    }
    /**
     * Type codes as bound below: 0 reads usersIdSet, 1 sectionsIdSet, 2 scoolidset, 5 groupid, 3
     * the all flag, and 4 is a header.
     */
    override fun getItemViewType(position: Int): Int {
        return sharingListFiltered[position].type
    }

    /**
     * Returns the adapter's own set rather than a copy, so callers that change it affect the
     * checkboxes on the next bind.
     */
    val userIdsSet: MutableSet<Int> get() {
        return usersIdSet
    }

    /**
     * Refills the existing set in place, so references handed out earlier stay valid. Duplicate
     * ids collapse, and the full refresh resyncs every checkbox.
     */
    fun setUserIdSet(usersIds: ArrayList<Int>) {
        usersIdSet.clear()
        for (u in usersIds) {
            usersIdSet.add(u)
        }
        notifyDataSetChanged()
    }

    /**
     * Searches only the visible list and matches rows of any type. When no row has the id it
     * returns 0, which looks the same as a match at index 0.
     */
    fun findUserPosition(id: Int):Int{
        sharingListFiltered.forEachIndexed {i,it ->
            if (it.id == id) {
                return i
            }
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder :RecyclerView.ViewHolder
        // Only type 4 gets the header layout. Every other code, including unknown ones, gets the
        // item layout.
        if (viewType != 4) {
            holder = ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sharing_adpater_cell_plus, parent, false))
        }  else {
            holder = HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sharing_adpater_cell_header, parent, false))
        }

        return holder
    }

    override fun getItemCount(): Int {
        return sharingListFiltered.size
    }

    /**
     * Every branch except the header syncs the checkbox before attaching a fresh listener, so the
     * programmatic change never reaches the new listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val current = sharingListFiltered[position]
        when (getItemViewType(position)) {
            0 -> {
                (holder as ItemViewHolder).fillItem(current)
                holder.delete.setOnClickListener( object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // adapterPosition can be stale or -1 once rows have moved, so the click is
                        // ignored unless it still points inside the visible list.
                        if (holder.adapterPosition >= 0 && holder.adapterPosition < sharingListFiltered.size) {
                            if (ownerId.isNotEmpty() && ownerId.compareTo(sharingListFiltered[holder.adapterPosition].id.toString()) == 0) {
                                Toast.makeText(holder.delete.context,"Vous ne pouvez pas enlever le créateur de la conversation", Toast.LENGTH_LONG)
                                    .show()
                            } else {
                                // A removal needs at least two selected user ids, or, when none
                                // are selected, at least two visible rows. Example: usersIdSet {5}
                                // blocks the removal and shows the toast.
                                if ((usersIdSet.size == 0 && sharingListFiltered.size >= 2) || usersIdSet.size >= 2) {
                                    // Drops the whole "name," entry from the summary string, so a
                                    // name that ends another name leaves that entry intact.
                                    sharingString = ("," + sharingString).replaceFirst("," + sharingListFiltered[holder.adapterPosition].name + ",", ",").substring(1)
                                    // The id leaves the selection before the row leaves the list,
                                    // because both lookups use the same adapterPosition.
                                    usersIdSet.remove(sharingListFiltered[holder.adapterPosition].id)
                                    sharingListFiltered.removeAt(holder.adapterPosition)
                                    if(nbparticipants !=  null ) {
                                        // itemCount already reflects the removal, so a list of 4
                                        // rows shows "3 participants".
                                        nbparticipants.text =  "$itemCount participants"
                                    }
                                    notifyItemRemoved(position)
                                    // Rebinds the rows from that position onward so their bound
                                    // state matches the shifted indexes.
                                    notifyItemRangeChanged(position, itemCount)

                                } else {
                                    Toast.makeText(holder.delete.context,"Vous devez garder au moins un destinataire", Toast.LENGTH_LONG)
                                        .show()
                                }

                            }
                        }
                    }
                })
                if (holder.selection.isChecked != usersIdSet.contains(current.id)) {
                    holder.selection.setChecked(usersIdSet.contains(current.id), false)
                }
                holder.selection.setOnCheckedChangeListener(UserCheckListener(this, holder))
                return
            }
            1 -> {
                (holder as ItemViewHolder).fillItem(current)
                if (holder.selection.isChecked != sectionsIdSet.contains(current.id)) {
                    holder.selection.setChecked(sectionsIdSet.contains(current.id), false)
                }
                holder.selection.setOnCheckedChangeListener(SectionCheckListener(this, holder, current))
                return
            }
            2 -> {
                (holder as ItemViewHolder).fillItem(current)
                if (holder.selection.isChecked != scoolidset.contains(current.id)) {
                    holder.selection.setChecked(scoolidset.contains(current.id), false)
                }
                holder.selection.setOnCheckedChangeListener(SchoolCheckListener(this, holder, current))
                return
            }
            3 -> {
                (holder as ItemViewHolder).fillItem(current)
                // The all row has no comparison before setChecked and simply mirrors the all flag
                // on every bind.
                holder.selection.setChecked(all, false)
                holder.selection.setOnCheckedChangeListener(AllCheckListener(this))
                return
            }
            5 -> {
                (holder as ItemViewHolder).fillItem(current)
                if (holder.selection.isChecked != groupid.contains(current.id)) {
                    holder.selection.setChecked(groupid.contains(current.id), false)
                }
                holder.selection.setOnCheckedChangeListener(GroupCheckListener(this, holder, current))
                return
            }
            4 -> {
                (holder as HeaderViewHolder).fillHeader(current)
                return
            }
        }
    }

    /**
     * Changes no state. It only redraws every row from the current sets and flags.
     */
    fun clearAll(){
        Log.e("CLEAR ALL","CLEAR ALL")
        this.notifyDataSetChanged()
    }
    /**
     * Does nothing when the all row is already unchecked, so repeated calls are cheap.
     */
    fun uncheckAll() {
        if (all) {
            Log.e("UNCHECK ALL","UNCHECK ALL")
            all = false
            // Only index 1 is refreshed, on the assumption that the type 3 row sits right after
            // the first header. If the notify call throws, it is posted to the main looper instead.
            if (sharingListFiltered.size > 1 && sharingListFiltered[1].type == 3) {
                try {
                    notifyItemChanged(1)
                } catch (e: Throwable) {
                    Handler(Looper.getMainLooper()).post {
                        if (sharingListFiltered.size > 1) notifyItemChanged(1)
                    }
                }
            }
        }
    }

    override fun getFilter(): Filter {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches the visible list.
        return object : Filter() {


            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Accents are stripped so a search for "helene" matches "Hélène". A null
                // constraint becomes the text "null" through Kotlin's toString and goes to the
                // search branch.
                val charSearch = StringUtils.stripAccents(constraint.toString())
                val filteredList: MutableList<SharingViewObjectPlus>
                if (charSearch.isEmpty()) {
                   // With no search text and a category chosen, rows are kept by role. Header rows
                   // pass every enabled category unless their name is the groups, schools or
                   // sections label.
                   if (!allfilter) {

                       val list = mutableListOf<SharingViewObjectPlus>()
                       for (it in sharingList) {
                           var proceeed=false
                           // proceeed stops a row from being added a second time by a later
                           // category that it also matches.
                           if (familiesFilter) {
                               if ("guardian" == it.typeString.lowercase(Locale.getDefault()) || (it.type == 4 && it.name != context?.getString(R.string.groups) && it.name != context?.getString(R.string.schools) && it.name != context?.resources!!.getString(R.string.sections))) {
                                   list.add(it)
                                   proceeed =true
                               }
                           }
                           if (prosFilter && !proceeed) {
                               // In this branch the pros category matches only the coordinator
                               // label, whereas the search branch treats any row that isn't a
                               // guardian as pro.
                               if (coordinator.lowercase(Locale.getDefault()) == it.typeString.lowercase(Locale.getDefault()) || (it.type == 4 && it.name != context?.getString(R.string.groups) && it.name != context?.getString(R.string.schools) && it.name != context?.resources!!.getString(R.string.sections))) {
                                   list.add(it)
                                   proceeed =true
                               }
                           }
                           if (allfilter && !proceeed) {
                               list.add(it)
                           }
                           if (directorfilter && !proceeed) {
                               if (directeur.lowercase(Locale.getDefault()) == it.typeString.lowercase(Locale.getDefault()) ||(it.type == 4 && it.name != context?.getString(R.string.groups) && it.name != context?.getString(R.string.schools) && it.name != context?.resources!!.getString(R.string.sections))) {
                                   list.add(it)
                                   proceeed =true
                               }
                           }
                           if (equipefilter  && !proceeed) {
                               if (animateur.lowercase(Locale.getDefault()) == it.typeString.lowercase(Locale.getDefault()) ||(it.type == 4 && it.name != context?.getString(R.string.groups) && it.name != context?.getString(R.string.schools) && it.name != context?.resources!!.getString(R.string.sections))) {
                                   list.add(it)
                               }
                           }
                       }
                       // drop a header that is directly followed by another header
                       var previous: SharingViewObjectPlus? = null
                       // Works on a copy so that removals don't disturb the loop over list.
                       // Example: [H1, H2, u] becomes [H2, u]. A header at the very end has no
                       // successor and stays.
                       var unique= mutableListOf<SharingViewObjectPlus>()
                       unique.addAll(list)
                       for(it in list) {
                           if (previous != null) {
                               if(previous!!.type == 4 && it.type == 4) {
                                   unique.remove(previous)
                               }
                           }
                           previous = it
                       }
                        // The visible list is only replaced in publishResults, on the main thread.
                        filteredList = unique



                    } else
                       filteredList = sharingList;
                }
                else {
                    val list = mutableListOf<SharingViewObjectPlus>()
                    for (it in sharingList) {
                        var proceeed=false
                        // Family members' names are appended so that a search for a child's or
                        // parent's name also finds the row. Example: meta [Ana Lopez] makes
                        // "lopez" match.
                        var lastname = "-1"
                        if (it.family.meta != null) {
                            for( data in it.family.meta) {
                                lastname += "${data.firstname} ${data.lastname} "
                            }
                        }

                        // The row name is lowercased with ROOT and the family text with the
                        // default locale. Only the search text has accents stripped before the row
                        // text is compared.
                        if(StringUtils.stripAccents(it.name.lowercase(Locale.ROOT)).contains(charSearch.lowercase(Locale.ROOT)) || StringUtils.stripAccents(lastname.lowercase(Locale.getDefault())).contains(charSearch.lowercase(Locale.ROOT))) {
                            // Headers never appear in search results, whatever categories are on.
                            if (it.type != 4) {
                                if (familiesFilter) {
                                    if ("guardian" == it.typeString.lowercase(Locale.getDefault())) {
                                        list.add(it)
                                        proceeed =true
                                    }
                                }
                                if (prosFilter  && !proceeed) {
                                    // Here pros means any row that is not a guardian, so a
                                    // director also passes when only prosFilter is on.
                                    if ("guardian" != it.typeString.lowercase(Locale.getDefault())) {
                                        list.add(it)
                                        proceeed =true
                                    }
                                }
                                if (allfilter && !proceeed) {
                                    list.add(it)
                                }
                                if (directorfilter  && !proceeed) {
                                    if (directeur.lowercase(Locale.getDefault()) == it.typeString.lowercase(Locale.getDefault())) {
                                        list.add(it)
                                        proceeed =true
                                    }
                                }
                                if (equipefilter && !proceeed) {
                                    if (animateur.lowercase(Locale.getDefault()) == it.typeString.lowercase(Locale.getDefault())) {
                                        list.add(it)
                                    }
                                }
                            }
                        }
                    }
                    filteredList = list

                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The values come from performFiltering above, so they are always a MutableList of
                // rows.
                sharingListFiltered = results?.values as MutableList<SharingViewObjectPlus>
                filterset.clear()

                // filterset ends up holding the ids of exactly the rows now shown.
                sharingListFiltered.forEach {
                    filterset.add(it.id)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Resets every category back to all before loading the new rows. If the two lists are the same
     * object, clearing the visible list also empties the source, and the final addAll leaves it
     * holding t once.
     */
    public fun addAll(t : List<SharingViewObjectPlus>) {
        allfilter = true
        prosFilter= false
        familiesFilter= false
        equipefilter= false
        directorfilter= false
        sharingList.clear()
        sharingList.addAll(t)
        sharingListFiltered.clear()
        sharingListFiltered.addAll(t)
        filterset.clear()
        sharingListFiltered.forEach {
            filterset.add(it.id)
        }
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * These views are looked up once per holder and reused whenever the row is recycled.
         */
        val avatar: ImageView = itemView.findViewById(R.id.avatarView)
        val nameField: TextView = itemView.findViewById(R.id.nameField)
        var delete: ImageView = itemView.findViewById(R.id.delete)
        val selection: SmoothCheckBox = itemView.findViewById(R.id.selection)
        var underline: TextView = itemView.findViewById(R.id.underline)
        var badge: ImageView = itemView.findViewById(R.id.probadge)

        /**
         * position_cd selects a relation label, and the mapping differs by app flavour. Codes that
         * aren't mapped get a bare "(" prefix. Example: code 0 with members A B and C D gives
         * "(<mother> A B, C D)".
         */
        fun getRelation(position_cd:Int, meta :  ArrayList<MetaDatas>) :String{
            // Codes map to different labels per flavour, and code 8 is legal guardian in one and
            // other in the other.
            var string = ""
            if (Global.getInstance().isFamilizzApp) {
                if(position_cd == 9) string = "("+husband+" "
                if(position_cd == 10) string = "("+wife+" "
                if(position_cd == 0) string = "("+mother+" "
                if(position_cd == 1) string = "("+father+" "
                if(position_cd == 2) string = "("+stepson+" "
                if(position_cd == 3) string = "("+stepmdaughter +" "
                if(position_cd == 4) string = "("+grandson+" "
                if(position_cd == 5) string = "("+granddaughter+" "
                if(position_cd == 6) string = "("+ayi+" "
                if(position_cd == 7) string = "("+tuteur+" "
                if(position_cd == 8) string = "("+legal+" "
                      } else {
                if(position_cd == 0) string = "("+mother+" "
                if(position_cd == 1) string = "("+father+" "
                if(position_cd == 2) string = "("+stepfather+" "
                if(position_cd == 3) string = "("+stepmother+" "
                if(position_cd == 4) string = "("+grandFather+" "
                if(position_cd == 5) string = "("+Grandmother+" "
                if(position_cd == 6) string = "("+nany+" "
                if(position_cd == 7) string = "("+legal+" "
                if(position_cd == 8) string = "("+other+" "

            }
            // With an unmapped code and no members the result is "()". A mapped code with no
            // members gives "(<label> )".
            if (string.isEmpty()) string = "("
            for( data in meta) {
                string += "${data.firstname} ${data.lastname}, "
            }


            // Drops the trailing separator after the last member before closing the bracket.
            string =  string.removeSuffix(", ")+")"
            return string
        }
        fun fillItem(element: SharingViewObjectPlus) {

            // A row that can't display news shows the delete icon in place of its checkbox.
            if(!element.newscanbedisplayed) {
                delete.visibility = View.VISIBLE
                selection.visibility = View.GONE
            } else {
                delete.visibility = View.GONE
                selection.visibility = View.VISIBLE
            }
            var avatarImg = element.avatar
            // A generated avatar is used only when the name has at least two words separated by
            // spaces. Example: "Marie Claire Dupont" uses "Marie" and "Claire".
            if((avatarImg.isNullOrEmpty() || avatarImg.contains("default") || avatarImg.contains("cover")) && element.name.split(" ").size > 1) {
                val colors = avatar.context.resources?.obtainTypedArray(R.array.colorsArray)
                // The colour comes from id % 10, so id 23 uses entry 3 of colorsArray. When none
                // is found, a fixed fallback colour is used.
                val colour = colors?.getString(element.id % 10)
                // A TypedArray has to be recycled after use, and colour has already been read at
                // this point.
                colors?.recycle()
                avatarImg = "https://ui-avatars.com/api/?name=${Uri.encode(element.name.split(" ")[0])}+${Uri.encode(element.name.split(" ")[1])}&background=${colour ?: "ff9ff3"}&color=ffffff"

            }
            // When there is no image, the default avatar replaces the previous row's picture.
            if(!avatarImg.isNullOrEmpty()) {
                Picasso.get()
                    .load(avatarImg)
                    .fit()
                    .centerCrop()
                    .transform(RoundedPicasso())
                    .placeholder(R.drawable.avatar_default_rounded)
                    .into(avatar)
            } else {
                Picasso.get().cancelRequest(avatar)
                avatar.setImageResource(R.drawable.avatar_default_rounded)
            }

            // Only type 0 rows show an avatar. On sections, schools, groups and the all row it is
            // hidden.
            if(element.type == 0) {
                avatar.visibility = View.VISIBLE
            } else {
                avatar.visibility = View.GONE
            }

            nameField.text = element.name
            // The relationship text is only set when family data with meta exists. Otherwise the
            // underline is hidden, unless the role check below shows it again.
            if (element.family != null &&element.family.meta != null ) {
                var relationship = getRelation(element.position_cd,element.family.meta)
                underline.text= relationship
                underline.visibility = View.VISIBLE

            } else {
                underline.visibility = View.GONE

            }
            // Runs after the relationship so that a professional label overwrites it. jobTitle is
            // preferred, and typeString is used when jobTitle is empty.
            if ("guardian" != element.typeString.lowercase(Locale.getDefault()) &&  ! element.typeString.isNullOrEmpty()) {
                badge.visibility = View.VISIBLE
                if (element.jobTitle.isNullOrEmpty()) {
                    underline.text = element.typeString
                } else {
                    underline.text = element.jobTitle
                }
                underline.visibility = View.VISIBLE

            } else {
                badge.visibility = View.GONE

            }
            // Rows that can't display news are greyed out and not selectable in the O2kids
            // flavour. Otherwise the alpha from a recycled row stays in place and its click
            // handler is removed.
            if (!element.newscanbedisplayed && Global.getInstance().isO2kids) {
                selection.setOnCheckedChangeListener(null)
                selection.visibility = View.GONE
                this.itemView.setOnClickListener(null)
                this.itemView.alpha = 0.5f
            }else if (element.newscanbedisplayed) {
                this.itemView.alpha = 1.0f
                selection.visibility = View.VISIBLE
                // Tapping anywhere on the row flips the checkbox, so the row works as one large
                // toggle.
                this.itemView?.setOnClickListener(View.OnClickListener {
                    selection.setChecked(!selection.isChecked, false);

                })
            } else {
                this.itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * Header rows only show their name as a title and have no selection state.
     */
    class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        fun fillHeader(element: SharingViewObjectPlus) {
            title.text = element.name
        }
    }
}
