/*
 * Parceler-annotated user record whose id, names and avatar default to non-null values.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import org.parceler.Parcel

@Parcel
class ChannelUser {
    var id: Int = 0
    var firstname: String = ""
    var lastname: String = ""
    var avatar: String = ""

}
