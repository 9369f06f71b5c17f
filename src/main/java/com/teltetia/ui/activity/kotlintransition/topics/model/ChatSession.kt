/*
 * Parceler-serialisable holder for a chat session's id, name and school id.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import org.parceler.Parcel

@Parcel
class ChatSession {
    var id: Int = 0
    var name: String = ""
    var school_id: Int = 0
}
