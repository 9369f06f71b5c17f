// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker:library): a small replacement written for this project.
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the dialog's time picker; passed back to OnTimeSetListener. */
public class RadialPickerLayout extends FrameLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
