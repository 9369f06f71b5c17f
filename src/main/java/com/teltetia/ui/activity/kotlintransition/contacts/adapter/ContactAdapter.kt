/*
 * Shows a searchable list of contacts in a RecyclerView, drawing each card from a ContactModel in
 * the visible list. Both lists start as the same object: addAll loads pages into them, and the
 * Filter swaps in a narrowed list from a worker thread and then publishes it on the main thread.
 * onBindViewHolder chooses what each card shows: an uploaded avatar or a generated initials image,
 * the children or a badge, a phone number or a role label, and a message button that depends on
 * the signed-in user from Global.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.adapter

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity
import com.teltetia.util.RoundedPicasso
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import org.apache.commons.lang3.StringUtils

class ContactAdapter(private var contactList: MutableList<ContactModel>, var context: Context) :
    RecyclerView.Adapter<ContactAdapter.ItemViewHolder>(), Filterable {

    private val CAMERA_MIC_PERMISSION_REQUEST_CODE = 1

    /**
     * Holds the list that binding and getItemCount read; init makes it the same object as
     * contactList, so until a filter publishes, changes to one are changes to both.
     */
    var contactListFiltered: MutableList<ContactModel> = ArrayList()

    /**
     * Role labels that replace the phone number when a childless contact has none; they are read
     * once, from the Context given at construction.
     */
    var coordo: String = context.resources.getString(R.string.coordinator)
    var directo: String = context.resources.getString(R.string.director)
    var teacher: String = context.resources.getString(R.string.teacher)
    var sponso: String = context.resources.getString(R.string.sponsor)

    // Copied out of the TypedArray once, so the TypedArray is recycled at once.
    var colors: Array<String?>

    /**
     * Both lists are aliased here, and the colors are read with typedColors.getString, so an entry
     * that is not a string comes back as null.
     */
    init {
        contactListFiltered = contactList
        val typedColors: TypedArray = context.resources.obtainTypedArray(R.array.colorsArray)
        colors = Array(typedColors.length()) { typedColors.getString(it) }
        typedColors.recycle()
    }


    /**
     * Looks up every child view once when the cell is inflated, so binding a recycled holder does
     * no further findViewById calls.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var header: RelativeLayout = itemView.findViewById(R.id.header)
        var avatarView: CircleImageView = itemView.findViewById(R.id.avatarView)
        var nameField: TextView = itemView.findViewById(R.id.nameField)
        var phoneNumber: TextView = itemView.findViewById(R.id.phoneNumber)
        var phoneCall: LinearLayout = itemView.findViewById(R.id.phoneCall)
        var sendMessage: CardView = itemView.findViewById(R.id.sendMessage)
        var badgepro: ImageView = itemView.findViewById(R.id.badge)
        var call: CardView = itemView.findViewById(R.id.call)
        var child: LinearLayout = itemView.findViewById(R.id.child)
        var action: LinearLayout = itemView.findViewById(R.id.actions)
    }

    /**
     * Page 1 clears the data before appending, and any later page is appended to what is already
     * there. Either way, any active filter is dropped and the full list is shown.
     */
    fun addAll(list: List<ContactModel>, currentpage: Int) {
        if (currentpage == 1) {
            contactList.clear()
            contactListFiltered.clear()
        }
        contactList.addAll(list)
        // Points the visible list back at contactList, so a filtered list set by publishResults is
        // discarded.
        contactListFiltered = contactList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.contact_cell, parent, false)

        return ItemViewHolder(v)
    }

    /**
     * A recycled holder keeps whatever the last bind set, so each branch below sets visibility
     * both ways for the badge, the child row, the phone row and the message button.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val contact = contactListFiltered[position]

        // A null avatar, or a URL containing "_default", falls back to an image from the
        // ui-avatars service built from the URL-encoded names. The background is colors[id % 10]:
        // for example, id 23 uses colors[3], so only the first ten color entries are ever used.
        contact.avatar.let {
            if (it != null && !it.contains("_default")) {
                Picasso.get()
                    .load(contact.avatar)
                    .fit()
                    .placeholder(R.drawable.avatar_default_rounded)
                    .transform(RoundedPicasso())
                    .into(holder.avatarView)
            } else {
                // no custom avatar: use a generated initials avatar
                val url  =
                    "https://ui-avatars.com/api/?name=" + Uri.encode(contact.firstname) + "+" + Uri.encode(contact.lastname) + "&background=" + Uri.encode(colors[
                        contact.id % 10
                    ]) + "&color=ffffff"
                Picasso.get()
                    .load(url)
                    .fit()
                    .transform(RoundedPicasso())
                    .placeholder(R.drawable.avatar_default_rounded)
                    .into(holder.avatarView)
            }

        }

        // A non-empty children list replaces the badge with one small avatar and first name per
        // child. A null or empty list shows the badge and hides the child row.
        val children = contact.children
        if (children != null) {
            if (children.size > 0) {
                holder.badgepro.visibility = View.GONE
                // Clears views added for the contact this holder showed before; without this, the
                // children of both contacts would pile up in the row.
                holder.child.removeAllViews()
                holder.child.visibility = View.VISIBLE
                for (child in children) {
                    val view = LayoutInflater.from(holder.child.context)
                        .inflate(R.layout.small_child_item, null)
                    val childname: TextView = view.findViewById(R.id.childname)
                    val childavatar: ImageView = view.findViewById(R.id.childavatar)
                    childname.text = child.firstname
                    val avatarchild =
                        "https://ui-avatars.com/api/?name=" + Uri.encode(child.firstname) + "&background=" + Uri.encode(colors[
                            child.id % 10
                        ]) + "&color=ffffff"
                    Picasso.get()
                        .load(avatarchild)
                        .placeholder(R.drawable.avatar_default_rounded)
                        .fit()
                        .transform(RoundedPicasso())
                        .into(childavatar)

                    if (view.parent != null) {
                        val parent = view.parent as ViewGroup
                        parent.removeAllViews()
                    }
                    holder.child.addView(view)
                }
            } else {
                holder.badgepro.visibility = View.VISIBLE
                holder.child.visibility = View.GONE
            }
        } else {
            holder.badgepro.visibility = View.VISIBLE
            holder.child.visibility = View.GONE
        }

        holder.nameField.text = "${contact.firstname} ${contact.lastname}"
        // Contacts without children always show the phone row. If the number is missing, the row
        // shows a role label instead.
        if (children == null || children.isEmpty()) {
            holder.phoneCall.visibility = View.VISIBLE
            if (contact.phone_number_1 == null || contact.phone_number_1!!.isEmpty()) {
                // profile_cd picks the label: 2 gives director, 0 gives teacher, 4 gives
                // coordinator, and any other value gives sponsor. contact.account must be non-null
                // here, or the !! throws.
                if (contact.account!!.profile_cd == 2) {
                    holder.phoneNumber.text = directo
                }
                if (contact.account!!.profile_cd == 0) {
                    holder.phoneNumber.text = teacher
                }
                if (contact.account!!.profile_cd == 4) {
                    holder.phoneNumber.text = coordo
                }
                if (contact.account!!.profile_cd != 4 && contact.account!!.profile_cd != 0 && contact.account!!.profile_cd != 2) {
                    holder.phoneNumber.text = sponso
                }
            } else {
                holder.phoneNumber.textColors
                holder.phoneNumber.text = contact.phone_number_1
            }
            holder.header.setOnClickListener { }
        } else {
            // Contacts with children show the phone row only when they have a number, and never
            // show a role label.
            if (contact.phone_number_1 == null || contact.phone_number_1!!.isEmpty()) {
                holder.phoneCall.visibility = View.GONE
            } else {
                holder.phoneCall.visibility = View.VISIBLE
                holder.phoneNumber.text = contact.phone_number_1
            }
        }

        // The message button appears only if the contact allows chat, the current user has
        // messaging enabled, and the current user is not a sponsor.
        if (contact.chatEnabled) {
            if (Global.getInstance().userManager.currentAccount.user.isMessagingEnabled && !Global.getInstance().userManager.currentAccount.user.isSponsor) {
                holder.action.visibility = View.VISIBLE
                holder.sendMessage.visibility = View.VISIBLE

                holder.sendMessage.setOnClickListener {
                    val intent = Intent(context, TopicDetailsActivity::class.java)
                    val users: MutableList<Int> = ArrayList()
                    users.add(contact.id)
                    // TopicDetailsActivity receives a one-element integer list under "userids"
                    // holding this contact's id, and the current user's id as a string under
                    // "ownerId".
                    intent.putIntegerArrayListExtra("userids", users as ArrayList<Int>?)
                    intent.putExtra(
                        "ownerId",
                        Global.getInstance().userManager.currentAccount.user.id.toString()
                    )
                    context.startActivity(intent)
                }
            } else {
                holder.sendMessage.visibility = View.GONE
            }
        } else {
            holder.sendMessage.visibility = View.GONE
        }
        // The call button is hidden for every contact, whatever the branches above decided.
        holder.call.visibility = View.GONE

    }

    /**
     * Counts the visible list, so a filter that matches nothing shows an empty list.
     */
    override fun getItemCount(): Int {
        return contactListFiltered.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread. It only reads contactList and builds a new
             * result, never changing adapter state.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint turns into the text "null" through toString, so it filters
                // rather than counting as empty.
                val charString = StringUtils.stripAccents(constraint.toString())

                val result: MutableList<ContactModel>
                // An empty query returns the full contactList object itself, so after publishing
                // the two fields are aliased again. A query such as "élo" becomes "elo" and
                // matches "Héloïse" once both are lowercased.
                if (charString.isEmpty()) {
                    result = contactList
                } else {
                    val filteredList: MutableList<ContactModel> = ArrayList()
                    for (row in contactList) {
                        // match on first or last name, ignoring accents and case
                        val firstname = StringUtils.stripAccents(row.firstname.toString())
                        val lastname = StringUtils.stripAccents(row.lastname.toString())
                        if (firstname.lowercase(Locale.getDefault()).contains(
                                charString.lowercase(
                                    Locale.getDefault()
                                )
                            ) || lastname.lowercase(Locale.getDefault()).contains(
                                charString.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        ) {
                            filteredList.add(row)
                        }
                    }
                    // The field is not touched on the filter's worker thread; publishResults
                    // assigns it on the main thread and then notifies the view.
                    result = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            /**
             * Null results are ignored and the current list is kept; otherwise the new list
             * replaces the visible one and the whole list is redrawn.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values == null) {
                    return
                }
                contactListFiltered = results.values as MutableList<ContactModel>
                notifyDataSetChanged()
            }
        }
    }
}
