/*
 * Handles the record view's gesture events for a topic activity. It starts recording after a short
 * delay and stops it on cancel or finish. A finished recording is passed on for compression and
 * upload. Each gesture ends by posting a runnable that hides the record view.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.os.Handler
import android.util.Log
import android.view.View
import com.devlomi.record_view.OnRecordListener
import com.teltetia.service.AwsUploadingSystem
import java.io.File

class AudioRecordListener(val activity: TopicDetailsActivity) : OnRecordListener {

    override fun onStart() {
        // StartRecordingRunnable calls startRecording 200 ms later on the current thread's looper,
        // while the record view becomes visible at once.
        Handler().postDelayed(StartRecordingRunnable(this), 200)
        Log.e("RecordView", "onStart")
        activity.recordView.visibility = View.VISIBLE
    }

    override fun onCancel() {
        activity.stopRecording()
        // After a cancel the record view stays visible for 1500 ms before CancelHideRecordRunnable
        // hides it.
        Handler().postDelayed(CancelHideRecordRunnable(this), 1500)
        Log.e("RecordView", "onCancel")
    }

    override fun onFinish(recordTime: Long, limitReached: Boolean) {
        Log.e("RecordView", "onFinish")

        activity.stopRecording()

        val compressFiles =
            AwsUploadingSystem.CompressSystem(arrayListOf(File(activity.fileName)))
        // stopRecording is called before the file at activity.fileName is wrapped.
        // FinishUploadCallback gets the same compressFiles so it can upload that file once the
        // request answers.
        activity.uploadAndSendAudio(compressFiles, FinishUploadCallback(this,compressFiles))
        // The record view is hidden 300 ms later, whether or not the upload request has answered
        // yet.
        Handler().postDelayed(FinishHideRecordRunnable(this), 300)
        Log.e("RecordTime", recordTime.toString())
    }

    override fun onLessThanSecond() {
        // A zero delay still runs the hide later through the message queue, not within this call.
        Handler().postDelayed(LessThanSecondHideRecordRunnable(this), 0)
        Log.e("RecordView", "onLessThanSecond")
    }
}
