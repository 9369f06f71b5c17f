/*
 * Builds a NewsFeedViewModel scoped to the signed-in user: non-guardians get the current school
 * id, guardians the id of the current child. When no user is available, or a guardian has no
 * current child, the user manager logs out and a view model built with an empty id is still
 * returned, so callers always receive an instance.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import androidx.fragment.app.FragmentActivity
import com.teltetia.data.model.Child
import com.teltetia.data.model.User
import com.teltetia.global.Global
import com.teltetia.ui.activity.MainActivity

class NewsfeedVMFactory(context: FragmentActivity) {
    var context: FragmentActivity = context

    fun getViewModel(): NewsFeedViewModel {
        if (Global.getInstance().userManager != null
            && Global.getInstance().userManager.currentAccount != null
            && Global.getInstance().userManager.currentAccount.user != null
        ) {
            val user: User = Global.getInstance().userManager.currentAccount.user
            if (!user.isGuardian) {
                return NewsFeedViewModel(MainActivity.getCurrentSchoolId(context))
            } else if (context != null) {
                // Throws ClassCastException if the activity passed in is not a MainActivity.
                val ac: MainActivity = context as MainActivity
                val child: Child? = ac.getCurrentChild()
                if (child != null) {
                    return NewsFeedViewModel(child.id)
                } else {
                    Global.getInstance().userManager.logout()
                }
            } else {
                Global.getInstance().userManager.logout()
            }
        } else {
            // The safe call skips logout when userManager itself is null.
            Global.getInstance().userManager?.logout()
        }
        return NewsFeedViewModel("")
    }
}
