/*
 * Holds an app's display name and icon drawable as public fields, with no behaviour.
 */
package com.teltetia.data.model;

import android.graphics.drawable.Drawable;

public class ApplicationInfo {
    public String appName;
    public Drawable appIcon;
}
