// Stand-in for StfalconImageViewer (com.github.stfalcon:stfalcon-imageviewer): a small replacement written for this project.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A full-screen pager over the images, each put in its ImageView by the ImageLoader, opened at
 * the start position with the overlay view on top; page changes go to the OnImageChangeListener.
 * With swipe to dismiss, a vertical fling closes it. Closing shrinks the image back onto the
 * transition image, when one is set and on screen. The OnDismissListener hears when it has
 * closed.
 */
public class StfalconImageViewer<T> {
    public interface ImageLoader<T> {
        void loadImage(ImageView imageView, T image);
    }

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Builder<T> builder;
    private ImageView transitionImage;
    private Dialog dialog;
    private ViewPager pager;

    private StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
        transitionImage = builder.transitionImage;
    }

    private void show() {
        Context context = builder.context;
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                builder.loader.loadImage(image, builder.images.get(position));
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
        GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX) * 2) return false;
                close();
                return true;
            }
        });
        dialog = new Dialog(context, builder.hiddenStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar) {
            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
                if (builder.swipeToDismiss) swipe.onTouchEvent(event);
                return super.dispatchTouchEvent(event);
            }
        };
        dialog.setContentView(root);
        if (builder.dismissListener != null) dialog.setOnDismissListener(d -> builder.dismissListener.onDismiss());
        dialog.show();
    }

    public void close() {
        if (transitionImage == null || !transitionImage.isShown() || pager.getWidth() == 0) {
            dialog.dismiss();
            return;
        }
        int[] from = new int[2], to = new int[2];
        pager.getLocationOnScreen(from);
        transitionImage.getLocationOnScreen(to);
        pager.animate()
                .scaleX(transitionImage.getWidth() / (float) pager.getWidth())
                .scaleY(transitionImage.getHeight() / (float) pager.getHeight())
                .translationX(to[0] + transitionImage.getWidth() / 2f - from[0] - pager.getWidth() / 2f)
                .translationY(to[1] + transitionImage.getHeight() / 2f - from[1] - pager.getHeight() / 2f)
                .setDuration(200)
                .withEndAction(dialog::dismiss)
                .start();
    }

    public int currentPosition() {
        return pager.getCurrentItem();
    }

    public void updateTransitionImage(ImageView imageView) {
        transitionImage = imageView;
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int startPosition;
        private boolean swipeToDismiss = true;
        private ImageView transitionImage;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;
        private View overlayView;
        private boolean hiddenStatusBar = true;

        public Builder(Context context, List<T> images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allow) {
            swipeToDismiss = allow;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            transitionImage = imageView;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        public Builder<T> withDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            hiddenStatusBar = hidden;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
