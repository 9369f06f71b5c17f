/*
 * One entry of a news feed's sections list: id and name.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

class NewsSection {
    var id: Int = 0
    var name: String? = null
}
