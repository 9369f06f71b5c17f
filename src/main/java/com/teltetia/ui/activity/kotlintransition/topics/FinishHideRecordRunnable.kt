/*
 * Hides the record view; AudioRecordListener.onFinish posts it 300 ms after requesting the upload.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.view.View

internal class FinishHideRecordRunnable(val listener: AudioRecordListener) : Runnable {
    override fun run() {
        listener.activity.recordView.visibility = View.GONE
    }
}
