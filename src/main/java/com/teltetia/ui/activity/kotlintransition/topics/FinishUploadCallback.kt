/*
 * Retrofit callback for the audio upload request. A successful response with a body stores the
 * returned media attachment id on the activity. It then uploads the first compressed file with
 * that role and sets uploadAudio to true. A request failure and an unsuccessful response show the
 * same toast.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.os.Handler
import android.widget.Toast
import com.teltetia.R
import com.teltetia.data.model.aws.AwsRole
import com.teltetia.service.AwsUploadingSystem
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FinishUploadCallback(
    val listener: AudioRecordListener,
    private val compressFiles: ArrayList<File>
) : Callback<AwsRole> {
    override fun onResponse(call: Call<AwsRole>, response: Response<AwsRole>) {
        // A successful response with no body does nothing; failures show a short message.
        if (response.isSuccessful && response.body() != null) {
            val role = response.body()
            // The id is set on the activity before Upload is called.
            listener.activity.currentMediaAttachmentId =
                role!!.mediaAttachment.id
            // Only index 0 is uploaded; compressFiles must hold at least one file, or this throws
            // IndexOutOfBoundsException.
            AwsUploadingSystem.Upload(role, compressFiles[0], listener.activity)
            Handler()
            listener.activity.uploadAudio = true
        } else if (!response.isSuccessful) {
            Toast.makeText(listener.activity, R.string.upload_file_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<AwsRole>, t: Throwable) {
        Toast.makeText(listener.activity, R.string.upload_file_failed, Toast.LENGTH_SHORT).show()
    }
}
