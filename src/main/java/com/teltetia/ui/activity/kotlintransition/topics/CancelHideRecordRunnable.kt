/*
 * Hides the record view; AudioRecordListener.onCancel posts it 1500 ms after stopping recording.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.view.View

internal class CancelHideRecordRunnable(val listener: AudioRecordListener) : Runnable {
    override fun run() {
        listener.activity.recordView.visibility = View.GONE
    }
}
