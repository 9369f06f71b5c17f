/*
 * Loads a picture with Glide, shows it in a PhotoEditorView and offers a horizontal tool strip of
 * three colour filters, stickers and emojis, handled by ImageEditionToolsAdapter together with the
 * editor, progress bar and filter panel passed to it. The strip is built only after the bitmap has
 * loaded, and that bitmap is kept in original so the reset button can show it again. Confirming
 * writes the edited image to a new JPEG in the app's external files folder and returns its path; a
 * failed load or save only shows a toast.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.teltetia.R;
import com.teltetia.ui.adapter.ImageEditionToolsAdapter;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.util.HashMap;

/**
 * Edits the picture at the "image" extra with colour filters, stickers and emojis, then returns
 * the saved copy's path under "path".
 */
public class ImageEditionActivity extends BaseActivity {

    /**
     * Emoji tools, added after the stickers in this order.
     */
    private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE0D", "\uD83C\uDF89", "\u2764\uFE0F", "\uD83C\uDF82", "\uD83C\uDF38", "\u2B50", "\uD83D\uDC4D"};
    /**
     * Sticker names, each placed under the "image" key of its own tool entry.
     */
    private static final String[] STICKERS = {"heart_big", "fleur", "ballons", "feu", "jaime"};

    PhotoEditorView photoEditorView;
    RecyclerView toolsList;
    ProgressBar progressBar;
    RelativeLayout filterPanel;

    /**
     * Built once in onCreate; the adapter and save() share this one instance.
     */
    private PhotoEditor editor;
    /**
     * Unfiltered bitmap from Glide; null until the load succeeds, which is what keeps the confirm
     * action inert.
     */
    private Bitmap original;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edition);
        photoEditorView = findViewById(R.id.photoEditorView);
        toolsList = findViewById(R.id.toolsList);
        progressBar = findViewById(R.id.progressBar);
        filterPanel = findViewById(R.id.filterPanel);
        initCustomActionBar(getString(R.string.post_card_edit_btn), true, this);

        editor = new PhotoEditor.Builder(this, photoEditorView).setPinchTextScalable(true).build();
        toolsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Reset shows the unfiltered bitmap again and closes the filter panel.
        findViewById(R.id.resetFilter).setOnClickListener(v -> {
            photoEditorView.getSource().setImageBitmap(original);
            filterPanel.setVisibility(View.GONE);
        });

        progressBar.setVisibility(View.VISIBLE);
        // The 1600 by 1600 target size bounds the bitmap Glide hands back instead of using the
        // file's full resolution.
        Glide.with(this).asBitmap().load(getIntent().getStringExtra("image")).into(new CustomTarget<Bitmap>(1600, 1600) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                progressBar.setVisibility(View.GONE);
                original = resource;
                photoEditorView.getSource().setImageBitmap(original);
                showTools();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ImageEditionActivity.this, R.string.file_not_found, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void showTools() {
        ImageEditionToolsAdapter adapter = new ImageEditionToolsAdapter(this, original, editor, photoEditorView, progressBar, filterPanel);
        toolsList.setAdapter(adapter);
        // Scales to 120 pixels wide and keeps the aspect ratio in integer maths, multiplying
        // before dividing: a 1600×1200 image gives 120×90, while a 1600×1 strip would give 0, so
        // the height is raised to 1.
        Bitmap thumbnail = Bitmap.createScaledBitmap(original, 120, Math.max(1, 120 * original.getHeight() / original.getWidth()), true);
        // Entries are added filters first, then stickers, then emojis.
        addFilter(adapter, thumbnail, getString(R.string.filter_black_and_white), grayscale());
        addFilter(adapter, thumbnail, getString(R.string.filter_sepia), sepia());
        addFilter(adapter, thumbnail, getString(R.string.filter_bright), brightness());
        for (String sticker : STICKERS) {
            HashMap<String, Object> tool = new HashMap<>();
            tool.put("image", sticker);
            adapter.add(tool);
        }
        for (String emoji : EMOJIS) {
            HashMap<String, Object> tool = new HashMap<>();
            tool.put("emoji", emoji);
            adapter.add(tool);
        }
    }

    /**
     * Wraps a colour matrix as a tool entry under the "filter" key, with a preview rendered from
     * the thumbnail.
     */
    private void addFilter(ImageEditionToolsAdapter adapter, Bitmap thumbnail, String name, ColorMatrix colorMatrix) {
        ThumbnailItem item = new ThumbnailItem();
        item.filterName = name;
        item.filter = new Filter(colorMatrix);
        // Each preview is rendered on its own mutable ARGB_8888 copy, so the shared thumbnail
        // stays unfiltered for the next filter.
        item.image = item.filter.processFilter(thumbnail.copy(Bitmap.Config.ARGB_8888, true));
        HashMap<String, Object> tool = new HashMap<>();
        tool.put("filter", item);
        adapter.add(tool);
    }

    private static ColorMatrix grayscale() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every pixel into its grey luminance.
        matrix.setSaturation(0);
        return matrix;
    }

    private static ColorMatrix sepia() {
        ColorMatrix matrix = grayscale();
        ColorMatrix tint = new ColorMatrix();
        // Applied after the desaturation through postConcat: a grey of 200 becomes red 200, green
        // 190, blue 164, giving the warm tone, and alpha is unchanged.
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        matrix.postConcat(tint);
        return matrix;
    }

    private static ColorMatrix brightness() {
        // Scales red, green and blue by 1.2 and adds 10, leaving alpha as is; a channel of 100
        // becomes 130, and 220 would be 274, clamped to 255.
        return new ColorMatrix(new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1.2f, 0, 0, 10,
                0, 0, 1.2f, 0, 10,
                0, 0, 0, 1, 0});
    }

    private void save() {
        progressBar.setVisibility(View.VISIBLE);
        // The millisecond timestamp gives each save a new file name in the app's own external
        // files folder.
        File file = new File(getExternalFilesDir(null), "edition-" + System.currentTimeMillis() + ".jpg");
        editor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
            @Override
            public void onSuccess(@NonNull String imagePath) {
                progressBar.setVisibility(View.GONE);
                // The caller receives the saved path under "path"; on failure the screen stays
                // open so the user can try again.
                setResult(RESULT_OK, new Intent().putExtra("path", imagePath));
                finish();
            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ImageEditionActivity.this, R.string.error_save_image, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Confirm is ignored until a bitmap has loaded, so nothing is saved from an empty editor.
        if (item.getItemId() == R.id.confirm && original != null) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
