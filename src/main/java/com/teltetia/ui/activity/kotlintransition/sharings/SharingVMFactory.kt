/*
 * Builds a SharingViewModel for the current user. Teachers get one id per section, with the
 * section flag set to true. Everyone else gets the current school id, with the flag set to false.
 * The factory then fills in the localized "all" label and a repository over the sharings DAO,
 * which the view model needs before getSharings runs.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import android.content.Context
import android.util.Log

import com.teltetia.R
import com.teltetia.database.TeltetiaDatabase
import com.teltetia.global.Global
import com.teltetia.ui.activity.MainActivity

class SharingVMFactory(var context: Context) {

    fun getViewModel(): SharingViewModel {
        val schoolIdList: MutableList<String> = ArrayList<String>()
        val user = Global.getInstance().userManager.currentAccount.user
        val viewModel = if (user.isTeacher) {
            for (section in user.sections) {
                Log.e("Sections selected", section.id)
                schoolIdList.add(section.id)
            }
            SharingViewModel(schoolIdList, true)
        } else {
            val schoolid = MainActivity.getCurrentSchoolId(context)
            schoolIdList.add(schoolid)
            SharingViewModel(schoolIdList, false)
        }
        viewModel.alltext=context.getResources().getString(R.string.share_with_all)
        val daoObject = TeltetiaDatabase.getInstance(context).sharingsDAO()

        // Must be assigned here, because sharingRepository is lateinit and getSharings would throw
        // without it.
        viewModel.sharingRepository = SharingRepository(daoObject)
        return viewModel
    }
}
