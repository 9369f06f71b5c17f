/*
 * Wraps the app's shared API client, reached through the Global singleton, in blocking calls for
 * chat channels, messages, reactions, blocking and user options. Most methods build a Gson
 * JsonObject body, run the Retrofit call with execute() on the calling thread, and reduce the
 * response to a simple result: the body or null, a success flag, or a list position or -1. Network
 * failures thrown by execute() are not caught here and reach the caller. The class keeps no state
 * of its own, so calls can come in any order. getMediaAttachmentWithCallback is the one exception:
 * it enqueues its call and returns at once.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicsRepository() {
    /**
     * Returns the server's list of ids after the unblock. A successful response with an empty body
     * still gives null.
     */
    fun removeBlockUser(userid: Int): List<Int>? {
        val body = JsonObject()
        body.addProperty("userId", userid)

        val callApiTask = Global.getInstance().apiClient.removeBlockUser(body)
        val response = callApiTask.execute()
        if (response.isSuccessful) {
            // Retrofit's body() can itself be null on a 2xx response with no content, so callers
            // must handle null in both branches.
            return response.body()
        }
        return null
    }

    fun blockUser(userid: Int): Boolean {
        val body = JsonObject()
        body.addProperty("userId", userid)

        val callApiTask = Global.getInstance().apiClient.blockUser(body)
        val response = callApiTask.execute()
        return response.isSuccessful
    }

    fun addReactions(chatid: String, reaction: String): Boolean {
        val body = JsonObject()
        body.addProperty("reactionType", reaction)
        val callApiTask = Global.getInstance().apiClient.addReaction(chatid, body)
        val response = callApiTask.execute()
        return response.isSuccessful
    }

    /**
     * A mediaAttachmentid of -1 means no attachment, and the mediaAttachmentId key is then left
     * out of the body entirely.
     */
    fun addMessage(channelid: String, message: String, mediaAttachmentid: Int = -1): ChatMessage? {
        val body = JsonObject()
        // channelid must be numeric. "12" is sent as the number 12, while a value such as "abc"
        // throws NumberFormatException before any request is made.
        body.addProperty("channelId", channelid.toInt())
        body.addProperty("text", message)
        if (mediaAttachmentid!=-1)
            body.addProperty("mediaAttachmentId", mediaAttachmentid)
        val callApiTask = Global.getInstance().apiClient.addMessage(body)
        val response = callApiTask.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }
        return null
    }

    /**
     * Returns the given list position on success so the caller can drop that row; -1 signals
     * failure. For example, deleting the item at position 3 returns 3 or -1.
     */
    fun deleteMessage(id: String, position: Int): Int {
        val curCall = Global.getInstance().apiClient.removeMessage(id)
        if (curCall.execute().isSuccessful) return position
        return -1
    }

    fun deleteChannel(channelid: String): Boolean {
        val curCall = Global.getInstance().apiClient.deleteChannel(channelid)
        val response = curCall.execute()
        return response.isSuccessful
    }

    /**
     * A lastmessageid of -1 fetches the channel's message list from the start. Any other id asks
     * for messages newer than that id. maxMessage is not passed to either call.
     */
    fun getnewMessages(channelid: String, lastmessageid: Int, maxMessage: Int = 20): List<ChatMessage>? {
        var curCall: Call<List<ChatMessage>>? = null

        if(lastmessageid!=-1)
            curCall = Global.getInstance().apiClient.getNewMessages(channelid, lastmessageid)
        else
            curCall = Global.getInstance().apiClient.getMessages(channelid)

        val response = curCall.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }
        return null
    }

    /**
     * Same branching as getnewMessages, but a real lastmessageid goes to the pagination endpoint,
     * which loads the page relative to that message.
     */
    fun getMessages(channelid: String, lastmessageid: Int, maxMessage: Int = 20): List<ChatMessage>? {
        var curCall: Call<List<ChatMessage>>? = null

        if(lastmessageid!=-1)
            curCall = Global.getInstance().apiClient.getMessagesPagination(channelid, lastmessageid )
        else
            curCall = Global.getInstance().apiClient.getMessages(channelid)
        val response = curCall.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }
        return null
    }

    /**
     * Runs asynchronously on Retrofit's thread handling. Success and failure both arrive only
     * through callback, and nothing is returned here.
     */
    fun getMediaAttachmentWithCallback(filename: String, callback: Callback<JsonObject?>): Unit{
        Global.getInstance().apiClient.getMediaAttachment(filename).enqueue(callback);
    }

    fun getMediaAttachment(filename: String): JsonObject?{
        val curCall: Call<JsonObject>? = Global.getInstance().apiClient.getMediaAttachment(filename)
        val response: Response<JsonObject> = curCall!!.execute()
        if (response.isSuccessful && response.body() != null) {
            // The whole attachment JSON is logged at error level under the tag "URL" on every
            // successful fetch.
            Log.e("URL", response.body().toString())
            return response.body()
        }
        return null
    }

    fun getChannels(): List<Channel>? {
        val curCall: Call<List<Channel>> = Global.getInstance().apiClient.getChannels()
        val response = curCall.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }
        return null
    }

    /**
     * On failure this returns an empty JsonObject rather than null, so callers must check for the
     * fields they need instead of checking for null.
     */
    fun getSocketAuthToken(): JsonObject{
        val curCall: Call<JsonObject> = Global.getInstance().apiClient.getWebSocketAuthToken()
        val response = curCall.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!
        }
        return JsonObject()
    }

    /**
     * Falls back to a default TopicsScope() when the request fails, so a failure cannot be told
     * apart from an empty scope by type alone.
     */
    fun getTopicsScope(): TopicsScope{
        val curCall: Call<TopicsScope> = Global.getInstance().apiClient.getUserScope()
        val response = curCall.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()!!
        }
        return TopicsScope()
    }

    /**
     * editiongId identifies the message on the server, and editingposition is returned unchanged
     * on success so the caller can refresh that row. A successful response with no body counts as
     * failure (-1).
     */
    fun editMessage(channelId:String, message: String, editingposition: Int, editiongId:Int): Int{
        val jsonObject = JsonObject()
        jsonObject.addProperty("channelId", channelId.toInt())
        jsonObject.addProperty("text", message)
        val call = Global.getInstance().apiClient.editMessage(editiongId.toString(), jsonObject)
        val response = call.execute()
        if(response.isSuccessful && response.body() != null) return editingposition
        return -1
    }

    /**
     * Sends only the userIds array, with no title or options. The list replaces whatever the
     * request body is taken to mean on the server side.
     */
    fun updateChannelParticipants(channelid: String, users: ArrayList<Int>): Boolean {
        val body = JsonObject()
        val arr = JsonArray()

        for (item in users) {
            arr.add(item)
        }
        body.add("userIds", arr)

        val callApiTask = Global.getInstance().apiClient.updateChannel(channelid, body)
        val response = callApiTask.execute()

        return response.isSuccessful
    }

    /**
     * chatChannelOptions is added only when onlyVisibleByUser is true. With false the key is
     * omitted rather than sent as false.
     */
    fun updateChannel(channelid: String, users: ArrayList<Int>, title: String, onlyVisibleByUser: Boolean = false): Boolean {
        val body = JsonObject()
        body.addProperty("title", title)

        val arr = JsonArray()

        for (item in users) {
            arr.add(item)
        }
        body.add("userIds", arr)

        //option
        if (onlyVisibleByUser) {
            val options = JsonObject()
            options.addProperty("answersOnlyVisibleByOwner", onlyVisibleByUser)
            body.add("chatChannelOptions", options)
        }

        val callApiTask = Global.getInstance().apiClient.updateChannel(channelid, body)
        val response = callApiTask.execute()

        return response.isSuccessful
    }


    /**
     * Body layout matches updateChannel. A 409 reply is turned into a stub Channel pointing at the
     * channel that already exists.
     */
    fun createChannel(title: String, text: String, users: ArrayList<Int>, onlyVisibleByUser: Boolean = false): Channel? {
        val body = JsonObject()
        body.addProperty("title", title)

        val arr = JsonArray()

        for (item in users) {
            arr.add(item)
        }
        body.add("userIds", arr)

        //option
        if (onlyVisibleByUser) {
            val options = JsonObject()
            options.addProperty("answersOnlyVisibleByOwner", onlyVisibleByUser)
            body.add("chatChannelOptions", options)
        }


        val callApiTask = Global.getInstance().apiClient.createChannel(body)
        val response = callApiTask.execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }else if(response.code()==409 && response.errorBody()!=null) {
            try{
                val json = JSONObject(response.errorBody()!!.string())
                val existingChannelId = json.get("existingChannelId")
                if(existingChannelId != null){
                    val channel = Channel()
                    // For example, an error body of {"existingChannelId": 57} yields a Channel
                    // whose id is 57 and whose other fields keep their defaults.
                    channel.id = existingChannelId.toString().toInt()
                    return channel
                }
            }catch (e: Exception){

            }
        }
        return null
    }

    fun getAChannel(chatChannelId: Int): Channel?{
        val response = Global.getInstance().apiClient.getSingleChannel(chatChannelId.toString()).execute()
        // A successful response with an empty body also yields null.
        return if(response.isSuccessful) response.body() else null
    }

    fun getMessageUpdated(id: Int): ChatMessage?{
        val curCall: Call<ChatMessage> = Global.getInstance().apiClient.getAmessage(id.toString())
        val response = curCall.execute()
        if (response.isSuccessful) {
            return response.body()
        }
        return null
    }

    fun changeUserOption(chatEnabled: Boolean, otherFamilyCanContactMe: Boolean): Boolean{
        val jsonObject = JsonObject()
        jsonObject.addProperty("chatEnabled", chatEnabled)
        jsonObject.addProperty("otherFamilyCanContactMe", otherFamilyCanContactMe)
        val call = Global.getInstance().apiClient.updateUserOptions(jsonObject)
        val response = call.execute()
        // Both flags are always sent together, so callers must pass the current value of the one
        // they are not changing.
        return response.isSuccessful && response.code()!=403
    }

    fun getOldMessage(): String? {
        // No success check is made: for a non-2xx response Retrofit's body() is null, so null
        // covers both failure and an empty reply.
        return Global.getInstance().apiClient.getOldMessages().execute().body()
    }

}
