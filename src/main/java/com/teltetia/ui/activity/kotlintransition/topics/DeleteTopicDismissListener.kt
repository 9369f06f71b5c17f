/*
 * Dialog button listener that dismisses the dialog it was clicked in, whichever button.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.DialogInterface

internal object DeleteTopicDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
