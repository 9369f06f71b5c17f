/*
 * Static helpers that show a list of image URLs in a full-screen viewer with an overlay for
 * download, share and close, and that share one image through the system chooser. On API 19 and up
 * showImage uses the Stfalcon viewer with Glide, keeping it in the static builder field until
 * dismissal; below that it uses the Fresco viewer, held only in a local. The overlay handlers read
 * whichever viewer exists to find the current URL. Sharing loads the image with Picasso, writes it
 * as a PNG in app storage and hands a FileProvider URI to the chooser.
 */
package com.teltetia.ui.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.util.PermissionUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerGesture {

    /**
     * The open Stfalcon viewer, or null; set by showImage and cleared by its dismiss listener, and
     * read by the overlay handlers for the current position. Only one viewer is tracked, so a
     * second showImage call replaces it.
     */
    public static StfalconImageViewer builder;
    /**
     * Picasso keeps only a weak reference to a Target, so this static field keeps the anonymous
     * target alive until its loaded or failed callback clears it; a new shareImage call replaces
     * it.
     */
    private static Target shareTarget;


    /**
     * Writes the bitmap as a PNG named with the current time in milliseconds under the app's
     * external pictures directory and returns a content URI from the FileProvider whose authority
     * is the package name plus ".provider". Returns null if writing throws IOException; the
     * quality value 90 has no effect, since PNG is lossless.
     */
    public static Uri getLocalBitmapUri(Bitmap bitmap, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Loads the image asynchronously; when it arrives, saves it locally and opens a chooser for an
     * ACTION_SEND intent, which carries no stream if the URI came back null.
     */
    public static void shareImage(String urlStr, Context context) {
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                shareTarget = null;
                Uri uri = getLocalBitmapUri(bitmap, context);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The type matches the PNG format the file is written in.
                shareIntent.setType("image/png");
                if (uri != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // Lets the receiving app read the content URI, which it could not open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                shareTarget = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.get().load(urlStr).into(shareTarget);
    }

    public static void showImage(ArrayList<String> urls, Integer index, View transitionView, Activity context, boolean isTransition, RecyclerView recyclerView) {

        ImageViewer frescoViewer = null;
        GenericDraweeHierarchyBuilder draweeHierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        // Inflated without a parent because the viewer is given it as its overlay.
        View overlayView = LayoutInflater.from(context).inflate(R.layout.image_full_screen_overlay, null);
        RelativeLayout contain = overlayView.findViewById(R.id.container);


        ImageView downloadic = overlayView.findViewById(R.id.downloadic);
        ImageView share = overlayView.findViewById(R.id.share);

        TextView download = overlayView.findViewById(R.id.download);
        // INVISIBLE keeps the label and icon's space in the overlay layout.
        if (Global.getInstance().isDenkmit()) {
            download.setVisibility(View.INVISIBLE);
            downloadic.setVisibility(View.INVISIBLE);
        }

        ImageView close = overlayView.findViewById(R.id.close);

        // The container starts transparent and fades in over one second once the viewer is shown.
        contain.setAlpha(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isTransition) {
                // Glide loads each URL into the page's ImageView when the viewer asks for it;
                // transitionView must be an ImageView because of the cast below.
                builder = new StfalconImageViewer.Builder<>(context, urls, (imageView, image) -> {

                    Glide
                            .with(context)
                            .load(image)
                            .into(imageView);
                })
                        .withStartPosition(index)
                        .allowSwipeToDismiss(true)
                        .withTransitionFrom((ImageView) transitionView)
                        .withDismissListener(() -> builder = null)
                        .withImageChangeListener(pos -> {
                            // On each page change, finds the list item at the same adapter
                            // position and, if it is laid out and has an img_card view, makes it
                            // the target of the closing transition; this assumes adapter positions
                            // match indices in urls.
                            if (recyclerView != null) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                                if (holder != null) {
                                    ImageView imageView = holder.itemView.findViewById(R.id.img_card);
                                    if (imageView != null) {
                                        builder.updateTransitionImage(imageView);
                                    }
                                }
                            }

                        })
                        .withOverlayView(overlayView)
                        .withHiddenStatusBar(false)
                        .show();
            } else {
                // Same viewer without the animation from a source view.
                builder = new StfalconImageViewer.Builder<>(context, urls, (imageView, image) -> {

                    Glide
                            .with(context)
                            .load(image)
                            .into(imageView);
                })
                        .withStartPosition(index)
                        .allowSwipeToDismiss(true)
                        .withDismissListener(() -> builder = null)
                        .withOverlayView(overlayView)
                        .withHiddenStatusBar(false)
                        .show();
            }
        } else {
            // Fresco viewer below API 19; it is never stored in builder, so the handlers reach it
            // through finalBuilder.
            frescoViewer = new ImageViewer.Builder<>(context, urls)
                    .setStartPosition(index)
                    .setCustomDraweeHierarchyBuilder(draweeHierarchyBuilder)
                    .hideStatusBar(false)
                    .setOverlayView(overlayView)
                    .show();
        }

        contain.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null);

        // Effectively final copy so the lambdas can capture it; it stays null on API 19 and up.
        ImageViewer finalBuilder = frescoViewer;
        download.setOnClickListener(view -> {
            // Nothing is downloaded when checkSDPermission returns false.
            if (PermissionUtil.checkSDPermission(context)) {
                DownloadManager.Request request = null;
                if (finalBuilder != null) {
                    request = new DownloadManager.Request(Uri.parse(finalBuilder.getUrl()));
                }
                // If both viewers are present, the Stfalcon viewer's current position replaces the
                // Fresco request.
                if (ImageViewerGesture.builder != null) {
                    request = new DownloadManager.Request(Uri.parse(urls.get(ImageViewerGesture.builder.currentPosition())));
                }
                if (request != null) {
                    // Saved in the public Downloads folder as the current time in milliseconds
                    // plus .jpg, whatever the image's real format.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new Date().getTime() + ".jpg");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();
                    // The system download service performs the transfer and shows a notification
                    // that stays after completion.
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    Toast.makeText(context, context.getResources().getString(R.string.document_downloading), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Closes whichever viewer exists; both checks run, so neither depends on the other being
        // null.
        close.setOnClickListener(view -> {
            if (ImageViewerGesture.builder != null) {
                ImageViewerGesture.builder.close();
            }

            if (finalBuilder != null) {
                finalBuilder.onDismiss();
            }

        });
        // Picks the URL the same way as download, the Stfalcon position taking precedence over the
        // Fresco viewer's URL.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = null;
                if (finalBuilder != null) {
                    url = finalBuilder.getUrl();
                }
                if (builder != null) {
                    url = urls.get(builder.currentPosition());
                }
                shareImage(url, context);
            }
        });

    }

}
