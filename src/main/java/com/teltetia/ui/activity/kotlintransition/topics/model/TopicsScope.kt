/*
 * Holds a chat user and a JSON scope tree, starting as a new Chat and an empty JsonObject.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import com.google.gson.JsonObject
import com.teltetia.data.model.chatUser.Chat

class TopicsScope {
    var chatUser: Chat = Chat()
    var treeScope: JsonObject = JsonObject()
}
