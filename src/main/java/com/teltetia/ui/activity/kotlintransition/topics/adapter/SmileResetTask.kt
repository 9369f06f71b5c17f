/*
 * Runs 600 ms after a sourire tap. It unchecks sourire, shows reactlayout with overlapping bounce
 * and fade-in animations, and hides the buttonlayout row.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class SmileResetTask(private val listener: SmileClickListener) : Runnable {
    override fun run() {
        listener.holder.sourire.setChecked(false)
        YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(listener.holder.reactlayout)
        YoYo.with(Techniques.FadeIn).duration(500).repeat(0).playOn(listener.holder.reactlayout)
        listener.holder.reactlayout.setVisibility(View.VISIBLE)
        // The row is hidden after reactlayout is shown, the reverse of LikeResetTask. Both changes
        // happen in the same main-thread run.
        listener.holder.buttonlayout.visibility = View.GONE
    }
}
