/*
 * Holds the state for editing a topic's channel. updateChannel runs the repository update on the
 * IO dispatcher and reports its boolean result through updateSucceed. createSharingObjectList
 * turns user ids into SharingViewObjectPlus rows and posts them to msharings. Both results go out
 * with postValue, so observers receive them on the main thread. createSharingObjectList reads
 * TopicAdapter's shared userscope and users, which must be filled before it is called.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateTopicViewModel : ViewModel() {

    /**
     * Created once in init and reused for every updateChannel call.
     */
    var topicsRepository: TopicsRepository

    /**
     * Gets one value per updateChannel call; with postValue, two posts close together may merge so
     * observers see only the latest.
     */
    var updateSucceed =  MutableLiveData<Boolean>()
    /**
     * Replaced as a whole by each createSharingObjectList call.
     */
    var msharings =  MutableLiveData<List<SharingViewObjectPlus>>()

    init {
        topicsRepository = TopicsRepository()
    }

    fun updateChannel(
        channelID: String,
        users: ArrayList<Int>,
        title: String,
        answersOnlyVisibleByOwner: Boolean
    ) {
        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch (Dispatchers.IO)  {
            // A thrown error is caught here and updateSucceed is posted as false, so observers
            // still see a value for that call.
            runCatching {
                topicsRepository.updateChannel(channelID, users, title, answersOnlyVisibleByOwner)
            }.onSuccess { succeed ->
                updateSucceed.postValue(succeed)
            }.onFailure { err ->
                err.cause
                updateSucceed.postValue(false)
            }

        }
    }

    /**
     * Builds one row per id that is found, choosing a role label from the user's type and
     * profile_cd.
     */
    fun createSharingObjectList(usersid: List<Int>, context: Context) {
        val chatUsers: MutableList<SharingViewObjectPlus> = ArrayList()
        // The labels are read once per call; the label for non-guardians outside codes 0, 2 and 4
        // comes from R.string.sponsor.
        val Coordinator = context.resources.getString(R.string.coordinator)
        val Director = context.resources.getString(R.string.director)
        val Teacher = context.resources.getString(R.string.teacher)
        val Staff = context.resources.getString(R.string.sponsor)
        // Chat users are indexed by id so each requested id is a map lookup; if an id appears
        // twice, the later user wins.
        val idToChatUser = LinkedHashMap<Int, ChatUser>()
        // The !! throws NullPointerException if userscope, its chatUser or the users list is null.
        for (user in TopicAdapter.userscope?.chatUser?.users!!) {
            idToChatUser[user.id] = user
        }
        // Rows follow the order of usersid; ids found in neither source are skipped, and a
        // repeated id adds a repeated row.
        for (id in usersid) {
            val user: ChannelUser? = TopicAdapter.users[id]
            val familyUser = idToChatUser[id]
            // A chat-user match takes priority over a TopicAdapter.users entry for the same id.
            if (familyUser != null) {
                // lowercase() on both sides makes the check case-insensitive, so "GUARDIAN" also
                // takes the else branch with an empty role label.
                if ("Guardian".lowercase() != (familyUser.type).lowercase()) {
                    // Codes 2, 0 and 4 map to Director, Teacher and Coordinator. A user has one
                    // code, so at most one of these three adds a row. capitalize() upper-cases
                    // only the first character, for example "ann lee" becomes "Ann lee".
                    if (familyUser.account.profile_cd == 2) {
                        chatUsers.add(
                            SharingViewObjectPlus(
                                (familyUser.firstname + " " + familyUser.lastname).capitalize(),
                                0,
                                familyUser.id!!,
                                "",
                                false,
                                0,
                                Director,
                                familyUser.getJob_title(),
                                0,
                                familyUser.family
                            )
                        )
                    }
                    if (familyUser.account.profile_cd == 0) {
                        chatUsers.add(
                            SharingViewObjectPlus(
                                (familyUser.firstname + " " + familyUser.lastname).capitalize(),
                                0,
                                familyUser.id!!,
                                "",
                                false,
                                0,
                                Teacher,
                                familyUser.getJob_title(),
                                0,
                                familyUser.family
                            )
                        )
                    }
                    if (familyUser.account.profile_cd == 4) {
                        chatUsers.add(
                            SharingViewObjectPlus(
                                (familyUser.firstname + " " + familyUser.lastname).capitalize(),
                                0,
                                familyUser.id!!,
                                "",
                                false,
                                0,
                                Coordinator,
                                familyUser.getJob_title(),
                                0,
                                familyUser.family
                            )
                        )
                    }
                    // Any other code, such as 1 or 3, gets the Staff label, so each non-guardian
                    // adds exactly one row.
                    if (familyUser.account.profile_cd == 4 || familyUser.account
                            .profile_cd == 0 || familyUser.account.profile_cd == 2
                    ) {
                    } else {
                        chatUsers.add(
                            SharingViewObjectPlus(
                                (familyUser.firstname + " " + familyUser.lastname).capitalize(),
                                0,
                                familyUser.id!!,
                                "",
                                false,
                                0,
                                Staff,
                                familyUser.getJob_title(),
                                0,
                                familyUser.family
                            )
                        )
                    }
                } else {
                    // Guardians get an empty role label but keep their job title and family.
                    chatUsers.add(
                        SharingViewObjectPlus(
                            (familyUser.firstname + " " + familyUser.lastname).capitalize(),
                            0,
                            familyUser.id!!,
                            "",
                            false,
                            0,
                            "",
                            familyUser.getJob_title(),
                            0,
                            familyUser.family
                        )
                    )
                }
            } else if (user != null) {
                // Users known only from TopicAdapter.users use the shorter constructor, so no
                // role, job title or family is passed.
                chatUsers.add(
                    SharingViewObjectPlus(
                        (user.firstname + " " + user.lastname).capitalize(), 0,
                        user.id, "", false
                    )
                )
            }
        }
        // The list is published once, after the loop; postValue lets this run off the main thread.
        msharings.postValue(chatUsers)
    }

}
