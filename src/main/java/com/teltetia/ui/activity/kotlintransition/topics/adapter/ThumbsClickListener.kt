/*
 * Handles a tap on pouce2. It hides sourire and jaime, checks and animates pouce2, and sends
 * reaction code 2 for the message through the adapter's view model.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

class ThumbsClickListener(val adapter: MessagesAdapter, val holder: MessagesAdapter.incomingViewHolder, val message: ChatMessage) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.sourire.visibility = View.GONE
        holder.pouce2.setChecked(true)
        adapter.topicDetailsViewModel.addReaction(message.id.toString(), 2)
        holder.jaime.visibility = View.GONE
        holder.pouce2.playAnimation()

        // ThumbsResetTask restores the row after 600 ms.
        Handler(Looper.getMainLooper()).postDelayed(ThumbsResetTask(this), 600)
    }
}
