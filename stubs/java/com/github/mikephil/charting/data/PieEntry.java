// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a small replacement written for this project.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry {
    private final float value;
    private final Drawable icon;

    public PieEntry(float value, Drawable icon) {
        this.value = value;
        this.icon = icon;
    }

    public float getValue() {
        return value;
    }

    public Drawable getIcon() {
        return icon;
    }
}
