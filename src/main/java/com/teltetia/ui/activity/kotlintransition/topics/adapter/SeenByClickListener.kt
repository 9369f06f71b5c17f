/*
 * Toggles a "Vu par" line under a message. The line lists the message's seen-by users, taking
 * names from TopicAdapter.userscomplete when a user has an empty first name.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

class SeenByClickListener(private val holder: MessagesAdapter.incomingViewHolder, private val message: ChatMessage) : View.OnClickListener {
    override fun onClick(v: View) {
        // Hides the line when participants has fewer than three entries. For example, 2
        // participants gives 2 - 1 = 1, which is below 2.
        if (TopicDetailsActivity.participants.size-1<2){
            holder.seenby.visibility = View.GONE
            return
        }
        if (holder.seenby.visibility == View.VISIBLE) {
            holder.seenby.visibility = View.GONE
        } else {
            var finalstring = "Vu par "
            for (seenbyuser in message!!.seenByUsers!!) {
                if (seenbyuser.firstname.isNullOrEmpty()) {
                    // A user with an empty first name and no entry in userscomplete makes this
                    // throw.
                    val user = TopicAdapter.userscomplete[seenbyuser.id]!!
                    finalstring += user.firstname + " " + user.lastname+", "
                } else {
                    finalstring += seenbyuser.firstname + " " + seenbyuser.lastname+", "
                }
            }
            // Drops the trailing separator, so "Vu par A B, C D, " becomes "Vu par A B, C D".
            finalstring = finalstring.removeSuffix(", ")
            holder.seenby.text = finalstring
            holder.seenby.visibility = View.VISIBLE
        }
    }
}
