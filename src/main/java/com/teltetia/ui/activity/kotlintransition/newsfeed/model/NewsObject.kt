/*
 * Turns a locally built News post into a NewsObject so it can appear in the feed before the server
 * has confirmed it. The single factory, matchOldNews, copies the post text and sharing string,
 * stamps the creation time with the current clock, and decides the reference type. It then gathers
 * attachments from the post's images and its first paper. Every object it returns has isWaiting
 * set, and the failure and deletion flags are carried over from the source News. All fields are
 * mutable and the class is annotated for Parceler.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.model

import com.teltetia.data.model.DailyLogNew
import com.teltetia.data.model.News
import com.teltetia.data.model.news.Attachment
import com.teltetia.data.model.news.Reference
import com.teltetia.data.model.news.Sharings
import com.teltetia.data.model.news.Views
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.parceler.Parcel

@Parcel
class NewsObject {
    var id = 0
    var reference: Reference? = null
    var dailyLogs: DailyLogNew? = null
    var referenceType: String? = null
    var sharings: Sharings? = null
    var views: Views? = null
    var poll: NewsPoll? = null
    var isWaiting = false
    var isFailed = false
    var isDeleting = false
    var attachments: List<Attachment>? = null
    var reactions: NewsReaction = NewsReaction()

    /**
     * Ready-made display text of who the post is shared with, taken from the post's sharingString.
     */
    var sharingsString: String = ""

    companion object {
        /**
         * Reference type is resolved in order: it starts from news.referenceType and defaults to
         * "Post" when null. With images, "Gallery" in any case keeps its type and sets the title,
         * and anything else becomes "Post". Any paper then overrides it to "Folder". For example,
         * "GALLERY" with two images and one paper ends as "Folder", with a title and three
         * attachments.
         */
        fun matchOldNews(news: News): NewsObject {
            var newsObject: NewsObject = NewsObject()
            var reference = Reference()
            reference.content = news.post.content
            // created_at is the time of conversion, not of the original post: French day, month
            // name and 24-hour time.
            reference.created_at = SimpleDateFormat("dd MMMM HH:mm", Locale.FRANCE).format(Date())
            newsObject.referenceType = news.referenceType

            val attachments = mutableListOf<Attachment>()

            if (newsObject.referenceType == null) newsObject.referenceType = "Post"

            if (!news.post.images.isNullOrEmpty()) {
                if (news.referenceType != null &&
                    "Gallery".toLowerCase() == news.referenceType!!.toLowerCase()
                ) {
                    reference.title = news.post.title
                } else {
                    newsObject.referenceType = "Post"
                }
                // Each image contributes its nc1000 url as prefix_url, in the post's image order,
                // ahead of any paper attachment.
                attachments.addAll(news.post.images.map {
                    Attachment()
                        .also { att -> att.prefix_url = it.nc1000.url }
                })
            }

            if (!news.post.papers.isNullOrEmpty()) {
                newsObject.referenceType = "Folder"
                // Only the first paper is attached; any further papers are ignored.
                news.post.papers[0].let {
                    attachments.add(
                        Attachment().also { att ->
                            att.prefix_url = it.url
                            att.filename = it.name
                        })
                }
            }

            newsObject.reference = reference
            newsObject.attachments = attachments
            newsObject.isWaiting = true
            newsObject.isFailed = news.isFailed
            newsObject.isDeleting = news.isDeleting

            newsObject.sharingsString = news.post.sharingString

            return newsObject
        }
    }
}
