// Stand-in for LoadToast (net.steamcrafted:load-toast): a small replacement written for this project.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pill at the top of the activity's window with a spinner and a text. success() and error()
 * swap the spinner for a tick or a cross and take the pill away a moment later; hide() takes it
 * away at once.
 */
public class LoadToast {
    private static final int RESULT_SHOWN_MS = 1500;

    private final Activity activity;
    private final LinearLayout pill;
    private final ProgressBar progress;
    private final TextView mark;
    private final TextView text;
    private final GradientDrawable background = new GradientDrawable();
    private final Runnable hideLater = this::hide;

    public LoadToast(Context context) {
        activity = (Activity) context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        pill = new LinearLayout(context);
        pill.setGravity(Gravity.CENTER_VERTICAL);
        pill.setPadding(pad, pad / 2, pad * 2, pad / 2);
        background.setCornerRadius(24 * density);
        background.setColor(Color.WHITE);
        pill.setBackground(background);
        pill.setElevation(4 * density);
        progress = new ProgressBar(context);
        mark = new TextView(context);
        mark.setTextSize(20);
        text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(pad, 0, 0, 0);
        int markSize = (int) (28 * density);
        pill.addView(progress, new LinearLayout.LayoutParams(markSize, markSize));
        pill.addView(mark, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pill.addView(text);
    }

    public LoadToast setText(String message) {
        text.setText(message);
        return this;
    }

    public LoadToast setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public LoadToast setTranslationY(int pixels) {
        pill.setTranslationY(pixels);
        return this;
    }

    /**
     * The pill is added to the window at once, and hide() removes it at once. The library's toast
     * slides in from the top and slides out again.
     */
    public void show() {
        pill.removeCallbacks(hideLater);
        progress.setVisibility(ProgressBar.VISIBLE);
        mark.setVisibility(TextView.GONE);
        if (pill.getParent() == null) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(pill, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void success() {
        finish("\u2713", 0xFF2ECC71);
    }

    public void error() {
        finish("\u2717", 0xFFE74C3C);
    }

    public void hide() {
        if (pill.getParent() != null) ((ViewGroup) pill.getParent()).removeView(pill);
    }

    private void finish(String symbol, int color) {
        progress.setVisibility(ProgressBar.GONE);
        mark.setText(symbol);
        mark.setTextColor(color);
        mark.setVisibility(TextView.VISIBLE);
        pill.postDelayed(hideLater, RESULT_SHOWN_MS);
    }
}
