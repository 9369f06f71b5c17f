/*
 * On long press, toggles the message's tools panel. A hidden panel is shown with its edit and
 * remove actions and a bounce plus fade-in animation. A shown panel is hidden.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class ToolsLongClickListener(private val holder: MessagesAdapter.incomingViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (holder.tools.visibility == View.GONE) {
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    YoYo.with(Techniques.Bounce).duration(900).repeat(0).playOn(holder.tools)
                    YoYo.with(Techniques.FadeIn).duration(500).repeat(0).playOn(holder.tools)
                }
            }, 0)
            holder.tools.setVisibility(View.VISIBLE)
            holder.edit.setVisibility(View.VISIBLE)
            holder.remove.setVisibility(View.VISIBLE)
        } else {
            holder.tools.setVisibility(View.GONE)
            // Edit and remove are set visible in both branches, so they are already visible
            // whenever the panel is shown again.
            holder.edit.setVisibility(View.VISIBLE)
            holder.remove.setVisibility(View.VISIBLE)
        }

        // Returning true consumes the long press, so no ordinary click is delivered for it.
        return true
    }
}
