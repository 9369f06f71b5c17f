package com.teltetia.ui.activity.kotlintransition.contacts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ContactViewModel: ViewModel() {
    var repository=ContactRepository()
    var _contact=MutableLiveData<List<ContactModel>>()
    var contacts:List<ContactModel> = ArrayList<ContactModel>()
    private var request: Job? = null

    fun getContact(schoolid: String,page:Int, search: String){
        // postValue is used below because this block runs on a background thread, where setValue
        // is not allowed. A newer request cancels the one before, whose late answer is dropped.
        request?.cancel()
        request = viewModelScope.launch(Dispatchers.IO) {
            try {
                var contact=repository.getContact(schoolid,page,search)
                ensureActive()
                contact.let {
                    // Null, failure and exceptions all post an empty list, so the observer always
                    // gets a value and can clear its loading state.
                    if (contact != null) {
                        contacts=contact
                        _contact.postValue(contacts)
                    } else {
                        _contact.postValue(ArrayList())
                    }
                }
            } catch (e: Throwable) {
                if (isActive) _contact.postValue(ArrayList())
            }
        }
    }
}
