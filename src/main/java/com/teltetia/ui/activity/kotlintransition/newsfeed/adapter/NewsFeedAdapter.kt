/*
 * Feeds a RecyclerView from NewsFeed.newsList, choosing one of eight holder layouts per item from
 * its referenceType, its pending flags and whether the current user is a guardian. Users, schools
 * and sections delivered with the feed are indexed by id and handed to each holder's share section
 * when it binds. LiveData observers on the view model rebind, remove or announce items once likes,
 * votes or deletions complete. Paging starts from onBindViewHolder and addAll appends each new
 * page; the paging flags, page counter and reactions config sit in the companion object, so every
 * adapter instance shares them.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.github.pgreze.reactions.PopupGravity
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.ReactionsConfigBuilder
import com.teltetia.R
import com.teltetia.data.model.News
import com.teltetia.data.model.User
import com.teltetia.data.model.like.UserReaction
import com.teltetia.data.model.news.Views
import com.teltetia.global.Global
import com.teltetia.service.NotifInstanceIDService
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.AlbumHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DocumentViewHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.PostViewHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.ProgressHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.SondageParentHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.SondageProHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.SuiviHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.VideoHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSchool
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSection
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import com.teltetia.ui.activity.kotlintransition.newsfeed.util.ViewerPopup

/**
 * The constructor's context must also be a LifecycleOwner, since every observer is registered
 * against it; newsFeedObject defaults to an empty NewsFeed, but init dereferences its users,
 * schools and sections with !!, so those lists must be non-null.
 */
