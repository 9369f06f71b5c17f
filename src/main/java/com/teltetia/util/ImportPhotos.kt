/*
 * Opens a photo picker with camera support, but only once CAMERA permission is granted. The picker
 * returns its result to the activity under REQUEST_CODE_IMPORT_IMAGE, with imagePaths shown as
 * already selected.
 */
package com.teltetia.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.teltetia.R
import droidninja.filepicker.FilePickerBuilder

class ImportPhotos{

    companion object {

        const val REQUEST_CODE_IMPORT_IMAGE=1000;

        fun importPhoto(count:Int?, context:Activity, imagePaths:ArrayList<String>){
            if(ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                // Without permission, this only asks for it with request code 205 and opens no
                // picker, so importPhoto has to be called again after the grant.
                ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.CAMERA),205);
            }else{
                // A null count lets the user pick up to 20 photos.
                val maxCount=count?:20
                FilePickerBuilder.getInstance().setMaxCount(maxCount)
                    .enableCameraSupport(true)
                    .enableVideoPicker(false)
                    .setSelectedFiles(imagePaths)
                    .enableImagePicker(true)
                    .enableCameraSupport(true)
                    .setCameraPlaceholder(R.drawable.ic_pic)
                    .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                    .pickPhoto(context, REQUEST_CODE_IMPORT_IMAGE);
            }
        }
    }
}
