/*
 * Calls the activity's startRecording; AudioRecordListener.onStart posts it with a 200 ms delay.
 */
package com.teltetia.ui.activity.kotlintransition.topics

internal class StartRecordingRunnable(val listener: AudioRecordListener) : Runnable {
    override fun run() {
        listener.activity.startRecording()
    }
}
