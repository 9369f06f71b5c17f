/*
 * Lists blocked chat users in a RecyclerView, each row showing an avatar, full name, an optional
 * family line and a switch. Turning a row's switch off removes that user from the list, calls
 * unlockUser on the view model with the user's id and shows a toast. Users without a usable avatar
 * get a generated ui-avatars image whose background colour is picked from a resource array by id.
 * addAll replaces the whole list only when given a non-empty list.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.topics.TopicUsersBlockViewModel
import com.teltetia.util.RoundedPicasso
import com.squareup.picasso.Picasso

class UserBlockedAdapter(private var userList: MutableList<ChatUser> = mutableListOf(), var topicUsersBlockedViewModel: TopicUsersBlockViewModel) :
        RecyclerView.Adapter<UserBlockedAdapter.ItemViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.avatarView)
        val nameField: TextView = itemView.findViewById(R.id.nameField)
        var underline: TextView = itemView.findViewById(R.id.underline)
        var switch: Switch = itemView.findViewById(R.id.selection)
    }

    /**
     * An empty input keeps the current rows but still triggers a full refresh.
     */
    fun addAll(list: List<ChatUser>){
        if (userList.isEmpty()){
            userList = mutableListOf()
        }
        if (list.isNotEmpty()){
            userList.clear()
            userList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.user_block_item, parent, false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val element = userList[position]
        // Starts as the user's own avatar and is replaced below by a generated URL when that
        // avatar is empty or looks like a default or cover image.
        var avatar: String? = element.avatar
        // Set on every bind, replacing the listener left from the holder's previous user; element
        // is captured from this bind.
        holder.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            val currentPosition = holder.adapterPosition
            if (!isChecked && currentPosition != RecyclerView.NO_POSITION) {
                // Uses the holder's current adapter position, which stays correct after earlier
                // removals.
                userList.removeAt(currentPosition)
                topicUsersBlockedViewModel.unlockUser(element.id)
                notifyItemRemoved(currentPosition)
                Toast.makeText(holder.switch.context,"Utilisateur débloqué",Toast.LENGTH_LONG).show()
            }
        }
        if (element.avatar.isNullOrEmpty() || element.avatar.contains("default") || element.avatar.contains("cover")) {
            val colors = holder.avatar.context.resources?.obtainTypedArray(R.array.colorsArray)
            // Example: id 23 picks index 3 of colorsArray; if the resources are unavailable the
            // colour falls back to ff9ff3.
            val background = colors?.getString((element.id)%10) ?: "ff9ff3"
            colors?.recycle()
            // First and last names are URL-encoded so spaces or accents don't break the query
            // string.
            avatar = "https://ui-avatars.com/api/?name=${Uri.encode(element.firstname)}+${Uri.encode(element.lastname)}&background=" +
                    "${background}&color=ffffff"
        }

        if (avatar.isNullOrEmpty().not()) {
            Picasso.get().load(avatar).fit().transform(RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar)
        }

        holder.nameField.text = (element.firstname + " " + element.lastname)
        // With no family the underline is hidden.
        if (element.family != null) {
            if (element.family.meta != null){
                val name = element.family.meta?.let {
                    // position_cd 0 selects the mother prefix, and any other value the father
                    // prefix.
                    var name = if(element.position_cd == 0){"(Mère de "} else {"(Pére de "}
                    for (datas in it){
                        name += datas.firstname + " " + datas.lastname + ", "
                    }
                    // Example: meta entries Ana Roy and Léo Roy give "(Mère de Ana Roy, Léo Roy)",
                    // because the trailing separator is removed before closing.
                    name.removeSuffix(", ")+")"
                }
                holder.underline.text = name
                holder.underline.visibility = View.VISIBLE
            }else{
                holder.underline.visibility = View.GONE
            }
        } else {
            holder.underline.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        return userList.size
    }

}
