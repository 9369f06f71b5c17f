package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import com.teltetia.util.DateFormats
import java.text.ParseException

/**
 * One row per chat channel of the MESSAGES tab; a tap opens the channel in TopicDetailsActivity.
 * The companion holds the chat state the other topic screens read: the current user's scope, the
 * scope's users by id, and every channel member seen so far by id.
 */
class TopicAdapter(private var channels: MutableList<Channel>, var context: Context) :
    RecyclerView.Adapter<TopicAdapter.ItemViewHolder>() {

    /**
     * Messages from other users received by this list since the channel was last opened, by
     * channel id.
     */
    val unread = HashMap<Int, Int>()

    companion object {
        @JvmField
        val users = HashMap<Int, ChannelUser>()
        @JvmField
        val userscomplete = HashMap<Int, ChatUser>()
        var userscope = TopicsScope()

        fun getUsers(): HashMap<Int, ChannelUser> {
            return users
        }

        fun getUserscomplete(): HashMap<Int, ChatUser> {
            return userscomplete
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_cell, parent, false))
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val channel = channels[position]
        holder.name.text = getName(channel)
        val message = channel.lastMessage
        val text = message?.jsonb?.text.orEmpty()
        // A voice clip or attachment sent without text shows its file name instead.
        holder.content.text = if (text.isBlank()) message?.mediaAttachment?.filename.orEmpty() else text
        holder.date.text = message?.createdAt?.let {
            try {
                DateFormats.getTimeAgo(DateFormats.parseNewsFeedDate(it).time, context)
            } catch (e: ParseException) {
                null
            }
        }
        val count = unread[channel.id] ?: 0
        holder.readIcon.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        holder.countField.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        holder.countField.text = count.toString()
        holder.replyIcon.visibility = View.GONE
        holder.itemView.setOnClickListener {
            open(channel)
        }
    }

    /**
     * An untitled channel is named after its other members, e.g. "Ana Diaz, Léo Martin".
     */
    fun getName(channel: Channel): String {
        val title = channel.title
        if (!title.isNullOrEmpty()) return title
        val me = Global.getInstance().userManager.currentAccount.user.id
        return channel.users.orEmpty().filter { it.id.toString() != me }
            .joinToString(", ") { it.firstname + " " + it.lastname }
    }

    /**
     * TopicDetailsActivity reads an existing channel's members from the default preferences key
     * "users" and the rest from the extras.
     */
    private fun open(channel: Channel) {
        markRead(channel.id)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("users", Gson().toJson(channel.users.orEmpty()))
            .apply()
        val intent = Intent(context, TopicDetailsActivity::class.java)
        intent.putExtra("channelId", channel.id.toString())
        intent.putExtra("channelName", channel.title)
        intent.putExtra("ownerId", channel.ownerUserId.toString())
        intent.putExtra("answersOnlyVisibleByOwner", channel.chatChannelOptions?.answersOnlyVisibleByOwner ?: false)
        context.startActivity(intent)
    }

    fun addAll(list: List<Channel>) {
        channels.clear()
        channels.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Replaces the channel with the same id where it is, or puts a channel not shown yet on top.
     */
    fun update(channel: Channel) {
        val index = channels.indexOfFirst { it.id == channel.id }
        if (index < 0) {
            channels.add(0, channel)
            notifyItemInserted(0)
        } else {
            channels[index] = channel
            notifyItemChanged(index)
        }
    }

    /**
     * A message newer than its channel's last one becomes the last message and moves the channel
     * to the top; one from another user also counts as unread. An older message is an edit or a
     * deletion and changes nothing shown. Returns false when the row can't be brought up to date
     * from the message alone: its channel is not listed, or its last message was edited or
     * deleted.
     */
    fun messageReceived(message: ChatMessage): Boolean {
        val index = channels.indexOfFirst { it.id == message.chatChannelId }
        if (index >= 0) {
            val lastId = channels[index].lastMessage?.id ?: 0
            if (message.id == lastId) return false
            if (message.id < lastId) return true
        }
        if (message.ownerUserId.toString() != Global.getInstance().userManager.currentAccount.user.id) {
            unread[message.chatChannelId] = (unread[message.chatChannelId] ?: 0) + 1
        }
        if (index < 0) return false
        val channel = channels.removeAt(index)
        channel.lastMessage = message
        channels.add(0, channel)
        notifyItemMoved(index, 0)
        notifyItemChanged(0)
        return true
    }

    fun markRead(channelId: Int) {
        if (unread.remove(channelId) != null) {
            notifyDataSetChanged()
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val date: TextView = itemView.findViewById(R.id.date)
        val content: TextView = itemView.findViewById(R.id.content)
        val readIcon: ImageView = itemView.findViewById(R.id.readIcon)
        val replyIcon: ImageView = itemView.findViewById(R.id.replyIcon)
        val countField: TextView = itemView.findViewById(R.id.countField)
    }
}
