/*
 * Displays one image full screen with Glide, fitted inside the view, with a placeholder while it
 * loads.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;

/**
 * Shows the picture at the "url" extra on the whole screen; a tap closes it.
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        // Hidden only when an action bar exists, so the picture has the screen to itself.
        if (actionBar != null) {
            actionBar.hide();
        }
        ImageView imageView = findViewById(R.id.imageView);
        Glide.with(this)
                .load(getIntent().getStringExtra("url"))
                .apply(new RequestOptions().placeholder(R.drawable.image_load).fitCenter())
                .into(imageView);
        // supportFinishAfterTransition plays any shared-element exit transition before finishing.
        imageView.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
