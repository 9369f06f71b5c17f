/*
 * Holds one set of user ids grouped by reaction type; Parceler makes it parcelable.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import org.parceler.Parcel

@Parcel
class NewsReaction {
    var reactionKeyTypeValueUserId: ReactionKeyTypeUserId? = ReactionKeyTypeUserId()
}
