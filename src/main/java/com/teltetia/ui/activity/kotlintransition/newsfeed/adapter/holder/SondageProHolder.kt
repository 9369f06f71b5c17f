/*
 * Binds one poll entry from the news feed into a list row. The constructor looks up every child
 * view once. sondageDetail reads the news item at the holder's adapter position and fills in the
 * question and two to four option labels. It counts votes per option from the poll's owner-id map
 * and turns those counts into progress bars, percentage texts and a total line. When the poll has
 * no options, it hides the poll block and shows a panel whose tap asks the current fragment to
 * reload. A vote label in the companion object is shared by all instances and is loaded from
 * resources the first time it is needed.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.teltetia.R
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.sondage.SondageDetailActivity

/**
 * Row holder for poll items; the base holder receives the shared adapter config along with the
 * view model and activity.
 */
class SondageProHolder(
    itemView: View,
    newsFeedViewModel: NewsFeedViewModel,
    newsFeedObject: NewsFeed,
    activity: FragmentActivity
) :
    DefaultHolder(itemView, newsFeedViewModel, NewsFeedAdapter.config, activity) {
    /**
     * Feed whose newsList is indexed by adapterPosition in sondageDetail, so its order must match
     * the adapter's rows.
     */
    var newsFeedObject: NewsFeed
    var pourcent1: TextView
    var pourcent2: TextView
    var pourcent3: TextView
    var pourcent4: TextView
    var option1: TextView
    var option2: TextView
    var option3: TextView
    var option4: TextView
    var constraintLayout: ConstraintLayout
    var nbvote: TextView
    var titlep: TextView
    var progressBar1: ProgressBar
    var progressBar2: ProgressBar
    var progressBar3: ProgressBar
    var progressBar4: ProgressBar
    /**
     * The third and fourth option rows are shown or hidden on each bind, because a recycled row
     * may have shown a poll with a different option count.
     */
    var option4layout: ConstraintLayout
    var option3layout: ConstraintLayout
    var sondagepro: ConstraintLayout
    var noOptions: ConstraintLayout
    var reloadlayout: RelativeLayout

    companion object {
        /**
         * Vote label shared by every holder; while it is empty, sondageDetail fills it from
         * R.string.pool_vote, after which it is reused as is.
         */
        var votes = ""
    }

    /**
     * Views are found once per holder, so rebinding a recycled row only updates their contents.
     */
    init {
        this.newsFeedObject = newsFeedObject
        titlep = itemView.findViewById<TextView>(R.id.titlep)
        progressBar1 = itemView.findViewById<ProgressBar>(R.id.progressBar1)
        progressBar2 = itemView.findViewById<ProgressBar>(R.id.progressBar2)
        progressBar3 = itemView.findViewById<ProgressBar>(R.id.progressBar3)
        progressBar4 = itemView.findViewById<ProgressBar>(R.id.progressBar4)
        pourcent1 = itemView.findViewById<TextView>(R.id.pourcent1)
        pourcent2 = itemView.findViewById<TextView>(R.id.pourcent2)
        pourcent3 = itemView.findViewById<TextView>(R.id.pourcent3)
        pourcent4 = itemView.findViewById<TextView>(R.id.pourcent4)
        option1 = itemView.findViewById<TextView>(R.id.option1)
        option2 = itemView.findViewById<TextView>(R.id.option2)
        option3 = itemView.findViewById<TextView>(R.id.option3)
        option4 = itemView.findViewById<TextView>(R.id.option44)
        constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)
        nbvote = itemView.findViewById<TextView>(R.id.nbvote)
        option4layout = itemView.findViewById<ConstraintLayout>(R.id.option4layout)
        option3layout = itemView.findViewById<ConstraintLayout>(R.id.option3layout)
        sondagepro = itemView.findViewById<ConstraintLayout>(R.id.sondagepro)
        noOptions = itemView.findViewById<ConstraintLayout>(R.id.noOptions)
        reloadlayout = itemView.findViewById<RelativeLayout>(R.id.reloadlayout)
    }

    fun sondageDetail() {
        // The item is picked by the holder's current adapter position rather than by a value
        // passed in.
        val newsObject =
            newsFeedObject!!.newsList?.get(adapterPosition)
        // If the item or its poll is null, nothing is touched, so the row keeps whatever the
        // previous binding left in its views.
        if (newsObject != null && newsObject.poll != null) {
            Log.e("sondage", " sondageDetail()")
            itemView.visibility = View.VISIBLE
            val newsPoll = newsObject.poll
            if (newsPoll != null) {
                titlep.text = newsPoll.question
                val optionOwnerIds = newsPoll.optionOwnerIds
                val optionList = newsPoll.optionList
                if (optionList != null && optionList.isNotEmpty()) {
                    titlep.visibility = View.VISIBLE
                    noOptions.visibility = View.GONE
                    sondagepro.visibility = View.VISIBLE
                    option1.text = optionList[0].name
                    var total1 = 0
                    // An option's vote count is the size of the list stored under "OPTION-" plus
                    // its id, and a missing key counts as zero. For example, with the map
                    // {"OPTION-7": [a, b, c]} and option id 7, total1 becomes 3.
                    if (optionOwnerIds.isNotEmpty() && optionOwnerIds["OPTION-" + optionList[0].id] != null) {
                        total1 += optionOwnerIds["OPTION-" + optionList[0].id]!!.size
                    }
                    option2.text = optionList[1].name
                    var total2 = 0
                    if (optionOwnerIds.isNotEmpty() && optionOwnerIds["OPTION-" + optionList[1].id] != null) {
                        total2 += optionOwnerIds["OPTION-" + optionList[1].id]!!.size
                    }
                    if (optionList != null) {
                        var total3 = 0
                        var total4 = 0
                        // The totals for options three and four stay 0 when those options are
                        // absent, so they add nothing to the sum.
                        if (optionList.size > 2) {
                            option3layout.visibility = View.VISIBLE
                            option3.text = optionList[2].name
                            if (optionOwnerIds.isNotEmpty() && optionOwnerIds["OPTION-" + optionList[2].id] != null) {
                                total3 += optionOwnerIds["OPTION-" + optionList[2].id]!!.size
                            }
                            if (optionList.size > 3) {
                                option4layout.visibility = View.VISIBLE
                                option4.text = optionList[3].name
                                if (optionOwnerIds.isNotEmpty() && optionOwnerIds["OPTION-" + optionList[3].id] != null) {
                                    total4 += optionOwnerIds["OPTION-" + optionList[3].id]!!.size
                                }
                            } else {
                                option4layout.visibility = View.GONE
                            }
                        } else {
                            option3layout.visibility = View.GONE
                            option4layout.visibility = View.GONE
                        }
                        val total = total1 + total2 + total3 + total4
                        // This guard keeps the division from running with a zero total; a poll
                        // with no votes shows 0% on all four bars instead.
                        if (total > 0) {
                            // Integer division truncates, so shares can sum below 100. With votes
                            // 1, 1 and 1, total is 3 and each share is 33, giving 99. With votes 2
                            // and 1, the shares are 66 and 33.
                            val percent1 = total1 * 100 / total
                            val percent2 = total2 * 100 / total
                            val percent3 = total3 * 100 / total
                            val percent4 = total4 * 100 / total
                            progressBar1.progress = percent1
                            progressBar2.progress = percent2
                            progressBar3.progress = percent3
                            // Bars for hidden options are set as well; their share is 0, so stale
                            // values from a recycled row are cleared.
                            progressBar4.progress = percent4
                            pourcent1.text = "$percent1%"
                            pourcent2.text = "$percent2%"
                            pourcent3.text = "$percent3%"
                            pourcent4.text = "$percent4%"
                            if (votes == null || votes!!.isEmpty()) {
                                votes = option1.getContext().getResources().getString(R.string.pool_vote)
                            }
                            nbvote.text = "$total $votes"


                        } else {
                            progressBar1.progress = 0
                            progressBar2.progress = 0
                            progressBar3.progress = 0
                            progressBar4.progress = 0
                            pourcent1.text = "0%"
                            pourcent2.text = "0%"
                            pourcent3.text = "0%"
                            pourcent4.text = "0%"
                        }
                        // This label load also covers the zero-vote branch, so the count line
                        // reads "0 " followed by the label.
                        if (votes == null || votes!!.isEmpty()) {
                            votes = option1.getContext().getResources().getString(R.string.pool_vote)
                        }
                        nbvote.text = "$total $votes"
                        // Each bind replaces the previous click listener on the layout, so a
                        // recycled row does not keep an older handler.
                        constraintLayout.setOnClickListener { v ->
                            // The intent and bundle are built but the detail screen is not started
                            val context: Context = v.getContext()
                            val intent = Intent(context, SondageDetailActivity::class.java)
                            val bundle = Bundle()
                        }
                    }
                } else {
                    // This branch is reached when the option list is null or empty; the question
                    // is hidden and only the no-options panel is shown.
                    titlep.setVisibility(View.GONE)
                    reloadlayout.setOnClickListener { view ->
                        val currentFragment: Fragment? = MainActivity.currentFragment
                        if (currentFragment is Reloadable) {
                            currentFragment.reload()
                        }
                    }
                    noOptions.visibility = View.VISIBLE
                    sondagepro.visibility = View.GONE
                }
            }
        }
    }
}
