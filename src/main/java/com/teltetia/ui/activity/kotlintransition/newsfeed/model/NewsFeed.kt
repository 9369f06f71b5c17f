/*
 * Holds a news feed: its items, plus the users, schools and sections they refer to, each starting
 * empty rather than null.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

class NewsFeed {
    var newsList: MutableList<NewsObject>? = mutableListOf()
    var users: List<NewsUser>? = listOf()
    var schools: List<NewsSchool>? = listOf()
    var sections: List<NewsSection>? = listOf()
}
