/*
 * Loads topic scope, channel lists and single channels from TopicsRepository and reports live chat
 * events from WebSocket, publishing everything through LiveData fields. Each repository call runs
 * in a viewModelScope coroutine on Dispatchers.IO, so results are published with postValue rather
 * than setValue. initSocketIo must finish before the socket is usable: it stores the auth token on
 * WebSocket and then initializes the shared client. The three detect methods register listeners on
 * WebSocket that parse each payload into a ChatMessage with Gson and post it to
 * messagereceivedListener.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class TopicsViewModel: ViewModel() {

    var topicsRepository: TopicsRepository = TopicsRepository()
    var topicsScope = MutableLiveData<TopicsScope?>()
    var channel = MutableLiveData<List<Channel?>?>()
    var singleChannel = MutableLiveData<Channel?>()
    var messagereceivedListener = MutableLiveData<ChatMessage?>()
    var messageUpdated = MutableLiveData<ChatMessage?>()
    var socketInitiate = MutableLiveData<Boolean?>()
    var chatActivationfailed = MutableLiveData<Boolean?>()
    /**
     * Becomes true only after a token was received and socketClient.init() returned without
     * throwing.
     */
    var initiated = false

    companion object {
        /**
         * Held in the companion object, so every TopicsViewModel instance shares one WebSocket
         * client.
         */
        var socketClient: WebSocket = WebSocket()
    }

    /**
     * A non-null result triggers getUserScope, which starts its own coroutine, so the scope reload
     * begins only after the option change has returned.
     */
    fun changeUserOption(chatEnable: Boolean, otherFamilyCanContactMe: Boolean) {
        viewModelScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    val result = topicsRepository.changeUserOption(
                        chatEnable,
                        otherFamilyCanContactMe
                    )

                    if (result != null) {
                        getUserScope()
                    }
                } catch (e: Throwable) {
                    e.cause
                }
            }
        )
    }

    /**
     * WebSocket.token is assigned before socketClient.init(), so init runs with the freshly
     * fetched token.
     */
    fun initSocketIo() {
        viewModelScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    val result = topicsRepository.getSocketAuthToken()
                    if (result != null) {
                        // The token is read from the "token" member of the result and converted
                        // with asString.
                        val token = result["token"]

                        WebSocket.token = token.asString
                        socketClient.init()
                        // socketInitiate is posted only on success, so observers see no value when
                        // the token request or init throws.
                        socketInitiate.postValue(true)
                        initiated = true
                    }
                } catch (e: Throwable) {
                }
            }
        )
    }

    fun getUserScope() {
        viewModelScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    val result = topicsRepository.getTopicsScope()
                    if (result != null) {
                        topicsScope.postValue(result)
                        // The decision uses the string form of treeScope. An empty scope that
                        // prints as "{}" posts false, and any other content posts true.
                        if (result.treeScope.toString() == "{}") {
                            chatActivationfailed.postValue(false)
                        } else {
                            chatActivationfailed.postValue(true)
                        }
                    }
                } catch (e: Throwable) {
                }
            }
        )
    }

    /**
     * The listener is invoked by the socket library off the main thread, so postValue is needed
     * here.
     */
    fun detectNewMessagesOnChannels() {
        WebSocket.addNewMessageListener(object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                // Only the first event argument is used, and its toString() output is what Gson
                // parses.
                val data = args[0]
                try {
                    // Gson reports bad input with its own exceptions, not JSONException, so
                    // those are caught separately below.
                    val chatMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                    // The unread count is raised for every payload that parses without an
                    // exception, even when the parse yields null.
                    TopicsActivity.unreadMessage = TopicsActivity.unreadMessage + 1
                    if (chatMessage != null)
                        messagereceivedListener.postValue(chatMessage)

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }

                // This log runs after every event, whether or not parsing succeeded.
                Log.e("Message", "Message")
            }
        })
    }

    /**
     * A null result or an exception leaves the previous channel list in place.
     */
    fun getChannels() {
        viewModelScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    val result = topicsRepository.getChannels()
                    if(result != null) {
                        channel.postValue(result)

                    }
                } catch (e: Throwable) {
                }
            }
        )
    }

    /**
     * Observers of singleChannel receive the channel with the given chatChannelId, but only when
     * the repository returns a non-null value.
     */
    fun getAChannel(chatChannelId: Int) {
        viewModelScope.launch(
            context = Dispatchers.IO,
            block = {
                try {
                    val result = topicsRepository.getAChannel(chatChannelId)
                    if(result != null) {
                        singleChannel.postValue(result)

                    }
                } catch (e: Throwable) {
                }
            }
        )
    }

    fun detectMessagesDeletedOnChannels() {
        WebSocket.addMessageDeletedListener(object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    // The count is lowered before parsing, so the decrement still happens when the
                    // payload then fails to parse.
                    TopicsActivity.unreadMessage = TopicsActivity.unreadMessage - 1
                    val chatMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                    if (chatMessage != null)
                        // Deleted messages are posted to the same messagereceivedListener as new
                        // ones, so its observers see both kinds of event.
                        messagereceivedListener.postValue(chatMessage)

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }

                Log.e("Message", "Message")
            }
        })
    }

    /**
     * Edited messages also go to messagereceivedListener. Unlike the new and deleted handlers,
     * this one leaves the unread count unchanged.
     */
    fun detectMessageChange() {
        WebSocket.addMessageEditedListener(object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    val chatMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                    if (chatMessage != null)
                        messagereceivedListener.postValue(chatMessage)

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }

                Log.e("Message", "Message")
            }
        })
    }
}
