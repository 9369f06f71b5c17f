/*
 * Grid view that measures to the full height of all its rows rather than to the height its parent
 * offers, and copies that height into its layout params.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {
    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        int measureSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height in the layout params makes later layout passes request that
        // exact height; it relies on the view already having layout params, as it does once added
        // to a parent.
        params.height = getMeasuredHeight();
    }

}
