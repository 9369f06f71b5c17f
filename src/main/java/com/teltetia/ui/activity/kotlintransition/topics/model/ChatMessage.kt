/*
 * One chat message with its channel, owner, creation time, text, optional attachment, readers and
 * reactions. TopicAdapter compares message ids to tell a channel's newest message from an older
 * one being edited or deleted.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import com.teltetia.data.model.chatUser.ChatUser

class ChatMessage {
    var id: Int = 0
    var chatChannelId: Int = 0
    var ownerUserId: Int = 0
    var createdAt: String? = null
    var jsonb: Jsonb = Jsonb()
    var mediaAttachment: MediaAttachment? = null
    var seenByUsers: MutableList<ChatUser> = mutableListOf()
    var userReactions: MutableList<ChatMessageUserReaction> = mutableListOf()

    class Jsonb {
        // Starts empty, and when blank the topics list shows the attachment's file name instead.
        var text: String = ""
    }

    class MediaAttachment {
        var id: Int = 0
        var filename: String = ""
        var path: String? = null
        var tempPath: String? = null
        var jsonb: Jsonb = Jsonb()

        class Jsonb {
            var contentType: String = ""
        }
    }
}
