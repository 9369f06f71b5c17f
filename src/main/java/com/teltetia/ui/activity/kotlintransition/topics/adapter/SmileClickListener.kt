/*
 * Handles a tap on sourire. It hides pouce2 and jaime, checks and animates sourire, and sends
 * reaction code 3 for the message through the adapter's view model.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

class SmileClickListener(val adapter: MessagesAdapter, val holder: MessagesAdapter.incomingViewHolder, val message: ChatMessage) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.pouce2.visibility = View.GONE
        holder.jaime.visibility = View.GONE
        holder.sourire.setChecked(true)
        adapter.topicDetailsViewModel.addReaction(message.id.toString(), 3)
        holder.sourire.playAnimation()
        // SmileResetTask restores the row 600 ms later.
        Handler(Looper.getMainLooper()).postDelayed(SmileResetTask(this), 600)
    }
}
