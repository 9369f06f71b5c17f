/*
 * Builds the readable "shared with" line for a post by looking up ids in the given maps. Schools
 * come first, then sections, then users, each entry followed by ", ". The final separator is
 * trimmed.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.util

import com.teltetia.data.model.news.Sharings
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSchool
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSection
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

class ParseSharingString {
    companion object {
        fun parseSharing(sharings : Sharings?,
            users: HashMap<Int, NewsUser>,
            schools: HashMap<Int, NewsSchool>,
            sections: HashMap<Int, NewsSection>):String {
            var sharingString: String = ""

            // Returns an empty string if sharings is null; throws if any of its id lists is null.
            if (sharings == null) return sharingString
            sharings?.schoolIds!!.forEach {
                // An id missing from its map is not skipped: the null lookup is interpolated, so
                // the literal text "null" appears.
                sharingString += "${schools.get(it)?.name}, "
            }

            sharings?.sectionIds!!.forEach {
                sharingString += "${sections.get(it)?.name}, "
            }

            sharings?.userIds!!.forEach {
                sharingString += "${users.get(it)?.firstname} ${users.get(it)?.lastname}, "
            }

            // Drops the trailing ", ", so school ids [1] give "A, " and then "A". Empty id lists
            // leave "" untouched.
            if (sharingString.length > 2) sharingString = sharingString.substring(0, sharingString.length - 2)

            return sharingString
        }
    }
}
