/*
 * Fetches one page of a school's contacts matching the search text with a blocking call, so
 * callers run it off the main thread; null means an unsuccessful response.
 */
package com.teltetia.ui.activity.kotlintransition.contacts

import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel

class ContactRepository {

    fun getContact(schoolid: String,page:Int, search: String) : ArrayList<ContactModel> ?{
        val response = Global.getInstance().apiClient.getV2Contacts(schoolid, page,search).execute()
        if (response.isSuccessful) {
          return response.body()
        }
        return null
    }
}
