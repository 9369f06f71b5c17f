// Stand-in for AndroidPhotoFilters (com.github.zomato:androidphotofilters): a small replacement written for this project.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** A filter with its name and a preview of it applied to a thumbnail. */
public class ThumbnailItem {
    public Filter filter;
    public String filterName;
    public Bitmap image;
}
