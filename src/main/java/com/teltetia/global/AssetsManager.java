/*
 * Lazily creates one shared holder for an icon typeface loaded from the app's assets, using the
 * application context so no activity is kept. Once the instance exists, later calls ignore the
 * context they pass.
 */
package com.teltetia.global;

import android.content.Context;
import android.graphics.Typeface;

public class AssetsManager {

    private static AssetsManager instance;

    private Typeface iconTypeface;


    private AssetsManager(Context context) {
        iconTypeface = Typeface.createFromAsset(context.getApplicationContext()
                .getAssets(), "fonts/icomoon.ttf");
    }

    public static AssetsManager getInstance(Context context) {
        AssetsManager assetsManager = instance;

        if (assetsManager == null) {
            assetsManager = new AssetsManager(context);
        }

        instance = assetsManager;

        return instance;
    }

    public Typeface getIconTypeface() {
        return iconTypeface;
    }
}
