/*
 * Lets the user pick several photos from the device image store in a grid, or take a new one with
 * the camera, and returns the chosen file paths to the caller. init() fills imagesArray from
 * MediaStore, newest first. ImageAdapter shows the same list and toggles each entry's select flag
 * when its button is tapped. The confirm menu item collects the selected paths into the result
 * Intent under SELECT_IMAGES_URI. A camera shot is written to a file remembered in
 * cameraPhotoFile; on success it is scanned into the image store and added at the top of the grid,
 * already selected.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Data;

public class MultiPhotoSelectActivity extends BaseActivity {
    /**
     * Request code that ties onActivityResult back to the camera launch in openCamera.
     */
    private static final int REQUEST_CODE_CAMERA = 0x65;
    public static final String SELECT_IMAGES_URI = "SELECT_IMAGES_URI";
    private static final String STATE_CAMERA_PHOTO_FILE = "STATE_CAMERA_PHOTO_FILE";

    GridView gridView;
    ArrayList<String> imageUrls;
    /**
     * The adapter holds this same list instance, so items added here and selection flags changed
     * in the grid are seen by both sides.
     */
    private ArrayList<SelectImage> imagesArray = new ArrayList<SelectImage>();
    private ImageAdapter imageAdapter;
    /**
     * Set only when a camera launch succeeds, and read back in onActivityResult to find the
     * captured photo.
     */
    File cameraPhotoFile;

    void init() {

        super.actionBar.setDisplayHomeAsUpEnabled(true);
        this.initCustomActionBar(getString(R.string.select_photo), true, this);

        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorting by DATE_ADDED descending puts the newest images first in the grid.
        final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                orderBy);
        this.imageUrls = new ArrayList<String>();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imageurl = imagecursor.getString(dataColumnIndex);
            boolean select = false;
            for (String imageItem : imageUrls) {
                if (imageurl.equals(imageItem)) {
                    select = true;
                    break;
                }
            }
            // Entries are added in cursor order, so position i in imagesArray is row i of the
            // query, which the log call relies on.
            this.imagesArray.add(new SelectImage(imagecursor.getString(dataColumnIndex), select));
            Log.i("imageUrl", this.imagesArray.get(i).getImageUrl());
        }
        imagecursor.close();
        this.imageAdapter = new ImageAdapter(MultiPhotoSelectActivity.this, this.imagesArray);
        this.gridView.setAdapter(this.imageAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_photos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSoftKeyboard();
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.confirm) {
            // Reads the flags that taps in ImageAdapter changed on the shared SelectImage objects.
            ArrayList<String> selectImageUrls = new ArrayList<>();
            for (SelectImage selectImage : imagesArray) {
                if (selectImage.isSelect()) {
                    selectImageUrls.add(selectImage.getImageUrl());
                }
            }
            // With nothing selected no result is set and the screen stays open; the call then
            // falls through to the parent handler.
            if (selectImageUrls.size() != 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(SELECT_IMAGES_URI, selectImageUrls);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.videos) {
            openCamera();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File storageDir = getTeltetiaAlbum();
            // The name uses the current time in milliseconds, so a time of 1234 gives
            // "teltetia_1234.jpeg" inside the album folder.
            File photoFile = new File(storageDir, String.format("teltetia_%d.jpeg", System.currentTimeMillis()));
            try {
                // createNewFile returns false when the file already exists, and that case is
                // reported as an error instead of reusing the file.
                if (photoFile.createNewFile()) {
                    // FileProvider builds a content URI under the authority "<package>.provider";
                    // a provider must be registered under that authority for this to work.
                    Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    cameraPhotoFile = photoFile;
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
                } else
                    noticeDialogBuilder(R.string.error_creating_photo_file).show();
            } catch (IOException ex) {
                noticeDialogBuilder(R.string.error_creating_photo_file).show();
            }
        } else {
            noticeDialogBuilder(R.string.error_open_camera).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraPhotoFile != null) {
            outState.putString(STATE_CAMERA_PHOTO_FILE, cameraPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString(STATE_CAMERA_PHOTO_FILE);
        if (path != null) {
            cameraPhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result is handled; cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraPhotoFile != null && cameraPhotoFile.exists() && cameraPhotoFile.length() > 0) {
                    // Scanning adds the new file to the media store. The completion callback is
                    // not guaranteed to run on the UI thread, so the list update is posted with
                    // runOnUiThread.
                    MediaScannerConnection.scanFile(this, new String[]{cameraPhotoFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                MultiPhotoSelectActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Position 0 puts the photo at the top of the grid, and
                                        // true marks it selected, so confirming right away
                                        // includes it.
                                        imagesArray.add(0, new SelectImage(cameraPhotoFile.getAbsolutePath(), true));
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                } else {
                    noticeDialogBuilder(R.string.error).setMessage(R.string.error_camera_return_empty).show();
                }
            }
        }
    }

    @Data
    @AllArgsConstructor
    public class SelectImage {
        String imageUrl;
        boolean select;
    }

    public class ImageAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
        /**
         * The constructor replaces this with the activity's list, so the empty list is never used.
         */
        ArrayList<SelectImage> images = new ArrayList<SelectImage>();

        public ImageAdapter(Context context, ArrayList<SelectImage> images) {
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the item before reusing convertView. A recycled cell still holds another
            // image, so the picture, listener and icon are all set again below.
            final SelectImage image = this.images.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.post_image_cell, null);
            }

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.selection);
            ImageLoader.getInstance().displayImage("file://" + image.getImageUrl(), imageView, Global.getImageDisplayOptions());
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the shared object, so the confirm action sees the change, and
                    // updates the icon right away without rebuilding the grid.
                    image.setSelect(!image.isSelect());
                    imageButton.setImageResource(image.isSelect() ? R.drawable.selected : R.drawable.unselected);
                }
            });

            imageButton.setImageResource(image.isSelect() ? R.drawable.selected : R.drawable.unselected);
            return convertView;
        }


    }

}
