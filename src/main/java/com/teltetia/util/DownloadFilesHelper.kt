/*
 * Queues image downloads through the system DownloadManager into the public Downloads folder,
 * naming files after the app label. download runs only when PermissionUtil grants storage access.
 * It hides the given view, enqueues one request per image and shows a progress toast, then a
 * success toast on a fixed 3000 ms delay.
 */
package com.teltetia.util

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.teltetia.R
import com.teltetia.data.model.NewsImage
import java.util.Date

class DownloadFilesHelper{

    /**
     * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is used
     * instead.
     */
    fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }

    fun download(activity: Activity,imgs:ArrayList<NewsImage>,view:View){
        // When the permission check fails, nothing is queued and the view stays visible.
        if(PermissionUtil.checkSDPermission(activity)){
            view.visibility = View.GONE
            val c: Context = activity
            var title=getApplicationName(c)

            if(title.isEmpty()){
                title="Teltetia"
            }
            for ((index, img) in imgs.withIndex()){
                // Each request downloads the image's nc1000 URL.
                val request = DownloadManager.Request(Uri.parse(img.nc1000.url))
                // File names are the app name plus the current time in milliseconds and the image's
                // position in the list, so each image gets its own name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title+ "-" + Date().time + "-" + index +".jpg")
                // The notification shows while the download runs and stays after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Lets the media scanner index the saved file so gallery apps can list it.
                request.allowScanningByMediaScanner()
                val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                manager.enqueue(request)
            }

            Toast.makeText(c, activity.resources.getString(R.string.document_downloading), Toast.LENGTH_LONG).show()
            Handler().postDelayed({Toast.makeText(activity, activity.resources.getString(R.string.document_download_success), Toast.LENGTH_LONG).show()}, 3000)

        }
    }

}
