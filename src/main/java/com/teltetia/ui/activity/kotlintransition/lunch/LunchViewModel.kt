/*
 * Runs the reservation on the IO dispatcher in the ViewModel's scope and publishes the outcome to
 * observers through the succes LiveData.
 */
package com.teltetia.ui.activity.kotlintransition.lunch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LunchViewModel : ViewModel() {
    public var succes = MutableLiveData<String>()
    var lauchrepo =  LunchRepository()
    fun makeReservation(nb_persons: Int, date: String, meal_type: String, phone: String, child_id: Int){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                lauchrepo.makereservation(nb_persons, date, meal_type, phone, child_id)?.apply {
                    succes.postValue(this)
                } ?: succes.postValue(null)

            } catch (e: Throwable) {
                e.cause
                // Any thrown error, network or parsing, is published as null, so observers treat
                // null as failure. postValue is required because this runs off the main thread.
                succes.postValue(null)
            }
        }
    }

}
