/*
 * Converts a JSON object whose values are integer arrays into a map from each key to those
 * integers, for example {"3":[7,9]} to "3" to [7, 9].
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.util

import com.google.gson.JsonObject

class ParseJsonPoll {
    companion object {
        fun parse(optionOwnerIds: JsonObject): MutableMap<String, MutableList<Int>> {
            val map = mutableMapOf<String, MutableList<Int>>()
            optionOwnerIds.entrySet().forEach {
                val arrId = mutableListOf<Int>()
                // asJsonArray and asInt throw when a value is not an array of numbers.
                it.value.asJsonArray.forEach { id ->
                    arrId.add(id.asInt)
                }

                it.key ?.let { it1 -> map.put(it1, arrId) }
            }
            return map
        }
    }
}
