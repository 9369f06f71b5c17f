/*
 * Holds one contact: its id, names, avatar, first phone number, whether chat is enabled, its
 * account, and its children by id and first name.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

class ContactModel {
    var id: Int = 0
    var firstname: String? = null
    var lastname: String? = null
    var avatar: String? = null
    var phone_number_1: String? = null
    var chatEnabled = false
    var account: Account? = null
    var children: List<Child>? = null

    class Child {
        var id: Int = 0
        var firstname: String? = null
    }
}
