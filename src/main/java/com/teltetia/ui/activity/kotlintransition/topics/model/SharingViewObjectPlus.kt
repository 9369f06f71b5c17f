/*
 * Mutable view data for a sharing target, holding its name, type, ids, avatar, display flag, job
 * title, position code, family options and parent id.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model

import com.teltetia.data.model.chatUser.FamilyOption

class SharingViewObjectPlus(var name: String = "", var type: Int = 0, var id: Int = 0, var avatar: String = "",
           var newscanbedisplayed: Boolean = true, val keyid: Int = 0, var typeString: String = "",
           var jobTitle: String = "", var position_cd: Int = 0, var family: FamilyOption = FamilyOption(), var parentId: Int = 0)
