/*
 * Scroll view whose height is capped at 180 density-independent pixels: onMeasure swaps the
 * parent's height constraint for an AT_MOST spec of that size in pixels, so shorter content wraps
 * and taller content scrolls.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public static final int maxHeight = 180;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The incoming heightMeasureSpec is ignored; for example, at display density 2.0, 180dp
        // becomes 360px.
        int height = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), maxHeight), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }

    private int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
