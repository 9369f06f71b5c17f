/*
 * Text view that, from every constructor, switches its typeface to the icon typeface that the
 * AssetsManager singleton returns for this view's context, applied after the superclass has built
 * the view.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltetia.global.AssetsManager;

public class SVGIcon extends TextView {

    public SVGIcon(Context context) {
        super(context);
        init();
    }

    public SVGIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SVGIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(AssetsManager.getInstance(getContext()).getIconTypeface());
    }
}
