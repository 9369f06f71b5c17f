/*
 * A chat channel as the topics list uses it: title, owner, members, last message and one option;
 * an empty title makes the list name it after its other members.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

class Channel {
    var id: Int = 0
    var title: String? = null
    var ownerUserId: Int = 0
    var users: MutableList<ChannelUser>? = null
    var lastMessage: ChatMessage? = null
    var chatChannelOptions: ChatChannelOptions? = null

    class ChatChannelOptions {
        var answersOnlyVisibleByOwner: Boolean = false
    }
}
