/*
 * Relative layout whose height always follows its width in the ratio 507:708, ignoring the height
 * its parent offers.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NewsCardView extends RelativeLayout {
    public NewsCardView(Context context) {
        super(context);
    }

    public NewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 708 gives 507, and width 1000 gives 716 (507000 / 708 =
        // 716.1); a width spec of size 0 yields 0 by 0.
        int height = width * 507 / 708;
        setMeasuredDimension(width,height);
        // Children are measured against exact specs of this size, so RelativeLayout settles on the
        // same width and height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
