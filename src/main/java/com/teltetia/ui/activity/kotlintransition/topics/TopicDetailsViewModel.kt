/*
 * Backs a chat topic screen by launching repository calls on the IO dispatcher in viewModelScope
 * and posting each result to a MutableLiveData field that the screen observes. Callers therefore
 * read outcomes from those fields later rather than from return values. Separate listener methods
 * register WebSocket callbacks that parse each incoming event and post it to its own LiveData.
 * Most failures are caught and dropped, so an observer just sees no update. getRelation formats a
 * family label from localized relation strings, which initString loads once before the first use.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.global.Global
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TopicDetailsViewModel : ViewModel() {
    /**
     * Every coroutine method below goes through this one repository instance.
     */
    var topicsRepository= TopicsRepository()

    /**
     * Both getNewMessages and getOldsMessage post here, so an observer cannot tell a newer page
     * from an older one by the value alone.
     */
    var messages = MutableLiveData<List<ChatMessage>>()
    var reactionSuccess = MutableLiveData<Boolean>()
    /**
     * Receives the sent message from addMessage, or null when the send threw.
     */
    var newMessage = MutableLiveData<ChatMessage>()
    /**
     * Holds whatever position deleteMessage returns, not necessarily the position passed to
     * removeMessage.
     */
    var deletePosition = MutableLiveData<Int>()
    var editPosition = MutableLiveData<Int>()
    var url = MutableLiveData<JsonElement>()
    var channel = MutableLiveData<Channel>()
    var deleteChannel = MutableLiveData<Boolean>()
    /**
     * The listener fields are filled from socket callbacks through postValue, which may be called
     * from any thread.
     */
    var messagereceivedListener = MutableLiveData<ChatMessage>()
    var messagerdeletedListener = MutableLiveData<ChatMessage>()
    val messageReactionListener = MutableLiveData<ChatMessage>()
    val messageViewedListener = MutableLiveData<JSONObject>()
    val messageEditedListener = MutableLiveData<ChatMessage>()
    val userBlocked = MutableLiveData<Boolean>()


    /**
     * These relation labels stay empty until initString runs; getRelation triggers that on its
     * first call.
     */
    var son2 : String = ""
    var daughter2 : String = ""
    var stepson : String = ""
    var stepmdaughter : String = ""
    var grandson : String = ""
    var granddaughter : String = ""
    var wife : String = ""
    var ayi : String = ""
    var tuteur : String = ""
    var husband : String = ""
    var legal : String = ""
    var other : String = ""
    var stepfather : String = ""
    var stepmother : String = ""
    var grandFather : String = ""
    var Grandmother : String = ""
    var nany : String = ""
    var mother: String = ""
    var father: String = ""

    /**
     * Set once getRelation has loaded the strings, so initString runs at most once per ViewModel
     * instance through that path.
     */
    var init:Boolean=false

    /**
     * The app flag decides only what mother and father hold: the Daughterof and sonof strings when
     * it is set, motherof and fatherof otherwise. Every other label loads the same way in both
     * cases.
     */
    fun initString(context: Context){
        if(Global.getInstance().isFamilizzApp){
         mother=context.resources.getString(R.string.Daughterof)
         father=context.resources.getString(R.string.sonof)
        }else{
            mother=context.resources.getString(R.string.motherof)
            father=context.resources.getString(R.string.fatherof)
        }

        son2 = context.getString(R.string.son2)
        daughter2 = context.getString(R.string.daughter2)
        stepson = context.getString(R.string.stepson)
        stepmdaughter = context.getString(R.string.stepmdaughter)
        grandson = context.getString(R.string.grandson)
        granddaughter = context.getString(R.string.granddaughter)
        ayi = context.getString(R.string.ayi)
        tuteur = context.getString(R.string.tuteur)
        husband = context.getString(R.string.husband)
        wife = context.getString(R.string.wife)
        legal = context.getString(R.string.relation_legal_guardians)
        other = context.getString(R.string.relation_other)
        stepfather = context.getString(R.string.stepfather)
        stepmother = context.getString(R.string.stepmother)
        grandFather = context.getString(R.string.grandfather)
        Grandmother = context.getString(R.string.grandmother)
        nany = context.getString(R.string.nany)

    }

    // Builds "(<relation> <firstname> <lastname>, ...)" for the user's family members
    fun getRelation(context: Context,fullUser: ChatUser):String{
        if(!init)
        {
            initString(context)
            init=true
        }
        var name = ""
        // The flag picks between two code tables for position_cd. With the flag set, 9 gives
        // "(<husband> " and 2 gives "(<stepson> ". Without it, 2 gives "(<stepfather> ". Since
        // position_cd holds one value, at most one prefix is added. Codes outside 0–10 with the
        // flag, or 0–8 without it, add nothing, and the open parenthesis then comes from the empty
        // check below.
        if (Global.getInstance().isFamilizzApp) {
            if (fullUser.position_cd == 9)
                name += "(" + husband + " "
            if (fullUser.position_cd == 10)
                name += "(" + wife + " "
            if (fullUser.position_cd == 0)
               name += "(" + mother+ " "
            if (fullUser.position_cd == 1)
                name += "(" + father + " "
            if (fullUser.position_cd == 2)
                name += "(" + stepson + " "
            if (fullUser.position_cd == 3)
                name += "(" + stepmdaughter + " "
            if (fullUser.position_cd == 4)
                name += "(" + grandson + " "
            if (fullUser.position_cd == 5)
                name += "(" + granddaughter + " "
            if (fullUser.position_cd == 6)
                name += "(" + ayi + " "
            if (fullUser.position_cd == 7)
                name += "(" + tuteur + " "
            if (fullUser.position_cd == 8)
                name += "(" + legal + " "
        }
        else {
            // Without the flag, codes 0 and 1 use the motherof and fatherof strings set in
            // initString.
            if (fullUser.position_cd == 0)
                name += "(" + mother+ " "
            if (fullUser.position_cd == 1)
                name += "(" + father + " "
            if (fullUser.position_cd == 2)
                name += "(" + stepfather + " "
            if (fullUser.position_cd == 3)
                name += "(" + stepmother + " "
            if (fullUser.position_cd == 4)
                name += "(" + grandFather + " "
            if (fullUser.position_cd == 5)
                name += "(" + Grandmother + " "
            if (fullUser.position_cd == 6)
                name += "(" + nany + " "
            if (fullUser.position_cd == 7)
                name += "(" + legal + " "
            if (fullUser.position_cd == 8)
                name += "(" + other + " "
        }
        // Each member adds "<firstname> <lastname>, ", so with no relation match and members [Ann
        // Lee, Bo Kim] the result is "(Ann Lee, Bo Kim)".
        if (name.isEmpty()) name += "("
        for (meta in fullUser.family.meta) name += meta.firstname.toString() + " " + meta.lastname.toString() + ", "
        // Strips only the separator left by the last member; with no members and no relation match
        // the result is just "()".
        name=name.removeSuffix(", ")
        // The closing parenthesis pairs with the one opened either by the relation prefix or by
        // the empty check.
        name += ")"
        return name
    }


    /**
     * The reaction event carries only an id, so the full message is fetched again through
     * getMessageUpdated, which posts it to messageReactionListener.
     */
    fun listenForMessageReaction(){
        WebSocket.addMessageReactionListener(object: Emitter.Listener {
            override fun call(vararg args: Any?) {
                // Only the first emitted argument is read as the payload.
                val data = args[0]
                try {
                    val json = JSONObject(data.toString())
                    // The cast requires messageId to arrive as a JSON integer.
                    val messageId = json["messageId"] as Int
                    getMessageUpdated(messageId)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.e("Message","Message")

            }
        })
    }

    /**
     * Posts only a non-null response. A null result or a thrown error leaves
     * messageReactionListener unchanged.
     */
    fun getMessageUpdated(messageId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response=topicsRepository.getMessageUpdated(messageId)
                if(response!=null){
                    this@TopicDetailsViewModel.messageReactionListener.postValue(response)
                }
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }

    /**
     * Viewed events are not mapped to ChatMessage; the raw JSONObject is forwarded for the
     * observer to read.
     */
    fun listenForMessageViewed(){
        WebSocket.addMessageViewedListener(object: Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    val json =JSONObject(data.toString())
                    messageViewedListener.postValue(json)
                }catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.e("Message","Message")

            }
        })
    }

    /**
     * Gson maps the payload onto ChatMessage. A null result, as fromJson gives for empty or null
     * input, posts nothing.
     */
    fun listenForMessageEdited(){
        WebSocket.addMessageEditedListener(object: Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    val chatMessage= Gson().fromJson(data.toString(), ChatMessage::class.java)
                    if(chatMessage!=null)
                        this@TopicDetailsViewModel.messageEditedListener.postValue(chatMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.e("Message","Message")

            }
        })
    }

    /**
     * Follows the same parse-and-post path as the edited listener but feeds
     * messagerdeletedListener.
     */
    fun listenForMessageDeleted(){
        WebSocket.addMessageDeletedListener(object: Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    val chatMessage= Gson().fromJson(data.toString(), ChatMessage::class.java)
                    if(chatMessage!=null)
                        this@TopicDetailsViewModel.messagerdeletedListener.postValue(chatMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.e("Message","Message")

            }
        })
    }

    /**
     * Each new message pushed by the socket is parsed and posted singly to
     * messagereceivedListener, apart from the list in messages.
     */
    fun listenForNewMessagesReceived(){
        WebSocket.addNewMessageListener(object: Emitter.Listener {
            override fun call(vararg args: Any?) {
                val data = args[0]
                try {
                    val chatMessage= Gson().fromJson(data.toString(), ChatMessage::class.java)
                    if(chatMessage!=null)
                        this@TopicDetailsViewModel.messagereceivedListener.postValue(chatMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                Log.e("Message","Message")

            }
        })
    }

    /**
     * liketype maps 1 to "heart", 2 to "thumbs_up" and 3 to "smile". For example,
     * addReaction("42", 2) sends "thumbs_up". Any other value makes no call and posts nothing.
     */
    fun addReaction(chatid: String, liketype: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val isSuccessReact = when (liketype) {
                    1 -> topicsRepository.addReactions(chatid,"heart")
                    2 -> topicsRepository.addReactions(chatid,"thumbs_up")
                    3 -> topicsRepository.addReactions(chatid,"smile")
                    else -> null
                }
                isSuccessReact?.let {  reactionSuccess.postValue(it)}

            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
                // Only a thrown error posts false; an unknown liketype stays silent.
                reactionSuccess.postValue(false)
            }
        }
    }

    /**
     * lastmessageId is the anchor for getnewMessages here and for getMessages in getOldsMessage. A
     * null list posts nothing.
     */
    fun getNewMessages(channelId: String, lastmessageId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val messageList=topicsRepository.getnewMessages(channelId,lastmessageId)
                messageList?.let {  messages.postValue(it)}

            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }

    fun getOldsMessage(channelId: String, lastmessageId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val messageList=topicsRepository.getMessages(channelId,lastmessageId)
                messageList?.let {  messages.postValue(it)}

            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }

    /**
     * Returns true immediately after launching; the value says nothing about whether the send
     * succeeded. The result arrives later through newMessage, as null when the send failed.
     */
    fun addMessage( channelId: String, message: String,mediaAttachmentid: Int=-1): Boolean {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The right side still reads the String parameter, because the local declared here
                // is not in scope until this statement completes.
                val message=topicsRepository.addMessage(channelId,message,mediaAttachmentid)
                newMessage.postValue(message)
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
                newMessage.postValue(null)
            }
        }
        return true
    }
    /**
     * The position goes to the repository, and the value it returns is what observers of
     * deletePosition receive.
     */
    fun removeMessage(messageId: String,position:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deletedPosition=topicsRepository.deleteMessage(messageId,position)
                deletePosition.postValue(deletedPosition)
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }


    /**
     * Only a true result is posted, so userBlocked observers never see false; a failed block
     * leaves them with no update.
     */
    fun blockUser(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val blocked=topicsRepository.blockUser(userId)
                if (blocked) {
                    userBlocked.postValue(blocked)
                }
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }

    /**
     * answersOnlyVisibleByOwner defaults to false. A null channel from the repository posts
     * nothing, and so does a thrown error.
     */
    fun createChannel(title: String,text: String,users:ArrayList<Int>,answersOnlyVisibleByOwner:Boolean=false) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val createdChannel=topicsRepository.createChannel(title,text,users,answersOnlyVisibleByOwner)
                createdChannel?.let {  channel.postValue(it)}
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }




    /**
     * Whatever deleteChannel returns is posted, including a false result. Only a thrown error
     * skips the update.
     */
    fun deleteChannel(channelId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deletedChannel = topicsRepository.deleteChannel(channelId)
                deleteChannel.postValue(deletedChannel)
            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
    }


    /**
     * Like addMessage, this returns true once the coroutine is launched; the attachment JSON
     * arrives later through url, and only when it is non-null.
     */
    fun getMediaAttachment(filename:String):Boolean{
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mediaAttachment=topicsRepository.getMediaAttachment(filename)
                mediaAttachment?.let {  url.postValue(it)}

            } catch (th: Throwable) {
                val cause: Throwable? = th.cause
            }
        }
        return true
    }

    /**
     * editingposition and editiongId are both passed through, and the position the repository
     * returns is posted to editPosition. A thrown error posts nothing.
     */
    fun editMessage(channelId: String,message:String,editingposition:Int,editiongId:Int){
        viewModelScope.launch(Dispatchers.IO){
            try {
              val position=topicsRepository.editMessage(channelId,message,editingposition,editiongId)
                editPosition.postValue(position)
            }catch (th: Throwable){
                val cause:Throwable? = th.cause
            }
        }
    }
}
