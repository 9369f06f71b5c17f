package com.teltetia.ui.activity.kotlintransition.newsfeed.util

import android.util.Patterns
import java.util.regex.Matcher

class ExtractUrl {
    companion object {
        /**
         * Finds the first space-separated word of a string that contains a web url.
         * @param input input string.
         * @return that word, or null if there is none
         */
        fun extractUrl(input: String): String? {
            // Splitting on single spaces only, so a URL followed by a tab or newline stays joined
            // to the next text.
            val input = input.split(" ")
            for (str in input) {
                var m: Matcher = Patterns.WEB_URL.matcher(str)
                // find() matches anywhere in the word, so "(example.com)" is returned with its
                // parentheses.
                if (m.find()) return str
            }
            return null
        }
    }
}
