/*
 * Builds a centred horizontal row with one ImageView per page and highlights the dot of the
 * current page. setDotsCount rebuilds the dots and records which drawables to use. setPage then
 * paints every dot, either with the given resources or, when focusRes is 0, with a generated
 * circle. The current page is remembered across rebuilds and clamped to the new count.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots, the current page's dot drawn focused. Without drawables of its own, the
 * dots are white circles, the others half transparent.
 */
public class ViewPagerDots extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    /**
     * A value of 0 means no resource was given, and setPage then generates circles.
     */
    private int focusRes;
    private int unfocusRes;
    private int page;

    public ViewPagerDots(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ViewPagerDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDotsCount(int count) {
        setDotsCount(count, 0, 0);
    }

    public void setDotsCount(int count, int focusRes, int unfocusRes) {
        this.focusRes = focusRes;
        this.unfocusRes = unfocusRes;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            // A generated circle has no size of its own, so it gets a fixed 8 dp box, which is 16
            // px at density 2. Resource dots use their own size.
            LayoutParams params = focusRes == 0
                    ? new LayoutParams(Math.round(DOT_SIZE_DP * density), Math.round(DOT_SIZE_DP * density))
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // Keeps the page inside the new range. Page 5 with 3 dots becomes 2, and 0 dots gives 0.
        setPage(Math.min(page, Math.max(count - 1, 0)));
    }

    public void setPage(int page) {
        this.page = page;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            // A page outside 0 to count-1 leaves every dot unfocused.
            boolean focused = i == page;
            if (focusRes != 0) {
                dot.setImageResource(focused ? focusRes : unfocusRes);
            } else {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(focused ? Color.WHITE : Color.argb(128, 255, 255, 255));
                dot.setImageDrawable(circle);
            }
        }
    }
}
