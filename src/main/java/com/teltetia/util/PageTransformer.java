/*
 * Gives a ViewPager a carousel look: each page is scaled, shifted toward the center and faded by
 * how far its center sits from the pager's center. The pager is taken from the first page's parent
 * and kept for later calls; only the exactly centered page shows its white and section views.
 */
package com.teltetia.util;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;

public class PageTransformer implements ViewPager.PageTransformer{

    private ViewPager viewPager;

    private int maxTranslateOffsetX;

    public PageTransformer(Context context){
        // 180 dp in pixels, the largest shift, applied at offset 1.
        this.maxTranslateOffsetX = dp2px(context,180);
    }

    @Override
    public void transformPage(View page, float position) {
        if(viewPager == null){
            viewPager = (ViewPager) page.getParent();
        }

        int pageWidth = viewPager.getMeasuredWidth();

        // Distance of the page center from the pager center, relative to the pager width
        float pageWidthTransformOffset = (page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - pageWidth / 2) * 0.7f / pageWidth;

        float s1 = 1 - Math.abs(pageWidthTransformOffset);

        // Only pages with an offset under 1 in size are resized; farther pages keep their last
        // scale and shift.
        if (s1 > 0) {
            page.setScaleX(s1);
            page.setScaleY(s1);
            page.setTranslationX(-maxTranslateOffsetX * pageWidthTransformOffset);
        }
        if (s1 < 1.0 ) {
            page.setAlpha((float) 0.5);
            page.findViewById(R.id.white).setVisibility(View.INVISIBLE);
            page.findViewById(R.id.section).setVisibility(View.INVISIBLE);

            page.findViewById(R.id.name).setVisibility(View.VISIBLE);
        }
        float al = (1-Math.abs(pageWidthTransformOffset));
        page.setAlpha(al < 0.5f ? 0.5f : al);

        if (s1 >= 1.0) {
            page.setAlpha((float) 1);
            page.findViewById(R.id.white).setVisibility(View.VISIBLE);
            page.findViewById(R.id.section).setVisibility(View.VISIBLE);
            page.findViewById(R.id.name).setVisibility(View.VISIBLE);
        }

    }


    private int dp2px(Context context,float dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round: 180 dp at density 2.625 is 472.5, giving 473 px.
        return (int) (dp*density+0.5f);
    }
}
