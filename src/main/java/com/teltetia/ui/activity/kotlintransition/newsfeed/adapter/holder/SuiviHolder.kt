/*
 * Fills one daily-log row of the news feed with the child's name, a meal score and a feces score
 * each shown as three icons with at most one lit, the nap length in minutes, and an optional
 * comment. suiviDetails looks up its item in the shared NewsFeed by the holder's current adapter
 * position, so it must run once the holder is bound to a row. The score icons are companion
 * drawables loaded by the constructor, and getDateDiff turns the two nap timestamps into whole
 * minutes.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.util.DateFormats
import java.util.Date
import java.util.concurrent.TimeUnit

class SuiviHolder(itemView: View, newsFeedViewModel: NewsFeedViewModel, newsFeedObject: NewsFeed, activity: FragmentActivity) : DefaultHolder(itemView,newsFeedViewModel, NewsFeedAdapter.config, activity) {
    /**
     * Holds the whole feed, not one item; each row picks its own entry from newsList by
     * adapterPosition when suiviDetails runs.
     */
    var newsFeedObject: NewsFeed = newsFeedObject
    var suiviCell: RelativeLayout = itemView.findViewById(R.id.suiviCell)
    var child_name: TextView = itemView.findViewById(R.id.child_name)
    var meal1: ImageView    = itemView.findViewById(R.id.meal1)
    var meal2: ImageView    = itemView.findViewById(R.id.meal2)
    var meal3: ImageView    = itemView.findViewById(R.id.meal3)
    var poop1: ImageView    = itemView.findViewById(R.id.poop1)
    var poop2: ImageView    = itemView.findViewById(R.id.poop2)
    var poop3: ImageView    = itemView.findViewById(R.id.poop3)

    var hourTextView: TextView    = itemView.findViewById(R.id.hourTextView)
    var duration: TextView    = itemView.findViewById(R.id.end)

    init {
        // Score drawables are shared by all holders and reloaded on each construction
        bad_red = meal1.context.resources.getDrawable(R.drawable.bad_red)
        bad_off = meal1.context.resources.getDrawable(R.drawable.bad_off)
        medium_orange = meal1.context.resources.getDrawable(R.drawable.medium_orange)
        good_green = meal1.context.resources.getDrawable(R.drawable.good_green)
        medium_off = meal1.context.resources.getDrawable(R.drawable.medium_off)
        good_off = meal1.context.resources.getDrawable(R.drawable.good_off)
    }

    /**
     * Being lateinit, these throw UninitializedPropertyAccessException if read before the first
     * SuiviHolder is constructed; every score icon in every row points at these same Drawable
     * instances.
     */
    companion object {
        lateinit var bad_red: Drawable
        lateinit var bad_off: Drawable
        lateinit var medium_orange: Drawable
        lateinit var good_green: Drawable
        lateinit var medium_off: Drawable
        lateinit var good_off: Drawable
    }

    fun suiviDetails () {
        // A null newsList yields a null item, and then nothing in the row is changed.
        var suiviInfo: NewsObject? = newsFeedObject?.newsList?.get(adapterPosition)

        if (suiviInfo != null) {
            if (suiviInfo.dailyLogs != null) {

                var dailyLog = suiviInfo?.dailyLogs

                if (dailyLog != null) {
                    suiviCell.visibility = View.VISIBLE
                    // A missing name is written as an empty string so the row never shows text
                    // left over from an earlier binding.
                    if (dailyLog.child_name != null) {
                        child_name.text = dailyLog.child_name
                    } else {
                        child_name.text = ""
                    }
                    // Each score lights one of three slots by its code: 2 the red bad icon, 1 the
                    // orange medium icon, 0 the green good icon, and the other two stay off. For
                    // meal_score_cd = 1 this gives meal1 bad_off, meal2 medium_orange, meal3
                    // good_off; a code outside 0 to 2, or null, leaves all three off.
                    if (dailyLog.meal_score_cd == 2) {
                        meal1.setImageDrawable(bad_red)
                    } else {
                        meal1.setImageDrawable(bad_off)
                    }

                    if (dailyLog.meal_score_cd == 1) {
                        meal2.setImageDrawable(medium_orange)
                    } else {
                        meal2.setImageDrawable(medium_off)
                    }
                    if (dailyLog.meal_score_cd == 0) {
                        meal3.setImageDrawable(good_green)
                    } else {
                        meal3.setImageDrawable(good_off)
                    }
                    // The feces score uses the same code-to-slot mapping on the poop icons.
                    if (dailyLog.feces_score_cd == 2) {
                        poop1.setImageDrawable(bad_red)
                    } else {
                        poop1.setImageDrawable(bad_off)
                    }
                    if (dailyLog.feces_score_cd == 1) {
                        poop2.setImageDrawable(medium_orange)
                    } else {
                        poop2.setImageDrawable(medium_off)
                    }
                    if (dailyLog.feces_score_cd == 0) {
                        poop3.setImageDrawable(good_green)
                    } else {
                        poop3.setImageDrawable(good_off)
                    }
                    // Duration is set only when both times exist; otherwise the view is
                    // cleared.
                    if (dailyLog.nap_start_time != null && dailyLog.nap_end_time!= null) {
                        var startD = DateFormats.parseGmtFULL(dailyLog.nap_start_time)
                        var endD = DateFormats.parseGmtFULL(dailyLog.nap_end_time)

                        // Example: a nap from 10:00 to 11:30 spans 5,400,000 ms, which getDateDiff
                        // turns into 90, so the view shows "90 min".
                        var timeDurationNapEvent = getDateDiff(startD, endD, TimeUnit.MINUTES)
                        duration.text = timeDurationNapEvent.toString() + " min"
                    } else {
                        duration.text = ""
                    }

                    // The literal text "empty" is treated like a missing comment; either case uses
                    // GONE so the comment view takes no space in the row.
                    if (dailyLog.comment != null && dailyLog.comment != "empty" ) {
                        contentTextView.text = dailyLog.comment
                        contentTextView.visibility = View.VISIBLE
                    } else {
                        contentTextView.visibility = View.GONE

                    }
                } else {
                    // Reached only when dailyLogs reads null on this second check after passing
                    // the first; a null dailyLogs at the outer check also hides the cell.
                    suiviCell.visibility = View.GONE

                }
            } else {
                suiviCell.visibility = View.GONE
            }

        }
    }

    /**
     * Subtracts date1 from date2 in milliseconds and converts to the requested unit;
     * TimeUnit.convert truncates toward zero, so 119,999 ms is 1 minute, and an end before the
     * start gives a negative count.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }
}
