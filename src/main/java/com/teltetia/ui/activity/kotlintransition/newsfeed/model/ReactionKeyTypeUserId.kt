/*
 * Keeps user ids under three reaction types, each list starting empty; Parceler makes it
 * parcelable.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import org.parceler.Parcel

@Parcel
class ReactionKeyTypeUserId {
    var TYPE1: MutableList<Int> = mutableListOf()
    var TYPE2: MutableList<Int> = mutableListOf()
    var TYPE3: MutableList<Int> = mutableListOf()
}
