/*
 * One user's reaction to a message; Gson maps the JSON key userId onto userid.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import com.google.gson.annotations.SerializedName

class ChatMessageUserReaction {
    var reactionType: String = ""
    @SerializedName("userId")
    var userid: Int = 0
}
