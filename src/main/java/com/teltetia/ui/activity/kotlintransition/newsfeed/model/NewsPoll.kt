package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import com.teltetia.data.model.news.poll.OptionList
import org.parceler.Parcel

@Parcel
class NewsPoll {
    var id = 0
    var pollId = 0 // id of poll parent
    var question = ""
    var optionList: MutableList<OptionList> = mutableListOf()
    /**
     * Filled per option id; a set keeps each owner at most once per option.
     */
    var optionOwnerIds: MutableMap<String, MutableSet<Int>> = mutableMapOf() // key: option ids, values: {ownerid1, ownerid2,...}
}
