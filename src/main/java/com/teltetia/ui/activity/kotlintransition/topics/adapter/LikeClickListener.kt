/*
 * Handles a tap on jaime. It checks and animates jaime, sends reaction code 1 for this message
 * through the adapter's view model, and hides sourire and pouce2.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

class LikeClickListener(val adapter: MessagesAdapter, val holder: MessagesAdapter.incomingViewHolder, val message: ChatMessage) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.jaime.setChecked(true)
        holder.jaime.playAnimation()
        adapter.topicDetailsViewModel.addReaction(message.id.toString(), 1)
        holder.sourire.visibility = View.GONE
        holder.pouce2.visibility = View.GONE

        // After 600 ms, LikeResetTask collapses the row and reveals reactlayout.
        Handler(Looper.getMainLooper()).postDelayed(LikeResetTask(this), 600)
    }
}
