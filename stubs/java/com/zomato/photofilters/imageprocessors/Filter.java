// Stand-in for AndroidPhotoFilters (com.github.zomato:androidphotofilters): a small replacement written for this project.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** A colour filter: every pixel of the bitmap goes through the 4x5 colour matrix (RGBA + offset). */
public class Filter {
    private final float[] m;

    public Filter(ColorMatrix matrix) {
        m = matrix.getArray();
    }

    /** Filters the given mutable bitmap in place, row by row, and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                float r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF, a = c >>> 24;
                row[x] = channel(3, r, g, b, a, 24) | channel(0, r, g, b, a, 16)
                        | channel(1, r, g, b, a, 8) | channel(2, r, g, b, a, 0);
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        return bitmap;
    }

    private int channel(int matrixRow, float r, float g, float b, float a, int shift) {
        int i = matrixRow * 5;
        float v = m[i] * r + m[i + 1] * g + m[i + 2] * b + m[i + 3] * a + m[i + 4];
        return Math.max(0, Math.min(255, Math.round(v))) << shift;
    }
}
