/*
 * Click listener that dismisses the bottom sheet dialog it was built with, for any clicked view.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissDialogClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
