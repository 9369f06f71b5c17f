/*
 * Binds a poll news item into a card with up to four option rows, shows which option the current
 * user already picked, and records new votes. sondageParentDetails reads the poll's options and
 * its optionOwnerIds map, which is keyed "OPTION-" plus the option id. It calls init to restore
 * full opacity, then calls makeChoice for each option whose owner set holds the user's id;
 * makeChoice dims the others through reset. Clicking an option label applies the same highlight
 * and calls addVote, which edits the shared optionOwnerIds map in place, refreshes this row
 * through the adapter and passes the vote to the view model. The selected and notselected
 * drawables live in the companion object, so the first holder loads them and later holders reuse
 * them.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsPoll
import com.uniquestudio.library.CircleCheckBox

/**
 * Passes NewsFeedAdapter.config to DefaultHolder and keeps the adapter so that addVote can refresh
 * this holder's own row.
 */
class SondageParentHolder(
    itemView: View,
    var adapter: NewsFeedAdapter,
    newsFeedViewModel : NewsFeedViewModel,
    activity: FragmentActivity
) : DefaultHolder(
    itemView,
    newsFeedViewModel,
    NewsFeedAdapter.config,
    activity
) {
    /**
     * The four prop labels are the click targets that cast votes, while the optionNp rows carry
     * the alpha and border highlight.
     */
    var titlep: TextView = itemView.findViewById(R.id.titlep)
    var prop1: TextView = itemView.findViewById(R.id.prop1)
    var prop2: TextView = itemView.findViewById(R.id.prop2)
    var prop3: TextView = itemView.findViewById(R.id.prop3)
    var prop4: TextView = itemView.findViewById(R.id.prop4)
    /**
     * These have no initializer here; the init block at the end of the class assigns them, and it
     * runs after the property initializers above it.
     */
    var option3p: RelativeLayout
    var option4p: RelativeLayout
    var option2p: RelativeLayout
    var option1p: RelativeLayout
    var check1: CircleCheckBox
    var check2: CircleCheckBox
    var check3: CircleCheckBox
    var check4: CircleCheckBox

    var realposition = 0
    /**
     * Sets the neutral state for a bound row: all options fully opaque, selected border, no check
     * shown. It runs before any makeChoice so a recycled holder drops the previous item's dimming.
     */
    fun init() {
        option1p.alpha = 1f
        option2p.alpha = 1f
        option3p.alpha = 1f
        option4p.alpha = 1f
        check1.visibility = View.INVISIBLE
        check2.visibility = View.INVISIBLE
        check3.visibility = View.INVISIBLE
        check4.visibility = View.INVISIBLE
        option1p.background = selected
        option2p.background = selected
        option3p.background = selected
        option4p.background = selected
    }

    /**
     * Dims all four rows with reset, then marks the row at index 0 to 3 as chosen; any other index
     * leaves every row dimmed. The isChecked guard skips setting a box that is already checked.
     */
    private fun makeChoice(option: Int) {
        reset()
        when (option) {
            0 -> {
                option1p.alpha = 1f
                option1p.background = selected
                check1.visibility = View.VISIBLE
                if (!check1.isChecked) {
                    check1.isChecked = true
                }
            }
            1 -> {
                option2p.alpha = 1f
                option2p.background = selected
                check2.visibility = View.VISIBLE
                if (!check2.isChecked) {
                    check2.isChecked = true
                }
            }
            2 -> {
                option3p.alpha = 1f
                option3p.background = selected
                check3.visibility = View.VISIBLE
                if (!check3.isChecked) {
                    check3.isChecked = true
                }
            }
            3 -> {
                option4p.alpha = 1f
                option4p.background = selected
                check4.visibility = View.VISIBLE
                if (!check4.isChecked) {
                    check4.isChecked = true
                }
            }
        }
    }

    /**
     * Gives all four rows the not-chosen look: alpha 0.3, checks hidden, grey border.
     */
    fun reset() {
        option1p.alpha = .3f
        option2p.alpha = .3f
        option3p.alpha = .3f
        option4p.alpha = .3f
        check1.visibility = View.INVISIBLE
        check2.visibility = View.INVISIBLE
        check3.visibility = View.INVISIBLE
        check4.visibility = View.INVISIBLE
        option1p.background = notselected
        option2p.background = notselected
        option3p.background = notselected
        option4p.background = notselected
    }

    /**
     * A null item or null poll returns before any view is touched, so the holder keeps whatever it
     * showed before; an empty option list does the same.
     */
    fun sondageParentDetails(newsFeed: NewsObject?) {
        if (newsFeed?.poll == null) {
            return
        }
        val mPoll: NewsPoll = newsFeed.poll!!
        val optionList = mPoll.optionList
        if (optionList != null && !optionList.isEmpty()) {
            prop1.text = optionList[0].name
            init()
            // The current account's user is read once here, and all four click listeners below
            // capture it.
            val user = Global.getInstance().userManager.currentAccount.user
            // Owners are looked up under "OPTION-" plus the option id, so option id 7 uses key
            // "OPTION-7"; if that set holds the user's id, the row is shown as chosen.
            if (mPoll.optionOwnerIds["OPTION-" + optionList[0].id] != null) {
                val optionOwnerIds = mPoll.optionOwnerIds["OPTION-" + optionList[0].id]
                if (optionOwnerIds != null) {
                    if (optionOwnerIds.contains(user.id.toInt())) {
                        makeChoice(0)
                    }
                }
            }
            prop2!!.text = optionList[1].name
            if (mPoll.optionOwnerIds["OPTION-" + optionList[1].id] != null) {
                if (mPoll.optionOwnerIds["OPTION-" + optionList[1].id]!!
                        .contains(user.id.toInt())
                ) {
                    // If the user appears in several owner sets, the last matching makeChoice
                    // wins, because each call starts with reset.
                    makeChoice(1)
                }
            }
            // With two options, rows 3 and 4 are both hidden here. With three, row 3 is shown and
            // the branch below hides row 4.
            if (optionList.size > 2) {
                if (mPoll.optionOwnerIds["OPTION-" + optionList[2].id] != null) {
                    val optionOwnerIds =
                        mPoll.optionOwnerIds["OPTION-" + optionList[2].id]
                    if (optionOwnerIds != null) {
                        if (optionOwnerIds.contains(user.id.toInt())) {
                            makeChoice(2)
                        }
                    }
                }
                option3p.visibility = View.VISIBLE
                prop3.text = optionList[2].name
            } else {
                option3p.visibility = View.GONE
                option4p.visibility = View.GONE
            }
            if (optionList.size > 3) {
                if (mPoll.optionOwnerIds["OPTION-" + optionList[3].id] != null) {
                    val optionOwnerIds =
                        mPoll.optionOwnerIds["OPTION-" + optionList[3].id]
                    if (optionOwnerIds != null) {
                        if (optionOwnerIds.contains(user.id.toInt())) {
                            makeChoice(3)
                        }
                    }
                }
                prop4.text = optionList[3].name
                option4p.visibility = View.VISIBLE
            } else {
                option4p.visibility = View.GONE
            }

            // The listeners are replaced on every bind and capture this newsFeed. Each click
            // highlights its row at once, without waiting for the adapter refresh.
            prop1.setOnClickListener { v ->
                reset()
                option1p.alpha = 1f
                option1p.background = selected
                check1.visibility = View.VISIBLE
                check1.isChecked = true
                addVote(0, newsFeed, adapter, user.id.toInt())
            }
            prop2.setOnClickListener { v ->
                reset()
                option2p.alpha = 1f
                option2p.background = selected
                check2.visibility = View.VISIBLE
                check2.isChecked = true
                addVote(1, newsFeed, adapter, user.id.toInt())
            }
            prop3.setOnClickListener { v ->
                reset()
                option3p.alpha = 1f
                option3p.background = selected
                check3.visibility = View.VISIBLE
                check3.isChecked = true
                addVote(2, newsFeed, adapter, user.id.toInt())
            }
            if (prop4 != null) {
                prop4!!.setOnClickListener { v ->
                    reset()
                    option4p.alpha = 1f
                    option4p.background = selected
                    check4.visibility = View.VISIBLE
                    check4.isChecked = true
                    addVote(3, newsFeed, adapter, user.id.toInt())
                }
            }

            // Hides the generic content text inherited from DefaultHolder and puts the poll
            // question in titlep instead.
            contentTextView.visibility = View.GONE
            titlep.setText(mPoll.question)
        }
    }

    // Moves the user's vote to option i: removes it from every option, then adds it to the chosen one.
    private fun addVote(i: Int, newsFeed: NewsObject, adapter: NewsFeedAdapter, user_id: Int) {
        // The loop scans every option, so after a valid vote the user id sits only in the chosen
        // option's set.
        val optionList = newsFeed.poll!!.optionList
        for (j in 0 until optionList.size) {
            val ex = "OPTION-" + optionList[j].id
            val owners = newsFeed.poll!!.optionOwnerIds[ex]
            if (owners != null && owners.contains(user_id)) {
                // Removes the id from the set stored in the map, so the poll object held by the
                // feed changes directly.
                newsFeed.poll?.optionOwnerIds?.get(ex)!!.remove(user_id)
            }
        }
        // An out-of-range i only clears the user's earlier vote; no refresh and no view-model call
        // follow.
        if (i >= 0 && i < optionList.size) {
            val id = "OPTION-" + optionList[i].id
            // The first vote on an option has no entry yet, so a new mutable set holding just this
            // user is stored under its key.
            if (newsFeed.poll?.optionOwnerIds?.get(id) == null) {
                var newLkrList: MutableSet<Int> = mutableSetOf()
                newLkrList.add(user_id)
                newsFeed.poll?.optionOwnerIds?.put(id, newLkrList)
            } else {
                newsFeed.poll?.optionOwnerIds?.get(id)!!.add(user_id)
            }
            // adapterPosition is read at click time, so both the refresh and the view-model call
            // use the row's current place in the list.
            adapter.notifyItemChanged(adapterPosition)
            // Sends the poll id, the chosen option's id converted to Int, and the row position.
            newsFeedViewModel.voteForParent(newsFeed.poll!!.pollId, optionList[i].id.toInt(), adapterPosition)
        }
    }

    companion object {
        /**
         * Shared by every holder instance; both stay null until the first holder's init loads
         * them.
         */
        var selected: Drawable? = null
        var notselected: Drawable? = null
    }

    /**
     * Runs after the property initializers, so titlep is already set and its context can load the
     * drawables. They are loaded only while either one is still null.
     */
    init {
        option1p = itemView.findViewById(R.id.option1p)
        option2p = itemView.findViewById(R.id.option2p)
        option3p = itemView.findViewById(R.id.option3p)
        option4p = itemView.findViewById(R.id.option4)
        check1 = itemView.findViewById(R.id.check1)
        check2 = itemView.findViewById(R.id.check2)
        check3 = itemView.findViewById(R.id.check3)
        check4 = itemView.findViewById(R.id.check4)
        if (selected == null || notselected == null) {
            selected = titlep.context.resources.getDrawable(R.drawable.rounded_border_primary_empty)
            notselected = titlep.context.resources.getDrawable(R.drawable.rounded_border_light_grey)
        }
    }
}
