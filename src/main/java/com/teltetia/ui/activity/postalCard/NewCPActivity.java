/*
 * Lets the user compose a postal card: a message with a live character counter and a background
 * image chosen from a horizontal list. On start, createFileFromRessource tasks copy twelve bundled
 * drawables as JPEG files into the app's external files folder, each adding its path to
 * CpPreviewAdapter when done. The file picker and ImageEditionActivity add or replace paths
 * through onActivityResult. The adapter's path list and selected index are the shared state, read
 * by edit and by the menu action that opens CPPreview with the text and the chosen image. The
 * loader, fade overlay and LoadToast are hidden as results arrive.
 */
package com.teltetia.ui.activity.postalCard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.ImageEditionActivity;
import com.teltetia.ui.adapter.CpPreviewAdapter;
import com.teltetia.ui.view.SquareImageView;
import com.teltetia.util.PermissionUtil;
import com.tuyenmonkey.mkloader.MKLoader;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.steamcrafted.loadtoast.LoadToast;

public class NewCPActivity extends BaseActivity {

    SquareImageView mainImage;
    EditText edittext;
    CpPreviewAdapter adapter;
    RecyclerView recyclerView;
    TextView size;
    TextView editImage;
    ImageView fade;
    MKLoader loader;
    /**
     * Request code checked in onActivityResult for the picker result carrying the SELECTED_PHOTOS
     * list.
     */
    private static final int PICK_PHOTO = 233;
    /**
     * Replaced, not appended to, on each picker result; the adapter keeps the running list.
     */
    ArrayList<String> imagePaths;
    public static int mycurrent;

    /**
     * Request code for ImageEditionActivity; its result replaces the selected adapter entry.
     */
    public static final int REQUEST_CODE = 452;

