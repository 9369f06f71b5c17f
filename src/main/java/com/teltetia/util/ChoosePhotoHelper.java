/*
 * Lets the user pick an image from the gallery or take one with the camera, crops it to a square
 * and passes the decoded Bitmap to a listener. A menu click or openGallery goes to
 * checkSDWritePermission, which either asks for storage permission or starts the gallery or camera
 * intent at once. The host activity must forward its onRequestPermissionsResult and
 * onActivityResult calls here, because the permission grant, the pick, the capture and the crop
 * all come back through them. The photoUri field carries state between these steps: takePhoto sets
 * it to the camera's output, and startCropPhoto replaces it with the crop's output, which the crop
 * result then reads.
 */
package com.teltetia.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.teltetia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ChoosePhotoHelper implements PopupMenu.OnMenuItemClickListener {
  /**
   * The three public codes come back through onActivityResult, so the host can compare against
   * them before forwarding the result.
   */
  public static final int TAKE_PHOTO_REQ_CODE = 16;
  public static final int GALLERY_REQ_CODE = 17;
  public static final int CROP_PHOTO_REQ_CODE = 18;
  /**
   * These private codes record which action is waiting on the permission, so the grant callback
   * can resume that action.
   */
  private static final int WRITE_SD_FOR_PHOTO_PERMISSION_REQ_CODE = 19;
  private static final int WRITE_SD_FOR_GALLERY_PERMISSION_REQ_CODE = 20;
  private Activity activity;
  /**
   * This holds the camera output until the capture returns, then the crop output until the crop
   * returns.
   */
  private Uri photoUri;
  private OnChoosePhotoListener listener;

  public ChoosePhotoHelper(Activity activity) {
    this.activity = activity;
  }

  public void setOnChoosePhotoListener(OnChoosePhotoListener listener) {
    this.listener = listener;
  }

  public void showPopupMenu(View view) {
    showPopupMenu(view, false);
  }

  public void showPopupMenu(View view, boolean withDeleteButton) {
    // The menu's clicks come back to onMenuItemClick, because this helper registers itself as the
    // listener.
    PopupMenu popup = new PopupMenu(activity, view, Gravity.CENTER);
    popup.inflate(R.menu.menu_edit_cover);

    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  public void openGallery() {
    checkSDWritePermission(WRITE_SD_FOR_GALLERY_PERMISSION_REQ_CODE);
  }

  /**
   * It returns true only for the two items it handles, so that the menu consumes those clicks.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_choose_gallery:
        checkSDWritePermission(WRITE_SD_FOR_GALLERY_PERMISSION_REQ_CODE);
        return true;
      case R.id.action_take_photo:
        checkSDWritePermission(WRITE_SD_FOR_PHOTO_PERMISSION_REQ_CODE);
        return true;
    }

    return false;
  }

  /**
   * The request code also selects the action: once permission is held, the photo code starts the
   * camera and any other value opens the gallery.
   */
  private void checkSDWritePermission(final int permissionReqCode) {
    int hasWriteSDPermission = ContextCompat.checkSelfPermission(activity,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (hasWriteSDPermission != PackageManager.PERMISSION_GRANTED) {
      // check show permission reason or not
      boolean shouldShowReqPer =
          ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      // Choosing "cancel" in this dialog drops the pending action, and no callback follows.
      if (shouldShowReqPer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("You need to allow access to external storage");
        builder.setNegativeButton("cancel", null);
        builder.setPositiveButton("allow", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                permissionReqCode);
          }
        });
        builder.show();
      } else {
        // request permission directly
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            permissionReqCode);
      }
    } else {
      if (permissionReqCode == WRITE_SD_FOR_PHOTO_PERMISSION_REQ_CODE) {
        takePhoto();
      } else {
        chooseFromGallery();
      }
    }
  }

  /**
   * Callback received when a permissions request has been completed.
   */
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // It returns true when the code belongs to this helper, so the host can tell whether the
    // result was handled here.
    switch (requestCode) {
      case WRITE_SD_FOR_PHOTO_PERMISSION_REQ_CODE:
        // An empty grantResults array from a cancelled request is treated as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          takePhoto();
        } else {
          Toast.makeText(activity, "Access external storage denied!", Toast.LENGTH_SHORT).show();
        }
        return true;
      case WRITE_SD_FOR_GALLERY_PERMISSION_REQ_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          chooseFromGallery();
        } else {
          Toast.makeText(activity, "Access external storage denied!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    return false;
  }

  private void chooseFromGallery() {
    if (!FileUtil.isSDEnable()) {
      Toast.makeText(activity, "Sorry, SD card is not available!", Toast.LENGTH_SHORT).show();
      return;
    }

    // ACTION_PICK with an image type returns the chosen item's URI in the result intent's data.
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    activity.startActivityForResult(intent, GALLERY_REQ_CODE);
  }

  private void takePhoto() {
    if (!FileUtil.isSDEnable()) {
      Toast.makeText(activity, "Sorry, SD card is not available!", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // FileProvider needs a provider declared with the authority "<package>.provider" to turn the
    // temp file into a content URI that the camera app can write to.
    File file = FileUtil.getTempFile();
    photoUri = FileProvider.getUriForFile(activity,
        activity.getApplicationContext().getPackageName() + ".provider", file);
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    activity.startActivityForResult(cameraIntent, TAKE_PHOTO_REQ_CODE);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored, and photoUri keeps its previous value.
    if (resultCode != Activity.RESULT_OK) return;

    switch (requestCode) {
      case TAKE_PHOTO_REQ_CODE:
        // The crop takes the camera's file as its input, and startCropPhoto then points photoUri
        // at the crop's own output file.
        startCropPhoto(photoUri);
        break;
      case GALLERY_REQ_CODE:
        // The assertion is on "false" of the condition; a null intent ends the flow here.
        DebugUtil.assertFalse(data != null);
        if (data == null) break;
        Uri uri = data.getData();
        startCropPhoto(uri);
        break;
      case CROP_PHOTO_REQ_CODE:
        // At this point photoUri is the crop output that startCropPhoto set, not the camera file.
        choosePhoto(photoUri);
        break;
    }
  }

  private void choosePhoto(Bitmap photoBitmap) {
    if (listener != null) listener.onPhotoChoose(photoBitmap);
  }

  /**
   * If the URI cannot be opened, the stack trace is printed and the listener is not called.
   */
  private void choosePhoto(Uri imageUri) {
    InputStream in = null;
    try {
      // decodeStream returns null for undecodable data, and that null is passed on to the
      // listener. The stream is closed afterwards.
      in = activity.getContentResolver().openInputStream(imageUri);
      Bitmap photoBitmap = BitmapFactory.decodeStream(in);
      choosePhoto(photoBitmap);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      Closeables.closeQuietly(in);
    }
  }

  private void startCropPhoto(Uri uri) {
    // This is not a public platform action; on devices where no activity resolves it,
    // a message is shown instead.
    Intent cropIntent = new Intent("com.android.camera.action.CROP");
    cropIntent.setDataAndType(uri, "image/*");
    cropIntent.putExtra("crop", "true");
    // A 1:1 aspect ratio with a 512x512 output gives a square image 512 pixels on each side.
    cropIntent.putExtra("aspectX", 1);
    cropIntent.putExtra("aspectY", 1);
    cropIntent.putExtra("outputX", 512);
    cropIntent.putExtra("outputY", 512);
    cropIntent.putExtra("scale", true);
    cropIntent.putExtra("noFaceDetection", true);

    // With "return-data" false the crop writes to EXTRA_OUTPUT instead of returning a bitmap in
    // the intent, which is why the result is read back from photoUri.
    cropIntent.putExtra("return-data", false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      File file = FileUtil.getTempFile();
      photoUri = FileProvider.getUriForFile(activity,
          activity.getApplicationContext().getPackageName() + ".provider", file);

      // let every app that can handle the crop write its result to our file
      List<ResolveInfo> resInfoList =
          activity.getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
      // The crop app is not known in advance, so every package that resolves the intent gets read
      // and write access to the output URI.
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        activity.grantUriPermission(packageName, photoUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }

      // setFlags replaces any existing flags, and addFlags then adds the write grant next to the
      // read grant.
      cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    } else {
      photoUri = Uri.fromFile(FileUtil.getTempFile());
    }
    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    try {
      // If no crop activity exists, a toast is shown, but photoUri already points at the new,
      // unused temp file.
      activity.startActivityForResult(cropIntent, CROP_PHOTO_REQ_CODE);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(activity, "Sorry, cropping is not available!", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * onPhotoChoose receives the decoded crop, which may be null when the data cannot be decoded.
   */
  public interface OnChoosePhotoListener {
    void onPhotoChoose(Bitmap photoBitmap);

    void onDeletePhoto();
  }
}