class NewsFeedAdapter
    constructor(
            var context: Context,
            var activity: FragmentActivity,
            var fragment: Fragment,
            var newsFeedViewModel: NewsFeedViewModel,
            var loader: ProgressBar,
            var newsFeedObject: NewsFeed = NewsFeed()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    // Id-keyed lookups passed to DefaultHolder.handleShareParts; HashMap.put lets a later entry
    // with the same id replace the earlier one.
    val users = HashMap<Int, NewsUser>()
    val sections = HashMap<Int, NewsSection>()
    val schools = HashMap<Int, NewsSchool>()
    // Replaced wholesale on each _reactions emission rather than modified in place.
    var  usersreactions:ArrayList<UserReaction>



    // The maps are filled before the observers are registered, and config is assigned last; since
    // config lives in the companion, the most recently built adapter's config is the one every
    // holder sees.
    init {

        usersreactions = ArrayList()
        if (newsFeedObject != null){
            var us = newsFeedObject.users
            for(u in us!!){
                users.put(u.id,u )
            }
            var  s= newsFeedObject.schools
            for (sc in s!!){

                schools.put(sc.id, sc)
            }
            var se = newsFeedObject.sections
            for (se in se!!){

                sections.put(se.id, se)
            }
        }
        initObservers()
        config = ReactionsConfigBuilder(context)
                .withReactions(intArrayOf(
                R.drawable.jaime, R.drawable.pouce,R.drawable.rire233
                ))
                .withPopupGravity(PopupGravity.PARENT_LEFT)
                .withVerticalMargin(10)
                .withPopupMargin(10)
                .withPopupColor(context.resources.getColor(R.color.ExpandableDevider))
                .build()
    }

    // Observers stop with the context's lifecycle, so the adapter receives no callbacks after that
    // owner is destroyed.
    private fun initObservers() {

        // Each emission is copied into a fresh ArrayList, so later changes to the LiveData's own
        // list do not reach usersreactions.
        newsFeedViewModel._reactions.observe((context as LifecycleOwner), Observer<List<UserReaction>> { reactions ->
            val copy = ArrayList<UserReaction>()
            if (reactions!=null)

                if (reactions.size >= 0) {
                    copy.addAll(reactions)
                }
                // This assignment runs whether or not reactions was null, so a null emission
                // leaves usersreactions empty and the popup lists nobody.
                usersreactions = copy
            ViewerPopup.showViewerList(context,Views(),HashMap(),true,usersreactions)
        })
        // _makeLike and _removeLike emit an adapter position; with 10 items, 3 rebinds row 3 while
        // -1 or 10 are ignored.
        newsFeedViewModel._makeLike.observe((context as LifecycleOwner),  Observer<Int> {
            integer-> Log.e("NotifiedItem changed at",integer.toString()+ " Item changed")
            if(integer >=0){
                if(integer < newsFeedObject.newsList!!.size) notifyItemChanged(integer) }  })

        newsFeedViewModel._removeLike.observe((context as LifecycleOwner),  Observer<Int> {
            integer-> Log.e("NotifiedItem changed at",integer.toString()+ " Item changed")
            if(integer >=0){
                if(integer < newsFeedObject.newsList!!.size) notifyItemChanged(integer) }  })

        // A valid position shows a local poll notification built from the poll_thanks string
        // wrapped in two code points, then returns; an out-of-range position falls through to the
        // error log.
        newsFeedViewModel._majeVote.observe((context as LifecycleOwner),  Observer<Int> {
            if(it>=0){
                if(it < newsFeedObject.newsList!!.size) {
                    val smiley = String(Character.toChars(128515))
                    val emoj = String(Character.toChars(127881))
                    NotifInstanceIDService.offlineSondageNotification(
                            context,
                            context.resources.getString(R.string.poll),
                            "$emoj ${context.resources.getString(R.string.poll_thanks)} $smiley"
                    )
                    return@Observer                }
            }
            Log.e("VoteErreur","Vote Erreur")
        })

        newsFeedViewModel._postDeleted.observe((context as LifecycleOwner),  Observer<Int> { deletedId ->
            // The deleted post is looked up by its id, as an earlier deletion may have moved it.
            val index = newsFeedObject.newsList?.indexOfFirst { news -> news.id == deletedId } ?: -1
            Log.e("NotifiedItem removed at",index.toString()+ " Item removed")
            // The bounds check keeps removeAt and notifyItemRemoved on the same valid index.
            if(index >=0){
                if(index < newsFeedObject.newsList!!.size){
                    newsFeedObject.newsList!!.removeAt(index)
                    // notifyItemRemoved runs only when an item was actually removed.
                    notifyItemRemoved(index)
                }
            }
        })
    }

    // A null list or an out-of-range position yields TYPE_POST; waiting, deleting or failed items
    // show the progress layout before referenceType is considered.
    override fun getItemViewType(position: Int): Int {
        return if (newsFeedObject.newsList != null && position >= 0 && position < newsFeedObject.newsList!!.size) {
            val newsObject = newsFeedObject.newsList!![position]
            if (newsObject.isWaiting || newsObject.isDeleting || newsObject.isFailed)
            {
                TYPE_PROGRESS
            }
            else
            {
                // The account is read on every call, but isGuardian only matters for "Poll" items.
                // Example: a "Folder" whose first attachment is "VIDEO" gives TYPE_VIDEO, a
                // "Folder" with no attachments matches no branch and becomes TYPE_POST, and a
                // "Post" with dailyLogs becomes TYPE_SUIVI.
                val u = Global.getInstance().userManager.currentAccount.user
                if (newsObject == null || newsObject.referenceType == null) TYPE_POST
                else if ("Post" == newsObject.referenceType) if (newsObject.dailyLogs != null) TYPE_SUIVI else TYPE_POST
                else if ("Folder" == newsObject.referenceType && newsObject.attachments != null && newsObject.attachments!!.size > 0) if ("VIDEO".equals(newsObject.attachments!![0].attachment_type)) TYPE_VIDEO else TYPE_DOCUMENT
                else if ("Suivis" == newsObject.referenceType) TYPE_SUIVI
                else if ("Gallery" == newsObject.referenceType) TYPE_ALBUMS
                else if ("Poll" == newsObject.referenceType && u.isGuardian) TYPE_POLL_PARENT
                else if ("Poll" == newsObject.referenceType && !u.isGuardian) TYPE_POLL_PROFESSIONAL
                else TYPE_POST
            }
        } else {
            TYPE_POST
        }
    }

    // Each view type inflates its own layout; the poll-parent holder receives the adapter instead
    // of newsFeedObject, and the progress holder also gets the fragment and the adapter.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        var v: View
        when (viewType) {
            TYPE_DOCUMENT -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.news_document_holder, parent, false)
                viewHolder = DocumentViewHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            TYPE_VIDEO -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.news_video_holder, parent, false)
                viewHolder = VideoHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            TYPE_PROGRESS -> {
                v = LayoutInflater.from(context).inflate(R.layout.news_processing_holder, parent, false)
                viewHolder = ProgressHolder(v,newsFeedViewModel, newsFeedObject,activity, fragment , this)
            }
            TYPE_ALBUMS -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.news_albums_holder, parent, false)
                viewHolder = AlbumHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            TYPE_SUIVI -> {
                v = LayoutInflater.from(context).inflate(R.layout.news_suivi_holder, parent, false)
                viewHolder = SuiviHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            TYPE_POLL_PARENT -> {
                v = LayoutInflater.from(context).inflate(R.layout.news_sondage_holder, parent, false)
                viewHolder = SondageParentHolder(v, this,newsFeedViewModel, activity)
            }
            TYPE_POLL_PROFESSIONAL -> {
                v = LayoutInflater.from(context).inflate(R.layout.news_sondage_holder_pro, parent, false)
                viewHolder = SondageProHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            TYPE_POST -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.news_post_holder_constaint, parent, false)
                viewHolder = PostViewHolder(v, newsFeedViewModel, newsFeedObject, activity)
            }
            else -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.news_post_holder_constaint, parent, false)
                viewHolder = PostViewHolder(v, newsFeedViewModel, newsFeedObject,activity)
            }
        }
        return viewHolder

    }

    // Each cast below relies on RecyclerView returning a holder created by onCreateViewHolder for
    // the same view type that getItemViewType now reports.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val u = Global.getInstance().userManager.currentAccount.user
        val newsFeedModel: NewsObject? = if(newsFeedObject.newsList!= null )newsFeedObject.newsList!![i] else { null
        }
        //getData and assign them according to view
        if (i == newsFeedObject.newsList?.size!! -5 && !isloadingmore && !noMore) {
            loader.visibility = View.VISIBLE
            isloadingmore = true
            newsFeedViewModel.getNews(++currentPage )
        }
        // Every type except progress gets the shared share section, and only when a current user
        // exists; the type-specific detail call follows below.
        if (getItemViewType(i) != TYPE_PROGRESS )
        {
            if (u != null)
                (holder as DefaultHolder).handleShareParts(newsFeedModel, u,
                        newsFeedModel?.referenceType, users, schools, sections)
        }
        else
        {
            (holder as ProgressHolder).setProgressDetails()
        }
        // getItemViewType is recomputed for each check, which gives the same answer because the
        // item and account do not change during the bind.
        if (getItemViewType(i) == TYPE_POST) (holder as PostViewHolder).setPostDetails()
        if (getItemViewType(i) == TYPE_DOCUMENT)


            (holder as DocumentViewHolder).documentDetail()
        if (getItemViewType(i) == TYPE_VIDEO)

            (holder as VideoHolder).setVideoDetails()
        if (getItemViewType(i) == TYPE_ALBUMS)

            (holder as AlbumHolder).albumDetails()
        if (getItemViewType(i) == TYPE_POLL_PROFESSIONAL)

            (holder as SondageProHolder).sondageDetail()
        if (getItemViewType(i) == TYPE_POLL_PARENT)

            (holder as SondageParentHolder).sondageParentDetails(newsFeedModel)

        // "Suivis" items without dailyLogs get only the share section and no suivi details.
        newsFeedModel?.let {
            if (getItemViewType(i) == TYPE_SUIVI &&newsFeedModel.dailyLogs!= null)

                (holder as SuiviHolder).suiviDetails()
        }


    }

    // Throws when newsList is null rather than reporting zero.
    override fun getItemCount(): Int {
        return newsFeedObject.newsList?.size!!
    }

    // clear resets the page counter, empties the lookup maps and the list, and notifies
    // the RecyclerView, but does not reset isloadingmore or noMore.
    fun clear() {
        // Resetting currentPage to 0 makes the next paging request ask for page 1 again.
        currentPage = 0
        users.clear()
        schools.clear()
        sections.clear()
        if (newsFeedObject.newsList != null) {
            newsFeedObject.newsList!!.clear()
        }
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        TODO("Not yet implemented")
    }

    fun remove(`object`: Any?) {
        TODO("Not yet implemented")

    }

    // Each waiting item is inserted at the top in turn, so the last element of newswaiting ends up
    // first. Nothing is inserted or notified while newsList is null.
    fun addWating(newswaiting: ArrayList<News>) {
        Log.e("ADD WATINGS", "ADD WAITINFS")
        for (news in newswaiting) {
            if ( newsFeedObject.newsList!= null) {
            newsFeedObject.newsList!!.add(0, NewsObject.matchOldNews(news))
            notifyItemInserted(0)
            }
        }
    }

    // Merges the incoming page's lookups into the maps, then appends its items; with 20 items and
    // a page of 10 the list grows to 30. list.newsList must be non-null whenever the adapter's own
    // list exists.
    fun addAll(list: NewsFeed?) {

            if (list != null) {
                if (list.users != null) {
                    val us = list.users
                    for (u in us!!) {
                        users.put(u.id, u)
                    }
                }
                if (list.schools != null) {
                    val s = list.schools
                    for (sc in s!!) {
                        schools.put(sc.id, sc)
                    }
                }
                if (list.sections != null) {
                    val se = list.sections
                    for (se2 in se!!) {
                        sections.put(se2.id, se2)
                    }
                }
                if (newsFeedObject.newsList!= null)
                newsFeedObject.newsList!!.addAll(list.newsList!!)
            }

            // A full refresh runs even when list is null, in which case nothing changed.
            notifyDataSetChanged()

    }

    // View type ids returned by getItemViewType and matched in onCreateViewHolder and
    // onBindViewHolder.
    companion object {
        private const val TYPE_POST = 0
        private const val TYPE_DOCUMENT = 1
        private const val TYPE_VIDEO = 2
        private const val TYPE_ALBUMS = 3
        private const val TYPE_SUIVI = 4
        private const val TYPE_PROGRESS = 5
        private const val TYPE_POLL_PARENT = 6
        private const val TYPE_POLL_PROFESSIONAL = 7

        /**
         * Shared by every adapter instance, so paging state persists across adapters.
         */
        var isloadingmore = false
        var noMore = false
        var currentPage = 0
        /**
         * Set in init; reading it before any adapter has been constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var config: ReactionsConfig

    }
}
