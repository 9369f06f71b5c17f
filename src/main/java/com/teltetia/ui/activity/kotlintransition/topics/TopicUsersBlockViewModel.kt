/*
 * Keeps the list of blocked chat users for the blocked-users screen. The list is built by looking
 * up ids in TopicAdapter.userscomplete and is published through usersBlocked. Unblocking calls the
 * repository off the main thread and then edits the shared prohibited list in
 * TopicAdapter.userscope.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.util.Log

class TopicUsersBlockViewModel : ViewModel() {

    var usersBlockedList: MutableList<ChatUser> = mutableListOf<ChatUser>()
    var usersBlocked = MutableLiveData<List<ChatUser>>()
    var topicsRepository = TopicsRepository()

    fun unlockUser(userId: Int) {

        // This counts positions during the scan, so it equals the index of the first entry whose
        // id matches userId.
        var indexToRemove = 0
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { topicsRepository.removeBlockUser(userId) }
            }.onSuccess {
                // A null result leaves the shared prohibited list unchanged.
                if (it == null) return@onSuccess
                // Remove the first matching entry only, then stop iterating
                for (prohibitedUser in TopicAdapter.userscope.chatUser.chatProhibitedUsers) {
                    if (prohibitedUser.id != null && prohibitedUser.id == userId) {
                        TopicAdapter.userscope.chatUser.chatProhibitedUsers.removeAt(indexToRemove)
                        break
                    } else {
                        indexToRemove++
                    }
                }
            }.onFailure {
                Log.e("TopicUsersBlockViewModel", "Unblock request failed", it)
            }
        }
    }

    fun reloadLockedUser(ids: List<Int>) {

        // The list is cleared first, so repeated calls do not duplicate entries, and ids missing
        // from userscomplete are dropped.
        usersBlockedList.clear()
        ids.forEach {
            val user: ChatUser? = TopicAdapter.userscomplete.get(it)
            if (user != null) usersBlockedList.add(user)

            usersBlocked.postValue(usersBlockedList)
        }
    }

    fun loadBlockedUser() {

        usersBlockedList.clear()
        TopicAdapter.userscope.chatUser.chatProhibitedUsers.forEach {
            // Each prohibited entry is looked up by its id to get the full user record, and ids
            // with no record are skipped.
            val user: ChatUser? = TopicAdapter.userscomplete.get(it.id)
            if (user != null) usersBlockedList.add(user)
        }

        usersBlocked.postValue(usersBlockedList)
    }
}
