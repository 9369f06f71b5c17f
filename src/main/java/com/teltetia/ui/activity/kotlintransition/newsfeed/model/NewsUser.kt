/*
 * One entry of a news feed's users list: id, names and avatar.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

class NewsUser {
    var id: Int = 0
    var firstname: String? = null
    var lastname: String? = null
    var avatar: String? = null
}