    LoadToast lt;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_cp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every item, before the switch.
        hideSoftKeyboard();
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_choose_gallery:
                // An empty message stops here with a toast. With text but no image in the adapter,
                // the action does nothing visible and still returns true.
                if (edittext.getText().length() < 1)
                    Toast.makeText(this, "Vous devez entrer un message", Toast.LENGTH_LONG).show();
                else {
                    if (adapter != null && adapter.getImages().size() > 0) {
                        Intent intent = new Intent(NewCPActivity.this, CPPreview.class);
                        Bundle b = new Bundle();
                        b.putSerializable("text", edittext.getText().toString());
                        // Only the path of the currently selected image is passed, as a String
                        // under the images key.
                        b.putSerializable("images", adapter.getImages().get(adapter.getSelected()));
                        intent.putExtras(b);
                        startActivity(intent);

                    }
                }
                return true;
            // Any other item, including home/up, leaves the screen.
            default:
                onBackPressed();
                return true;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_cp);

        mainImage = (SquareImageView) findViewById(R.id.mainImage);
        edittext = (EditText) findViewById(R.id.edittext);
        size = (TextView) findViewById(R.id.size);
        fade = (ImageView) findViewById(R.id.fade);
        loader = (MKLoader) findViewById(R.id.loader);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        editImage = (TextView) findViewById(R.id.editImage);


        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Starts empty; paths arrive from the copy tasks and the picker. mainImage is also handed
        // to the adapter.
        adapter = new CpPreviewAdapter(this, new ArrayList<String>(), mainImage);
        lt = new LoadToast(this);
        DisplayMetrics metrics = new DisplayMetrics();

        // The LoadToast stays up until a copy task finishes and calls success or hide on it.
        lt.setTranslationY(300);
        lt.setText("Préparation");

        lt.show();


        // Without storage permission the screen closes and none of the copy tasks start.
        if (PermissionUtil.checkSDPermission(this)) {

            // execute() uses AsyncTask's default serial executor, so the files are written one
            // after another and their paths reach the adapter in this order. Each name gets .jpg
            // appended to form the file name.
            new createFileFromRessource(this, R.drawable.anniversaire1, "anni1").execute();
            new createFileFromRessource(this, R.drawable.anniversaire2, "annni2").execute();
            new createFileFromRessource(this, R.drawable.anniversaire3, "anni3").execute();
            new createFileFromRessource(this, R.drawable.ballons, "ballon1").execute();
            new createFileFromRessource(this, R.drawable.feu, "feu1").execute();
            new createFileFromRessource(this, R.drawable.fleur, "fleur1").execute();
            new createFileFromRessource(this, R.drawable.lateuf, "lateuf").execute();
            new createFileFromRessource(this, R.drawable.heart_big, "ourson").execute();
            new createFileFromRessource(this, R.drawable.voeux, "voeux").execute();
            new createFileFromRessource(this, R.drawable.bonvoyage, "bonvoyage").execute();
            new createFileFromRessource(this, R.drawable.bonvoyage1, "bonvoyage1").execute();
            new createFileFromRessource(this, R.drawable.bonvoyage2, "bonvoyage2").execute();
        } else {
            finish();
        }
        // Setting the adapter after the tasks start works because their onPostExecute runs later
        // on the main thread.
        recyclerView.setAdapter(adapter);

        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only shows the length against 350, for example 12/350; it does not
                // limit input.
                size.setText(s.length() + "/350");
            }
        });

        initCustomActionBar(getResources().getString(R.string.bottom_post_card), true, this);

        imagePaths = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On return from the editor or preview with images already listed, the spinner is hidden
        // and the list redrawn.
        if (adapter.getItemCount() > 0)
            loader.setVisibility(View.INVISIBLE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PICK_PHOTO:

                // Each returned path is shown in mainImage, appended and made the selection, so
                // with several paths the last one ends up selected and shown. Caching is off so
                // that a file rewritten at the same path loads fresh.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePaths = new ArrayList<>();
                    imagePaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    for (String s : imagePaths) {

                        Glide.with(this).load(new File(s)).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.drawable.image_load)).into(mainImage);

                        adapter.add(s);
                        adapter.setSelected(adapter.getItemCount() - 1);
                        adapter.notifyDataSetChanged();
                        editImage.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.INVISIBLE);

                    }
                }
                break;

            case REQUEST_CODE:
                // The editor returns the new file under path, which overwrites the entry at the
                // selected index rather than adding one; the loader that edit showed is hidden
                // again. A cancelled edit leaves the loader visible until onResume finds images.
                if (resultCode == Activity.RESULT_OK) {
                    String currentPath = data.getStringExtra("path");
                    Log.e("NOUVEAU PATH", currentPath);
                    Glide.with(this).load(new File(currentPath)).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.drawable.image_load)).into(mainImage);
                    adapter.modify(adapter.getSelected(), currentPath);
                    loader.setVisibility(View.INVISIBLE);


                }

                break;

        }
    }


    /**
     * Storage permission is checked first. If camera access is missing, it is requested with code
     * 205 and the picker is not opened on this tap.
     */
    public void addPicture(View v) {

        if (PermissionUtil.checkSDPermission(this)) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        205);
            } else {
                importPhoto();
            }

        }
    }

    /**
     * The picker is limited to one photo; its result comes back to onActivityResult.
     */
    private void importPhoto() {
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                .pickPhoto(this);
    }

    /**
     * Shows the loader and opens the editor on the selected image; the adapter must hold at least
     * one path.
     */
    public void edit(View v) {
        loader.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, ImageEditionActivity.class);
        intent.putExtra("image", adapter.getImages().get(adapter.getSelected()));
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Copies one drawable resource to <external files>/<package name>/<name>.jpg off the main
     * thread, then adds the path to the adapter. As an inner class it reaches the activity's
     * views, LoadToast and adapter directly.
     */
    public class createFileFromRessource extends AsyncTask<Void, Void, Void> {

        Integer id;
        String name;
        Context context;
        /**
         * True when the target file already existed and nothing was written.
         */
        Boolean alreadyExisted = false;
        /**
         * Left null when the folder cannot be created or the write fails; onPostExecute treats null
         * as failure.
         */
        File file;

        public createFileFromRessource(Context context, Integer id, String name) {
            this.name = name;
            this.context = context;
            this.id = id;

        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            String filename = name + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

            File saveDirectory = new File
                    (context.getExternalFilesDir(null) + "/" + getPackageName() + "/");

            // mkdir creates only the last folder level; if it fails, file stays null.
            if (!saveDirectory.exists()) {
                boolean result = saveDirectory.mkdir();
                if (!result) {
                    return null;
                }
            }

            File myFile = new File
                    (context.getExternalFilesDir(null) + "/" + getPackageName() + "/" + filename);
            // An existing file is reused as is, so later runs skip the write. A failed write is
            // logged, the partial file removed, and file stays null.
            if (myFile.exists()) {
                alreadyExisted = true;

            } else {
                try {
                    FileOutputStream fos = new FileOutputStream(myFile);
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    if (!written)
                        throw new IOException("JPEG write failed");
                } catch (Exception e) {
                    e.printStackTrace();
                    myFile.delete();
                    return null;
                }
            }


            file = myFile;


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            // On failure the toast shows an error, the overlay and spinner are cleared, and the
            // user is asked to add a picture instead.
            if (file == null) {
                lt.error();
                fade.setAlpha(0f);
                loader.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "Can't create file, please add a picture !", Toast.LENGTH_LONG).show();
            } else {
                // A fresh write shows success; reusing an existing file just hides the toast.
                if (!alreadyExisted)
                    lt.success();
                else
                    lt.hide();
                fade.setAlpha(0f);
                adapter.add(file.getPath());
                editImage.setVisibility(View.VISIBLE);
                loader.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Follows the same path rules as doInBackground, but for a bitmap the caller supplies.
         * Returns null if the folder cannot be made and an existing file untouched. Otherwise it
         * returns the file after a JPEG write at quality 90, whose errors are only logged.
         */
        public File createFileFromBitmap(Bitmap bitmap) throws IOException {

            String filename = name + ".jpg";
            File saveDirectory = new File
                    (context.getExternalFilesDir(null) + "/" + getPackageName() + "/");

            if (!saveDirectory.exists()) {
                boolean result = saveDirectory.mkdir();
                if (!result) {
                    return null;
                }
            }

            File myFile = new File
                    (context.getExternalFilesDir(null) + "/" + getPackageName() + "/" + filename);
            if (myFile.exists()) {

                return myFile;
            } else {
                try {
                    FileOutputStream fos = new FileOutputStream(myFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return myFile;

        }
    }
}
