/*
 * Parceler-serializable account data: a numeric id, profile_cd and a messaging-enabled flag.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

import org.parceler.Parcel

@Parcel
class Account {
    var id: Int = 0
    var profile_cd: Int = 0
    var messaging_enabled = false
}
