/*
 * Runs two repository calls on the IO dispatcher inside the view model scope and reports the
 * results through LiveData, which the settings screen observes. Each call is wrapped in
 * runCatching, so an exception from the repository is caught inside the coroutine.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TopicSettingViewModel : ViewModel() {

    var topicsRepository = TopicsRepository()
    var optionChange = MutableLiveData<Boolean>()
    var oldsmessages = MutableLiveData<String>()

    fun getOldMessage() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                topicsRepository.getOldMessage()
            }.onSuccess {
                it?.let {
                    // postValue is needed because this runs off the main thread, and a null result
                    // posts nothing.
                    oldsmessages.postValue(it)
                }
            }.onFailure {
                it.cause
            }
        }
    }


    fun changeUserOption(chatEnable: Boolean, otherFamilyCanContactMe: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                topicsRepository.changeUserOption(chatEnable, otherFamilyCanContactMe)
            }.onSuccess {
                it?.let {
                    // A null success posts nothing, while a thrown error posts false, the same as
                    // a refused change.
                    optionChange.postValue(if (it) true else false)
                }
            }.onFailure {
                optionChange.postValue(false)
            }
        }
    }
}
