// Stand-in for FrescoImageViewer (com.stfalcon:frescoimageviewer): a small replacement written for this project.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A full-screen pager over the images (their toString() is the URI Fresco loads), opened at the
 * start position, with the overlay view on top; page changes go to the OnImageChangeListener.
 */
public class ImageViewer {
    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    private final Builder<?> builder;
    private Dialog dialog;
    private ViewPager pager;

    private ImageViewer(Builder<?> builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        GenericDraweeHierarchyBuilder hierarchy = builder.hierarchyBuilder != null ? builder.hierarchyBuilder
                : GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(context, hierarchy.build());
                image.setImageURI(String.valueOf(builder.images.get(position)));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) builder.imageChangeListener.onImageChange(position);
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager);
        if (builder.overlayView != null) root.addView(builder.overlayView);
        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(root);
        dialog.show();
    }

    public void onDismiss() {
        dialog.dismiss();
    }

    /** The URI of the image shown. */
    public String getUrl() {
        return String.valueOf(builder.images.get(pager.getCurrentItem()));
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;
        private View overlayView;
        private boolean hideStatusBar = true;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        public Builder<T> setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
            hierarchyBuilder = builder;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }
}
