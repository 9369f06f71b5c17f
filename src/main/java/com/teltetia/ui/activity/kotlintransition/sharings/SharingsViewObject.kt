/*
 * One row of the sharings list; type defaults to 0, which child rows use.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

class SharingsViewObject(
        var name: String = "",
        var type: Int = 0,
        var id: Int = 0,
        var avatar: String = "",
        var newscanbedisplayed: Boolean = true,
        val keyid:Int=0
)
