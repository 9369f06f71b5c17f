/*
 * Hides the record view; posted with no delay when a recording lasts under one second.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.view.View

internal class LessThanSecondHideRecordRunnable(val listener: AudioRecordListener) : Runnable {
    override fun run() {
        listener.activity.recordView.visibility = View.GONE
    }
}
