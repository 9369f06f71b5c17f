/*
 * Image view that, once given a ratio through setRatio, derives its height from its measured
 * width; with the default ratio of 0 it measures like a plain image view.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DynamicHeightImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Height divided by width; 0 means no override.
     */
    private float whRatio = 0;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        whRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(whRatio != 0) {
            int newWidth = getMeasuredWidth();
            // For example, width 400 and ratio 0.75 give height 300; the cast drops any fraction.
            int newHeight = (int) (newWidth * whRatio);
            setMeasuredDimension(newWidth, newHeight);
        }
    }
}
