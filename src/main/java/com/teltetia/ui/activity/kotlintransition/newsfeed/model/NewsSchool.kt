/*
 * One entry of a news feed's schools list: id and name.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

class NewsSchool {
    var id: Int = 0
    var name: String? = null
}
