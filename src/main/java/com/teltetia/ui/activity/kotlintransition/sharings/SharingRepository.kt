/*
 * Reads and writes the stored sharing list through SharingsDAO, and fetches sharing sections from
 * the API through Global's apiClient.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import android.util.Log
import com.teltetia.data.model.news.SectionSharings
import com.teltetia.global.Global
import retrofit2.Response

class SharingRepository (val sharingsDAO: SharingsDAO){

    fun getSharingsSavedToDatabse() : List<SharingsViewObject>{
        return sharingsDAO.getItems()
    }

    /**
     * Replaces the stored list: every existing row is deleted, then each given item is inserted.
     */
    fun saveSharingsToDatabse(sharings: List<SharingsViewObject>)
    {
        sharingsDAO.deleteAllItem()
        sharings.forEach {
            Log.e("Insertion de : ",it.name)
            sharingsDAO.insertItem(it)
        }
    }

    /**
     * execute runs the call synchronously, blocking the calling thread. section picks the teachers
     * endpoint over the direction one. A thrown error, an unsuccessful response or a null body all
     * yield null.
     */
    fun getSharings(ids : List<String>, section : Boolean) : List<SectionSharings>? {
        try {
            var call : Response<List<SectionSharings>>?
            if (section){
                call = Global.getInstance().apiClient.getShareListForTeachers(ids).execute()
            } else {
                call = Global.getInstance().apiClient.getShareListForDirection(ids).execute()
            }

            call?.let { res ->
                return if (res.isSuccessful && res.body() != null){
                    res.body()
                } else {
                    null
                }
            } ?: return null
        } catch (throwable: Throwable){
            return null
        }
    }
}
