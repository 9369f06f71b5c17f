/*
 * Passes the avatar's owner through the static currentID: a tap sets it, onActivityResult reads it
 * and a successful upload clears it. The chosen file goes to encodeAndUpload, which compresses and
 * encodes on a worker thread, then returns to the UI thread to call upload. The server's answer is
 * written into the account held by userManager, which is then saved. The progress bar stays
 * visible from the start of encoding until encoding fails or the upload answers.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.ProfilChildAdapter;
import com.teltetia.util.BitmapUtil;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.PermissionUtil;

import droidninja.filepicker.FilePickerBuilder;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A guardian's profile: their avatar and their children. Tapping an avatar (theirs or a child's
 * through ProfilChildAdapter, which sets currentID) picks one photo that replaces that avatar.
 */
public class ProfilActivity extends BaseActivity {

    /**
     * Request code that pairs the photo picker with its answer in onActivityResult.
     */
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;

    /**
     * Id of the user or child whose avatar is being replaced.
     */
    public static String currentID;

    ImageView avatar;
    TextView nameField;
    TextView emailField;
    RecyclerView childrenList;
    ProgressBar progressBar;

    /**
     * Account user read in onCreate; upload swaps in the account's user as it stands when the
     * answer arrives.
     */
    private User user;
    private ProfilChildAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        avatar = findViewById(R.id.avatar);
        nameField = findViewById(R.id.nameField);
        emailField = findViewById(R.id.emailField);
        childrenList = findViewById(R.id.childrenList);
        progressBar = findViewById(R.id.progressBar);

        initCustomActionBar(getString(R.string.signup_profile_title), true, this);
        user = userManager.getCurrentAccount().getUser();
        nameField.setText(user.getName());
        emailField.setText(userManager.getCurrentAccount().getEmail());
        showAvatar(user.getAvatarUrl());
        // currentID is set before the permission check; when checkSDPermission returns false no
        // picker opens from this tap.
        avatar.setOnClickListener(v -> {
            currentID = user.getId();
            if (PermissionUtil.checkSDPermission(this)) {
                // One photo at most, no files preselected, images and camera allowed, video off.
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setSelectedFiles(new ArrayList<String>())
                        .enableVideoPicker(false)
                        .enableImagePicker(true)
                        .enableCameraSupport(true)
                        .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                        .pickPhoto(this, REQUEST_CODE_IMPORT_IMAGE);
            }
        });

        childrenList.setLayoutManager(new LinearLayoutManager(this));
        // A null child list is shown as an empty one.
        adapter = new ProfilChildAdapter(this, user.getChildren() != null ? user.getChildren() : new ArrayList<>());
        childrenList.setAdapter(adapter);
    }

    private void showAvatar(String url) {
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.avatar_default_rounded).circleCrop())
                .into(avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a target in currentID the picked photo is ignored.
        if (requestCode == REQUEST_CODE_IMPORT_IMAGE && resultCode == RESULT_OK && data != null && currentID != null) {
            // The picker returns paths under SELECTED_PHOTOS; with a maximum of one, only the
            // first is used.
            ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photoPaths != null && !photoPaths.isEmpty()) {
                // The id is read now and passed on, so later writes to currentID do not change
                // which avatar this upload replaces.
                encodeAndUpload(currentID, photoPaths.get(0));
            }
        }
    }

    /**
     * Compresses and base64-encodes the picture off the main thread, then uploads it.
     */
    private void encodeAndUpload(final String id, final String path) {
        // Shown here; hidden on an encoding failure or in either upload callback.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            String image = null;
            try {
                // Compressed at quality 70 first; when the result cannot be decoded, image stays
                // null and the failure toast is shown.
                File file = new Compressor(this).setQuality(70).compressToFile(new File(path));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    image = BitmapUtil.base64(bitmap);
                    // The bitmap is recycled once encoded to free its pixel memory.
                    bitmap.recycle();
                }
            } catch (IOException e) {
                // A compression failure ends on the same toast as an undecodable file.
                image = null;
            }
            final String encoded = image;
            // Views and the network call are touched only back on the UI thread.
            runOnUiThread(() -> {
                if (encoded == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.upload_images_failed, Toast.LENGTH_LONG).show();
                } else {
                    upload(id, encoded);
                }
            });
        }).start();
    }

    private void upload(final String id, String image) {
        // The encoded picture goes to the server under cover_image_data, addressed by the owner's
        // id.
        restClient.updateAvatar(id, new JsonBuilder().put("cover_image_data", image).toJson()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressBar.setVisibility(View.GONE);
                User updated = response.body();
                if (!response.isSuccessful() || updated == null) {
                    Toast.makeText(ProfilActivity.this, R.string.upload_images_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                // The main screen may have reloaded the account since this screen opened: the
                // avatar goes on the account held now, the one that is kept and shown.
                user = userManager.getCurrentAccount().getUser();
                // An id equal to the user's own updates their avatar; otherwise the children are
                // searched by id and the list is rebuilt from the account's current children.
                if (id.equals(user.getId())) {
                    user.setAvatarUrl(updated.getAvatarUrl());
                    showAvatar(updated.getAvatarUrl());
                } else if (user.getChildren() != null) {
                    for (Child child : user.getChildren()) {
                        if (id.equals(child.getId())) {
                            child.setAvatarUrl(updated.getAvatarUrl());
                        }
                    }
                    // A fresh adapter is built over the current account's children, not the list
                    // the old adapter held.
                    childrenList.setAdapter(adapter = new ProfilChildAdapter(ProfilActivity.this, user.getChildren()));
                }
                // Saves the account with the new avatar URL.
                userManager.saveAccount();
                // Cleared only on success; after a failure currentID still names the same owner.
                currentID = null;
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure leaves currentID as it was.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ProfilActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
