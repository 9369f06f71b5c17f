/*
 * Asks for the external-storage write permission under two request codes, 16 for SD-card use and
 * 32 for camera use. Each check method returns true at once when the permission is held; otherwise
 * it starts the system request, through a rationale dialog when Android says one should be shown,
 * and returns false. The answer arrives later in the activity's onRequestPermissionsResult, where
 * the matching Granted method must be called with the same code to turn grantResults into a
 * boolean and show a toast on denial.
 */
package com.teltetia.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltetia.R;

public class PermissionUtil {

    /**
     * Passed to requestPermissions and checked in checkSDPermissionGranted; it must differ from
     * CAMERA_PERMISSION_REQ_CODE so the two results can be told apart.
     */
    public final static int SD_PERMISSION_REQ_CODE = 16;



    /**
     * @return true:the permission has granted else:the request for permission will be sent
     */
    public static boolean checkSDPermission(final Activity activity) {
        int check0 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(check0 == PackageManager.PERMISSION_GRANTED) return true;

        // True after an earlier denial without don't-ask-again; false on the first request or
        // after a permanent denial, when the request goes straight out.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.allow_sd_permission);
            // Cancel only closes the dialog; no request is sent and the caller has already
            // received false.
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            SD_PERMISSION_REQ_CODE);
                }
            });
            // The dialog needs a Looper on the calling thread, so one is created when the thread
            // has none.
            if(Looper.myLooper() == null) {
                Looper.prepare();
            }
            builder.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SD_PERMISSION_REQ_CODE);
        }

        // False means not granted yet; the user's answer comes back through
        // onRequestPermissionsResult with code 16.
        return false;
    }

    /**
     * Call only for SD_PERMISSION_REQ_CODE; any other code throws. An empty grantResults array
     * (cancelled request) is treated as denied.
     */
    public static boolean checkSDPermissionGranted(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;

        if(requestCode == SD_PERMISSION_REQ_CODE) {
            // Only the first entry is read because a single permission was requested.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                Toast.makeText(activity, R.string.sd_permission_denide, Toast.LENGTH_SHORT).show();
            }
        } else {
            throw new RuntimeException("request code is not SD_PERMISSION_REQ_CODE");
        }
        return result;
    }




    public final static int CAMERA_PERMISSION_REQ_CODE = 32;

    public static boolean checkCameraPermission(final Activity activity) {
        // Same flow as checkSDPermission, with the same storage permission but code 32, the camera
        // message and no Looper preparation, so it needs a thread that already has a Looper.
        int check0 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(check0 == PackageManager.PERMISSION_GRANTED) return true;

        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.allow_camera_permission);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CAMERA_PERMISSION_REQ_CODE);
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQ_CODE);
        }

        // False means not granted yet; the answer comes back through onRequestPermissionsResult
        // with code 32.
        return false;
    }

    /**
     * Same rules as the SD result check: a wrong request code throws and an empty grantResults
     * array is treated as denied.
     */
    public static boolean checkCameraPermissionGranted(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;

        if(requestCode == CAMERA_PERMISSION_REQ_CODE) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                Toast.makeText(activity, R.string.camera_permission_deny, Toast.LENGTH_SHORT).show();
            }
        } else {
            throw new RuntimeException("request code is not CAMERA_PERMISSION_REQ_CODE");
        }

        return result;
    }

}
