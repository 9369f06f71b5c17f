package com.teltetia.ui.activity.kotlintransition.topics.model

class Channel {
    var id: Int = 0
    var users: MutableList<ChannelUser>? = null
}
