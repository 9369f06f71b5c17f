/*
 * Hides the seenby line on any click, whatever its current state.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

class SeenByHideListener(private val holder: MessagesAdapter.incomingViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.seenby.visibility = View.GONE
    }
}
