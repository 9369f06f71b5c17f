/*
 * On click, hides the tools panel if it is showing; a hidden panel is left as it is.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

class ToolsHideClickListener(private val holder: MessagesAdapter.incomingViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.tools.visibility == View.VISIBLE) {
            holder.tools.visibility = View.GONE
        }
    }
}
