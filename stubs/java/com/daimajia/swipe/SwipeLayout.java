// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library): a small replacement written for this project.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the surface, the first the bottom view under it. Swiping the surface to the
 * left uncovers the bottom view's width; let go past half way it stays open, else it closes.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, downTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downTranslation = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(event.getX() - downX) > touchSlop;
                if (dragging) getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) return super.onTouchEvent(event);
        float open = -getChildAt(0).getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float translation = downTranslation + event.getX() - downX;
                surface().setTranslationX(Math.max(open, Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean stayOpen = surface().getTranslationX() < open / 2;
                surface().animate().translationX(stayOpen ? open : 0).setDuration(150).start();
                return true;
        }
        return true;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }
}
