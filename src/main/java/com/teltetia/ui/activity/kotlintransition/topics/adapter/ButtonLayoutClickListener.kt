/*
 * Toggles the buttonlayout row of an incoming message on each click. A visible row is hidden. A
 * hidden row is shown with its sourire, pouce2 and jaime views made visible again, and it gets a
 * bounce plus fade-in animation.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.os.Handler
import android.os.Looper
import android.view.View

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class ButtonLayoutClickListener(private val holder: MessagesAdapter.incomingViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.buttonlayout.visibility ==View.VISIBLE) {
            holder.buttonlayout.visibility = View.GONE
        } else {
            // Posted to the main looper with zero delay, so the animations start after this click
            // handler returns, once the visibility changes below are already applied.
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    YoYo.with(Techniques.Bounce).duration(900).repeat(0).playOn(holder.buttonlayout)
                    YoYo.with(Techniques.FadeIn).duration(500).repeat(0).playOn(holder.buttonlayout)
                }
            }, 0)
            holder.buttonlayout.visibility = View.VISIBLE
            holder.sourire.visibility= View.VISIBLE
            holder.pouce2.visibility= View.VISIBLE
            holder.jaime.visibility= View.VISIBLE

        }
    }
}
