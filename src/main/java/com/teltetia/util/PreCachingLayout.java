package com.teltetia.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out 600 extra pixels beyond the visible area, so off-screen items are built ahead of
 * scrolling.
 */
public class PreCachingLayout extends LinearLayoutManager {

    private Context context;
    private int defaultExtraLayoutSpace = 600;   //here give any extra space you want to give if in case it is fixed
    /**
     * Stays -1 as nothing here sets it, so the 600 default always applies.
     */
    private int extraLayoutSpace = -1; // here give extra space dynamically if not fixed

    public PreCachingLayout(Context context) {
        super(context);
    }

    public PreCachingLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PreCachingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return defaultExtraLayoutSpace;
    }

}
