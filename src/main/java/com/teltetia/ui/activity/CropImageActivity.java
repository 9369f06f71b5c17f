/*
 * Lets the user pan and pinch a downloaded bitmap inside a square view, then cuts out the part
 * showing and uploads it. One Matrix maps bitmap pixels to the view: fitToFrame sets its starting
 * value, the touch and scale gestures change it, and keepFrameCovered clamps it after each change
 * so the picture keeps filling the view. On confirm, croppedBitmap inverts the matrix to find the
 * visible rectangle in bitmap pixels. The JPEG is then written and uploaded on a background
 * thread, and the results are committed to preferences before the screen finishes.
 */
package com.teltetia.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.teltetia.R;
import com.teltetia.util.NewUploadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square crop of one polaroid print. The picture at "urlLink" is moved and zoomed under a square
 * frame; on confirm the framed part is uploaded as a new image, and "new_picture" (base64 JPEG),
 * "index" and "imageId" are left in "first_pref" for PolaroidActivity to apply.
 */
public class CropImageActivity extends BaseActivity {

    ImageView imageView;
    ProgressBar progressBar;

    /**
     * Null until Glide delivers the picture; touches and confirm do nothing until then.
     */
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels; it is the one state every gesture and the crop share.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Smallest scale at which the picture still covers the view, set by fitToFrame.
     */
    private float minScale;
    /**
     * Last pointer position, used to turn each move into a pan offset.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imageView = findViewById(R.id.imageView);
        // Sets the height to the screen width, which makes the view square when it spans the
        // screen.
        imageView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        progressBar = findViewById(R.id.progressBar);
        initCustomActionBar(getString(R.string.crop_title), true, this);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point; the clamp afterwards undoes any zoom
                // below minScale and closes gaps at the edges.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
        imageView.setOnTouchListener(this::onTouch);

        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(getIntent().getStringExtra("urlLink")).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                progressBar.setVisibility(View.GONE);
                bitmap = resource;
                imageView.setImageBitmap(bitmap);
                // Deferred with post so fitToFrame reads the view's size after the pending layout
                // pass.
                imageView.post(CropImageActivity.this::fitToFrame);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CropImageActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Starts centred, scaled so the picture just covers the square.
     */
    private void fitToFrame() {
        // The larger ratio makes the short side fill the view. For example, a 1080-pixel square
        // view and a 2000x1500 bitmap give max(0.54, 0.72) = 0.72, so the bitmap becomes 1440x1080
        // and shifts left by 180 to centre.
        minScale = Math.max((float) imageView.getWidth() / bitmap.getWidth(), (float) imageView.getHeight() / bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((imageView.getWidth() - bitmap.getWidth() * minScale) / 2f,
                (imageView.getHeight() - bitmap.getHeight() * minScale) / 2f);
        imageView.setImageMatrix(matrix);
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector must see every event to follow pinches; panning below runs only while it is
        // idle.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger pans, so the end of a pinch does not drag the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                // Updated even when no pan happened, so the first move after a pinch starts from
                // the current finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * No zoom below the covering scale, and no gap between the picture and the frame's edges.
     */
    private void keepFrameCovered() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scales about the origin back up to minScale, and the translation below repairs the
        // position. For example, a scale of 0.6 with minScale 0.72 gives a factor of 1.2.
        if (values[Matrix.MSCALE_X] < minScale) {
            float factor = minScale / values[Matrix.MSCALE_X];
            matrix.postScale(factor, factor);
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        // A gap on the left pulls the picture left; otherwise a gap on the right pushes it right.
        // For example, left 40 gives dx = -40, and left -100 with right 1000 in a 1080 view gives
        // dx = 80.
        float dx = bounds.left > 0 ? -bounds.left : Math.max(0, imageView.getWidth() - bounds.right);
        float dy = bounds.top > 0 ? -bounds.top : Math.max(0, imageView.getHeight() - bounds.bottom);
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    private Bitmap croppedBitmap() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF frame = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        // The view's square mapped back into bitmap pixels. With the starting fit from the example
        // above, it becomes left 250, top 0, size 1500x1500.
        inverse.mapRect(frame);
        // Rounding can step just outside the bitmap, so each edge is clamped to keep createBitmap
        // within bounds.
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height()));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void upload() {
        progressBar.setVisibility(View.VISIBLE);
        final int index = getIntent().getIntExtra("index", 0);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed on the UI thread at quality 90; the same bytes later feed both the file and
        // the base64 copy.
        croppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        new Thread(() -> {
            String imageId = null;
            // One cache file per index, overwritten by any later crop with the same index.
            File file = new File(getCacheDir(), "polaroid-" + index + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes.toByteArray());
                imageId = NewUploadUtil.uploadImageToServer(file.getPath());
            } catch (IOException e) {
                // Any write or upload IOException takes the failure path: a message is shown and
                // the screen stays open.
                imageId = null;
            }
            final String uploadedId = imageId;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                if (uploadedId == null) {
                    Toast.makeText(this, R.string.upload_images_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                // These three values are what the polaroid screen reads once this one closes.
                SharedPreferences.Editor editor = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit();
                editor.putString("new_picture", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
                editor.putInt("index", index);
                editor.putString("imageId", uploadedId);
                // commit writes synchronously, so the values are stored before finish runs.
                editor.commit();
                finish();
            });
        }).start();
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
        // Confirm is ignored until the bitmap has loaded, since cropping needs it.
        if (item.getItemId() == R.id.confirm && bitmap != null) {
            upload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
