/*
 * Runs 600 ms after a jaime tap. It hides the buttonlayout row, unchecks jaime and shows
 * reactlayout.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class LikeResetTask(private val listener: LikeClickListener) : Runnable {
    override fun run() {
        listener.holder.buttonlayout.visibility = View.GONE
        listener.holder.jaime.setChecked(false)
        // Bounce (800 ms) and fade-in (500 ms) start together on reactlayout and overlap.
        YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(listener.holder.reactlayout)
        YoYo.with(Techniques.FadeIn).duration(500).repeat(0).playOn(listener.holder.reactlayout)
        listener.holder.reactlayout.setVisibility(View.VISIBLE)
    }
}
