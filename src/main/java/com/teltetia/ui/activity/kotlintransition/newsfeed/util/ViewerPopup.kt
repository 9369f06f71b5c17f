/*
 * Shows a bottom-sheet list of either the users who viewed a post or the users who reacted to it.
 * createReactions turns per-type lists of user ids into UserReaction rows, and the caller passes
 * these to showViewerList with reactions set to true. Otherwise showViewerList builds viewer rows
 * from the Views ids itself. Both paths resolve ids through the same users map, and ids absent
 * from that map are dropped.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.teltetia.R
import com.teltetia.data.model.NewsImage
import com.teltetia.data.model.Viewers
import com.teltetia.data.model.like.AvatarReaction
import com.teltetia.data.model.like.Reaction
import com.teltetia.data.model.like.UserItem
import com.teltetia.data.model.like.UserReaction
import com.teltetia.data.model.news.Views
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReactionKeyTypeUserId
import com.teltetia.ui.adapter.ReactrionAdapter
import com.teltetia.ui.adapter.ViewerAdapter

class ViewerPopup {
    companion object {
        /**
         * Throws if views.userIds is null. Each viewer row gets 0 as its first constructor
         * argument, and names and avatar come from the matched NewsUser.
         */
        private fun createViewer(views: Views, users: HashMap<Int, NewsUser>): ArrayList<Viewers> =
            views.userIds!!.mapNotNull {
                users[it]?.let { user ->
                    Viewers(
                        0,
                        user.firstname,
                        user.lastname,
                        user.avatar
                    )
                }
            } as ArrayList<Viewers>


        /**
         * Every nested object is created here because the fields are then assigned directly
         * through the chain.
         */
        fun createUserReactionFromNewsUser(newsUser: NewsUser, type: Int): UserReaction {
            var userReaction = UserReaction()
            userReaction = UserReaction()
            userReaction.user = UserItem()
            userReaction.reaction = Reaction()

            userReaction.user.avatar = AvatarReaction()
            userReaction.user.avatar.avatar = NewsImage()
            // This writes back into the passed NewsUser, so the caller's map entry has its null
            // avatar replaced by "".
            if (newsUser.avatar.isNullOrEmpty()) newsUser.avatar = ""
            userReaction.user.avatar.avatar.url = newsUser.avatar
            userReaction.user.firstname = newsUser.firstname
            userReaction.user.lastname = newsUser.lastname
            userReaction.reaction.reaction_type = type

            return userReaction
        }
        /**
         * Rows are added by side effect, all type 1 first, then type 2, then type 3, and the
         * mapNotNull results are discarded. A user may appear once per type. For example, TYPE1
         * [5] and TYPE3 [5, 8], with only user 5 known, yield two rows for user 5, with types 1
         * and 3.
         */
        fun createReactions(reactions: ReactionKeyTypeUserId, users: HashMap<Int, NewsUser>): ArrayList<UserReaction> {
            var list: ArrayList<UserReaction> = ArrayList()

            if (!reactions.TYPE1.isNullOrEmpty()) reactions.TYPE1.mapNotNull {
                users[it.toInt()]?.let { user ->
                    list.add(createUserReactionFromNewsUser(user, 1))
                }
            }

            if (!reactions.TYPE2.isNullOrEmpty()) reactions.TYPE2.mapNotNull {
                users[it.toInt()]?.let { user ->
                    list.add(createUserReactionFromNewsUser(user, 2))
                }
            }

            if (!reactions.TYPE3.isNullOrEmpty()) reactions.TYPE3.mapNotNull {
                users[it.toInt()]?.let { user ->
                    list.add(createUserReactionFromNewsUser(user, 3))
                }
            }

            return list
        }

        /**
         * When reactions is true, only usersreactions is shown and views and users are ignored.
         * Otherwise usersreactions is ignored.
         */
        fun showViewerList(context: Context,
                           views: Views = Views(),
                           users: HashMap<Int, NewsUser> = hashMapOf(),
                           reactions: Boolean = false,
                           usersreactions: ArrayList<UserReaction> = ArrayList()
        ) {
            var viewer =
                LayoutInflater.from(context).inflate(R.layout.ppw_viewer, null)

            val rcvViewers = viewer.findViewById<RecyclerView>(R.id.recycler)

            rcvViewers.layoutManager = LinearLayoutManager(context)

            if (reactions == true) {
                var reactionAdapter = ReactrionAdapter(usersreactions, context)
                rcvViewers.adapter = reactionAdapter
                reactionAdapter.notifyDataSetChanged()
            } else {
                var viewerAdapter = ViewerAdapter(createViewer(views, users), context)
                rcvViewers.adapter = viewerAdapter
                viewerAdapter.notifyDataSetChanged()

            }

            val dialog = BottomSheetDialog(context)
            dialog.setContentView(viewer)
            dialog.show()

            // Set after show so the window exists. The transparent background leaves only the
            // inflated layout's own drawing visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }
}
