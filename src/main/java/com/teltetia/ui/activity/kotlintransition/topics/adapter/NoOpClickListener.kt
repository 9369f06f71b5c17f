package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

/**
 * Click listener that does nothing
 */
object NoOpClickListener : View.OnClickListener {
    /**
     * Left empty so a view can be given a listener that swallows taps without acting on them.
     */
    override fun onClick(view: View) {
    }
}
