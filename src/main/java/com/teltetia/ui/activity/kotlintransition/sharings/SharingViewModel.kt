/*
 * Loads the sharing targets for the user, first posting the rows cached in the database, then rows
 * built from the online result. Both steps run on the IO dispatcher. The sections are flattened
 * into header (type 4), section (type 1), child (type 0) and "all" (type 3) rows. The list is then
 * saved back and posted to _sharings. The id list, section flag, alltext and sharingRepository
 * must be set before getSharings is called.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.teltetia.data.model.news.SectionSharings
import com.teltetia.global.Global

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SharingViewModel(var id: List<String>, var section: Boolean) : ViewModel() {

    var _sharings = MutableLiveData<List<SharingsViewObject>>()
var alltext:String=""
    lateinit var sharingsList: MutableList<SharingsViewObject>
    lateinit var sharingRepository: SharingRepository

    fun getSharings() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.e("Load saved data", "load")
            val savedSharings = sharingRepository.getSharingsSavedToDatabse()
            _sharings.postValue(savedSharings)
            Log.e("POST saved DATA", "SavedData")
            Log.e("Load online data", "load")
            val sharings = sharingRepository.getSharings(id,section)
            // A null online result leaves the cached list posted and skips saving.
            sharings?.let { createSharingObjectList(it) }
            Log.e("POST ONLINE DATA", "SavedData")
        }
    }

    /**
     * For sections A (children a1, a2) and B (child b1), the list becomes Classes, A, B, header A,
     * a1, a2, header B, b1, and then the "all" rows are prepended.
     */
    private fun createSharingObjectList(sharings: List<SectionSharings>) {
        sharingsList = mutableListOf()
        var count = 0
        for (s in sharings){
            // The index places each type-1 row just after the previous one (past the Classes
            // header), ahead of all header and child rows.
            sharingsList.add(if (count == 0) 0 else count + 1, SharingsViewObject(name=s.name, type = 1,id=s.id))
            if (count == 0) {
                sharingsList.add(0, SharingsViewObject(name="Classes", type = 4))
            }
            var childcount=0
            for (child in s.children) {
                if(childcount==0){
                    // A section gets one header row, named after the section, before its first
                    // child; sections without children get no header.
                    sharingsList.add( SharingsViewObject(name =s.name, type = 4))
                }
                sharingsList.add(
                    SharingsViewObject(
                        name = child.name.capitalize(),
                        id = child.id,
                        avatar = child.avatar,
                        newscanbedisplayed = child.childNewsCanBeDisplayed
                    )
                )
                childcount++
            }
            count++
        }

        // The "share with all" entries are left out for O2kids teachers
        if (!Global.getInstance().isO2kids || !Global.getInstance().userManager.currentAccount.user.isTeacher) {

            // Both rows are inserted at index 0, so the type-4 row ends up first and the type-3
            // row second.
            sharingsList.add(0, SharingsViewObject(name =alltext, type = 3))
            sharingsList.add(0, SharingsViewObject(name =alltext, type = 4))
        }
        // Saving runs in its own coroutine, so the list is posted without waiting for the write.
        saveSharings(sharingsList)
        _sharings.postValue(sharingsList)
    }

    private fun saveSharings(sharingsList: MutableList<SharingsViewObject>) {
        viewModelScope.launch(Dispatchers.IO) {
            sharingRepository.saveSharingsToDatabse(sharingsList)
        }
    }

}
