/*
 * Binds the shared parts of one news-feed row: author header, post text, view count, sharing
 * audience, reaction controls and the edit menu. handleShareParts is the entry point. It fills the
 * header and body from the post's reference. For non-guardian accounts it then sets up the single
 * react button with its ReactionPopup and the edit menu. Last, handleBottom picks which footer to
 * show. Guardian accounts get three separate SparkButtons wired by handleLikeForParent instead.
 * Both reaction paths change the post's TYPE1/TYPE2/TYPE3 user-id lists in place before calling
 * NewsFeedViewModel, so the row's icons follow the tap at once.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.github.pgreze.reactions.ReactionPopup
import com.github.pgreze.reactions.ReactionsConfig
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.data.model.NewsImage
import com.teltetia.data.model.User
import com.teltetia.data.model.news.Attachment
import com.teltetia.data.model.news.Reference
import com.teltetia.data.model.news.Views
import com.teltetia.global.Global
import com.teltetia.ui.activity.NewPostActivity
import com.teltetia.ui.activity.PhotosGridActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSchool
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsSection
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import com.teltetia.ui.activity.kotlintransition.newsfeed.util.ParseSharingString
import com.teltetia.ui.activity.kotlintransition.newsfeed.util.ViewerPopup
import com.teltetia.ui.view.ImageViewerGesture
import com.teltetia.util.DateFormats
import com.teltetia.util.RoundedPicasso
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import com.squareup.picasso.Picasso
import com.varunest.sparkbutton.SparkButton
import java.text.ParseException

/**
 * Open so other row holders can extend it. The constructor values stay as properties because they
 * are used after binding: activity for window dimming and launches, config for each ReactionPopup,
 * and the view model for every like, unlike and delete.
 */
open class DefaultHolder(
        itemView: View,
        var newsFeedViewModel: NewsFeedViewModel,
        var config: ReactionsConfig,
        var activity: FragmentActivity
) : RecyclerView.ViewHolder(itemView) {
    var viewlayout: ConstraintLayout
    var liketext: TextView
    var nameTextView: TextView
    var timeTextView: TextView
    var avatarImageView: ImageView
    var contentTextView: TextView

    var like: SparkButton
    /**
     * jaime, pouce2 and sourire are the guardian footer's buttons for reaction types 1, 2 and 3.
     * initIcons leaves only the checked one visible.
     */
    var jaime: SparkButton
    var pouce2: SparkButton
    var sourire: SparkButton
    var buttons: LinearLayout
    var tvViewCount: TextView
    var tvShareTo: TextView
    var likecount: TextView
    var downloadic: ImageView
    /**
     * These are bound to pouceicon, coeuricon and sourireicon respectively. handeLikeIcons only
     * changes the drawable of firstLikeType; the other two keep their layout images and are only
     * shown or hidden.
     */
    var thirdLikeType: ImageView
    var secondLikeType: ImageView
    var firstLikeType: ImageView

    // bottom layout
    var reactlayout: RelativeLayout
    /**
     * parentFooter serves guardian accounts and proFooter all others; handleBottom never leaves
     * both visible.
     */
    var parentFooter: ConstraintLayout
    var proFooter: ConstraintLayout
    var clickparent: ImageView
    var menuButton: ImageView
    var react: SparkButton
    /**
     * Stays null until handleAddLikeForPro builds one. It is rebuilt on each bind so that its
     * callback captures the current post.
     */
    var popup: ReactionPopup? = null
    var body: View


    var youtube_player_view: YouTubePlayerView

    /**
     * Every view is looked up once per holder. Each id must exist in the inflated row layout,
     * because a missing view fails here on assignment to a non-null property rather than later
     * during binding.
     */
    init {

        this.viewlayout = itemView.findViewById<View>(R.id.viewlayout) as ConstraintLayout
        this.liketext = itemView.findViewById(R.id.liketext)
        this.nameTextView = itemView.findViewById(R.id.nameTextView)
        this.timeTextView = itemView.findViewById(R.id.timeTextView)
        this.avatarImageView = itemView.findViewById(R.id.avatarImageView)
        this.contentTextView = itemView.findViewById(R.id.contentTextView)

        this.like = itemView.findViewById(R.id.pouce)
        this.jaime = itemView.findViewById(R.id.jaime)
        this.pouce2 = itemView.findViewById(R.id.pouce2)
        this.sourire = itemView.findViewById(R.id.sourire)
        this.buttons = itemView.findViewById(R.id.buttons)
        this.tvViewCount = itemView.findViewById(R.id.tv_view_count)
        this.tvShareTo = itemView.findViewById(R.id.tv_share_to)
        this.likecount = itemView.findViewById(R.id.likecount)
        this.downloadic = itemView.findViewById(R.id.downloadic)
        this.thirdLikeType = itemView.findViewById(R.id.pouceicon)
        this.secondLikeType = itemView.findViewById(R.id.coeuricon)
        this.firstLikeType = itemView.findViewById(R.id.sourireicon)
        this.reactlayout = itemView.findViewById(R.id.reactlayout)

        this.parentFooter = itemView.findViewById(R.id.parent)
        this.proFooter = itemView.findViewById(R.id.pro)

        this.clickparent = itemView.findViewById(R.id.clickparent)
        this.menuButton = itemView.findViewById(R.id.menuButton)
        this.react = itemView.findViewById(R.id.react)
        this.body = itemView.findViewById(R.id.body)
        this.youtube_player_view = itemView.findViewById(R.id.youtube_player_view)

    }


    /**
     * 修改窗口背景透明度
     *
     * @param endAlpha 透明度
     */
    fun changeWndBgAlpha(endAlpha: Float) {
        // The fade starts from the window's current alpha, so a new call continues from wherever
        // the last one reached. Fading up (for example 0.4 to 1) takes 600 ms, and fading down
        // takes 300 ms.
        val window = activity.window
        val params = window.attributes
        val startAlpha = params.alpha
        val duration = if (endAlpha > startAlpha) 600L else 300L
        val va = ValueAnimator.ofFloat(startAlpha, endAlpha)
        // Each frame writes into the same params object and then reassigns window.attributes. The
        // reassignment is what makes the window apply the new alpha.
        va.addUpdateListener { animation ->
            params.alpha = animation.animatedValue as Float
            activity.window.attributes = params
        }
        va.setDuration(duration).start()
    }


    /**
     * 点击图片
     */
    fun clickOnImage(attachment: List<Attachment>?, position: Int?, transition: View?, album: Boolean, titre: String = "titre") {
        // Two parallel lists are built from prefix_url + attached: plain URLs for the inline
        // viewer, and NewsImage objects that keep the attachment id for the grid screen.
        val images = ArrayList<NewsImage>()
        val listOfImages = ArrayList<String>()
        if (attachment != null) {
            for (attached in attachment) {
                listOfImages.add(attached.prefix_url + attached.attached)
                images.add(NewsImage(attached.id, attached.prefix_url + attached.attached))
            }
        }
        // A null or empty attachment list returns before noreload is set, so the flag changes only
        // when something actually opens.
        if (images.size == 0) return
        NewsFeedActivity.noreload = true

        // One to three images open directly in ImageViewerGesture at the tapped position; four or
        // more go to PhotosGridActivity. For example, 3 attachments open the viewer and 4 open the
        // grid.
        if (images.size < 4) {
            ImageViewerGesture.showImage(listOfImages, position, null, activity, false, null)
        } else {
            val intent = Intent(itemView.context, PhotosGridActivity::class.java)
            // The grid's image list travels as JSON under "photogrid" in the default
            // SharedPreferences rather than as an intent extra. commit() writes synchronously, so
            // the list is stored before the activity starts.
            val editor = PreferenceManager.getDefaultSharedPreferences(itemView.context).edit()
            editor.putString("photogrid", Gson().toJson(images))
            editor.commit()
            // The shared-element animation and header extras are used only when a transition view
            // is given and album is true. That view must have a transition name, or the `!!`
            // throws.
            if (transition != null && album) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, transition, ViewCompat.getTransitionName(transition)!!)
                intent.putExtra("Header", true)
                intent.putExtra("title", titre)
                intent.putExtra("date", timeTextView.text)
                activity.startActivity(intent, options.toBundle())

            } else
                activity.startActivity(intent)
        }
    }


    /**
     * 处理分享的各个部分
     */
    fun handleShareParts(newsObject: NewsObject?,
                         current: User,
                         referenceType: String?,
                         users: HashMap<Int, NewsUser>,
                         schools: HashMap<Int, NewsSchool>,
                         sections: HashMap<Int, NewsSection>) {
        // If the post or its reference is null, the header and body are skipped, but the reaction,
        // menu and footer steps below still run.
        val ref = newsObject?.reference
        if (ref != null) {
            handleHeader(ref, users)
            // Newlines become <br /> because Html.fromHtml treats text as HTML, and HTML collapses
            // plain line breaks into spaces.
            if (ref.content != null && !ref.content.isEmpty()) {
                val temp = ref.content.replace("\n", "<br />")
                // The flagged overload exists only from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentTextView.text = Html.fromHtml(temp, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
                } else {
                    contentTextView.text = Html.fromHtml(temp)
                }
                // The YouTube player is hidden only when the post has text. For empty content its
                // visibility is left as the previous binding set it.
                youtube_player_view.visibility = View.GONE

            }
        }

        val user = Global.getInstance().userManager.currentAccount.user
        // Guardian accounts skip the react popup and the edit menu, so menuButton keeps whatever
        // state the layout or an earlier bind gave it.
        if (!user.isGuardian) {
            this.handleAddLikeForPro(newsObject)
            this.handleRightsEdition(newsObject)
        }
        // The footer uses the post's own referenceType, not the referenceType parameter.
        if (newsObject != null) {
            this.handleBottom(newsObject, newsObject.referenceType, users, schools, sections)
        }
    }

    /**
     * Listeners are attached only when reactions exist. The icons are drawn without animation, and
     * only when the user-id map is present.
     */
    private fun handleLikeForParent(newsObject: NewsObject?) {
        if (newsObject != null && newsObject.reactions != null) {
            if (newsObject.reactions!!.reactionKeyTypeValueUserId != null) {
                this.initIcons(newsObject, false)
            }
            this.jaime.setOnClickListener { view -> this@DefaultHolder.makeLike(newsObject, 1, view, newsObject.id) }
            this.pouce2.setOnClickListener { view -> this@DefaultHolder.makeLike(newsObject, 2, view, newsObject.id) }
            this.sourire.setOnClickListener { view -> this@DefaultHolder.makeLike(newsObject, 3, view, newsObject.id) }
        }
    }

    /**
     * Clears the current user from all three lists first, so at most one reaction per user
     * remains. If the tapped button was already checked, this is an unlike: the lists stay
     * cleared, initIcons redraws and removeLike is sent. Otherwise the user joins the tapped
     * type's list and makeLike is sent. For example, a user in TYPE1 who taps an unchecked pouce2
     * ends up only in TYPE2, with pouce2 shown checked, and makeLike(id, 2, position) is called.
     */
    fun makeLike(newsObject: NewsObject?, reactionType: Int, view: View, id: Int) {
        val button = view as SparkButton
        val currentuser = Global.getInstance().userManager.currentAccount.user
        val currentUserid = currentuser.id

        // The post, its reactions and the id map must all be non-null, or `!!` throws. The user id
        // is a string converted with toInt, so a non-numeric id throws NumberFormatException.
        newsObject?.reactions!!.reactionKeyTypeValueUserId!!.TYPE1.remove(currentUserid.toInt())
        newsObject.reactions!!.reactionKeyTypeValueUserId!!.TYPE2.remove(currentUserid.toInt())
        newsObject.reactions!!.reactionKeyTypeValueUserId!!.TYPE3.remove(currentUserid.toInt())


        if (button.isChecked) {
            this.liketext.visibility = View.INVISIBLE
            // With the lists now empty for this user, initIcons shows all three buttons unchecked
            // again.
            this.initIcons(newsObject, true)
            button.isChecked = false
            newsFeedViewModel.removeLike(newsObject.id, adapterPosition)
        } else {
            button.isChecked = true
            when (reactionType) {
                1 -> newsObject.reactions!!.reactionKeyTypeValueUserId!!.TYPE1.add(currentUserid.toInt())
                2 -> newsObject.reactions!!.reactionKeyTypeValueUserId!!.TYPE2.add(currentUserid.toInt())
                3 -> newsObject.reactions!!.reactionKeyTypeValueUserId!!.TYPE3.add(currentUserid.toInt())
            }
            this.initIcons(newsObject, true)
            newsFeedViewModel.makeLike(id, reactionType, adapterPosition)
        }
    }


    ///pro
    /////// pour reactions pro
    private fun handleAddLikeForPro(newsObject: NewsObject?) {
        // First styles react to match the user's existing reaction, or shows the heart style
        // unchecked when there is none. The love, pouce and sourire flags are captured by the
        // popup callback and updated there, so later selections on this bound row know the current
        // choice.
        if (newsObject != null && newsObject.reactions != null
                && newsObject.reactions!!.reactionKeyTypeValueUserId != null) {
            val reaction = newsObject.reactions!!.reactionKeyTypeValueUserId
            val currentUserid = Global.getInstance().userManager.currentAccount.user.id
            var love = false
            var pouce = false
            var sourire = false
            if (reaction != null) {
                if (reaction.TYPE1.contains(currentUserid.toInt())) {
                    react.setColors(R.color.coeur2, R.color.coeur1)
                    react.setActiveImage(R.drawable.jaime)
                    react.setInactiveImage(R.drawable.jaime2)
                    love = true
                    react.setChecked(true)

                } else if (reaction.TYPE2.contains(currentUserid.toInt())) {
                    react.setColors(R.color.blue, R.color.coeur1)
                    react.setActiveImage(R.drawable.pouce)
                    react.setInactiveImage(R.drawable.pouce22)
                    pouce = true
                    react.setChecked(true)

                } else if (reaction.TYPE3.contains(currentUserid.toInt())) {
                    react.setColors(R.color.coeur1, R.color.coeur2)
                    react.setActiveImage(R.drawable.rire233)
                    react.setInactiveImage(R.drawable.rire23)
                    sourire = true
                    react.setChecked(true)

                } else {
                    react.setColors(R.color.coeur2, R.color.coeur1)
                    react.setActiveImage(R.drawable.jaime)
                    react.setInactiveImage(R.drawable.jaime2)
                    react.setChecked(false)
                }
            }
            // popup positions: 0 = love, 1 = thumbs up, 2 = smile
            popup = ReactionPopup(react.context, config) { pos ->
                val mp = MediaPlayer.create(react.context, R.raw.heart_soud)
                // A new MediaPlayer is created for each selection and released when its sound
                // finishes.
                mp.setOnCompletionListener { it.release() }
                when (pos) {
                    0 -> {
                        mp.start()
                        react.setColors(R.color.coeur2, R.color.coeur1)
                        react.setActiveImage(R.drawable.jaime)
                        react.setInactiveImage(R.drawable.jaime2)
                        react.playAnimation()
                        // Picking the type that is already set and checked removes it. Picking any
                        // other type switches to it through setReactions, which clears the other
                        // lists first. For example, with love set, picking position 1 shows the
                        // thumb style, clears the flags so only pouce is set, and calls
                        // makeLike(id, 2, position).
                        if (love && react.isChecked) {
                            newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE1?.remove(currentUserid.toInt())
                            newsFeedViewModel.removeLike(newsObject.id, adapterPosition)
                            react.setChecked(false)
                            love = false
                        } else {
                            react.setChecked(true)
                            love = true
                            pouce = false
                            sourire = false
                            setReactions(newsObject, currentUserid, 1)
                            newsFeedViewModel.makeLike(newsObject.id, 1, adapterPosition)
                        }

                    }
                    1 -> {
                        mp.start()
                        react.setColors(R.color.blue, R.color.coeur1)
                        react.setActiveImage(R.drawable.pouce)
                        react.setInactiveImage(R.drawable.pouce22)
                        react.playAnimation()
                        if (pouce && react.isChecked) {
                            react.setChecked(false)
                            newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE2?.remove(currentUserid.toInt())
                            pouce = false
                            newsFeedViewModel.removeLike(newsObject.id, adapterPosition)
                        } else {
                            react.setChecked(true)
                            newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE2?.add(currentUserid.toInt())
                            setReactions(newsObject, currentUserid, 2)
                            pouce = true
                            love = false
                            sourire = false
                            newsFeedViewModel.makeLike(newsObject.id, 2, adapterPosition)
                        }

                    }
                    2 -> {
                        mp.start()
                        react.setColors(R.color.coeur1, R.color.coeur2)
                        react.setActiveImage(R.drawable.rire233)
                        react.setInactiveImage(R.drawable.rire23)
                        react.playAnimation()
                        if (sourire && react.isChecked) {
                            newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE3?.remove(currentUserid.toInt())
                            sourire = false
                            react.setChecked(false)
                            newsFeedViewModel.removeLike(newsObject.id, adapterPosition)

                        } else {
                            sourire = true
                            love = false
                            pouce = false
                            newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE3?.add(currentUserid.toInt())
                            setReactions(newsObject, currentUserid, 3)
                            react.setChecked(true)
                            newsFeedViewModel.makeLike(newsObject.id, 3, adapterPosition)
                        }

                    }
                }
                true
            }


            // ReactionPopup is a touch listener, so touches on react open the popup and report the
            // chosen position to the callback above.
            react.setOnTouchListener(popup)

        }
    }

    /**
     * Keeps the one-reaction-per-user rule: the user is removed from all three lists, then added
     * to TYPE1, TYPE2 or TYPE3 for reactionType = 1, 2 or 3. Any other reactionType leaves the
     * user with no reaction.
     */
    private fun setReactions(newsObject: NewsObject, currentUserid: String, reactionType: Int) {
        newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE1?.remove(currentUserid.toInt())
        newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE2?.remove(currentUserid.toInt())
        newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE3?.remove(currentUserid.toInt())
        when (reactionType) {
            1 -> newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE1?.add(currentUserid.toInt())
            2 -> newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE2?.add(currentUserid.toInt())
            3 -> newsObject.reactions!!.reactionKeyTypeValueUserId?.TYPE3?.add(currentUserid.toInt())
        }
    }

    private fun handleBottom(
            newsObject: NewsObject?,
            referenceType: String?,
            users: HashMap<Int, NewsUser>,
            schools: HashMap<Int, NewsSchool>,
            sections: HashMap<Int, NewsSection>
    ) {
        // Without a reference, both footers and their listeners are left as they were.
        if (newsObject?.reference == null) {
            return
        }
        val user = Global.getInstance().userManager.currentAccount.user ?: return
        // Guardians see parentFooter only for "Post" references and never see proFooter. All other
        // users see only proFooter.
        if (user.isGuardian) {
            if ("Post" == referenceType) {
                this.parentFooter.visibility = View.VISIBLE
                this.handleLikeForParent(newsObject)
            } else {
                this.parentFooter.visibility = View.GONE
            }
            this.proFooter.visibility = View.GONE
        } else {
            this.parentFooter.visibility = View.GONE
            this.proFooter.visibility = View.VISIBLE
            // An empty audience string is shown as the R.string.all label.
            var sb: CharSequence = ParseSharingString.parseSharing(newsObject.sharings, users, schools, sections)
            if (sb.isEmpty()) {
                this.tvShareTo.text = this.tvShareTo.context.resources.getString(R.string.all)
            } else {
                this.tvShareTo.text = sb
            }
            // viewCount stays 0 for a null or empty id list, and that value is what the click
            // handler below tests.
            var viewCount = 0


            // Without a views list the count shows zero and the click handler is cleared.
            // The viewer list opens only when the count is above zero and the row is still bound.
            if (newsObject.views != null && newsObject.views!!.userIds != null) {
                if (newsObject.views?.userIds!!.size > 0) {
                    viewCount = newsObject.views?.userIds!!.size
                }
                // view_count is a format string that receives the count, so the same text is
                // produced whether or not the list exists.
                this.tvViewCount.text = String.format(tvViewCount.context.getText(R.string.view_count).toString(), viewCount)

                // The listener captures this binding's post and count; the next bind replaces it.
                viewlayout.setOnClickListener { view ->
                    if (adapterPosition != RecyclerView.NO_POSITION && viewCount > 0 && view != null) {
                        ViewerPopup.showViewerList(view.context, newsObject.views!!, users, false)
                    }
                }
            } else {
                this.tvViewCount.text = String.format(tvViewCount.context.getText(R.string.view_count).toString(), viewCount)
                viewlayout.setOnClickListener(null)
            }

            // Runs only for non-guardian users, after the pro footer has been made visible.
            this.handleBottomLikePro(referenceType, newsObject, users)
        }
    }

    private fun handleBottomLikePro(referenceType: String?, newsObject: NewsObject, users: HashMap<Int, NewsUser>) {
        // Only "Post" references show the react button and the reaction summary. Other types hide
        // both.
        if ("Post" == referenceType) {
            react.visibility = View.VISIBLE
            val reactionKeys = newsObject.reactions!!.reactionKeyTypeValueUserId
            // The total is the sum of the three list sizes. For example, 2 hearts, 0 thumbs and 1
            // smile show "3". The reactions and the id map must be non-null, or `!!` throws.
            val likeCount = reactionKeys!!.TYPE1.size + reactionKeys.TYPE2.size + reactionKeys.TYPE3.size

            if (likeCount > 0) {
                likecount.text = likeCount.toString()
                reactlayout.visibility = View.VISIBLE
                handeLikeIcons(newsObject)
                // The popup gets an empty Views and user map with the flag set to true, and lists
                // the reacting users built by createReactions.
                reactlayout.setOnClickListener { view ->
                    ViewerPopup.showViewerList(view.context, Views(), HashMap(), true, ViewerPopup.createReactions(reactionKeys, users))
                }
            } else {
                reactlayout.visibility = View.GONE
            }
        } else {
            react.visibility = View.GONE
            reactlayout.visibility = View.GONE
        }
    }

    private fun handeLikeIcons(newsObject: NewsObject) {
        // All three icons are hidden first, so a recycled row cannot keep icons from an earlier
        // post.
        firstLikeType.visibility = View.GONE
        secondLikeType.visibility = View.GONE
        thirdLikeType.visibility = View.GONE
        if (newsObject.reactions != null && newsObject.reactions!!.reactionKeyTypeValueUserId != null) {
            var foundtype1 = false
            var foundtype2 = false
            var foundtype3 = false
            val rk = newsObject.reactions!!.reactionKeyTypeValueUserId
            if (rk != null) {
                foundtype1 = rk.TYPE1.size > 0
                foundtype2 = rk.TYPE2.size > 0
                foundtype3 = rk.TYPE3.size > 0
            }


            // a single reaction type only shows the first icon
            if (foundtype1 && !foundtype3 && !foundtype2
                    || foundtype2 && !foundtype3 && !foundtype1
                    || foundtype3 && !foundtype2 && !foundtype1) {
                firstLikeType.visibility = View.VISIBLE
                if (foundtype1) {
                    firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.jaime))
                }
                if (foundtype2) {
                    firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.pouce))
                }
                if (foundtype3) {
                    firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.rire233))
                }
            }
            // These checks run in order, and later ones override earlier ones. With types 1 and 3,
            // firstLikeType shows the smile and secondLikeType appears. With types 1 and 2, it
            // shows the heart and thirdLikeType appears. With all three, every earlier block runs
            // and the last one leaves the smile with all icons visible.
            if (foundtype3 && foundtype1) {
                firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.rire233))
                firstLikeType.visibility = View.VISIBLE
                secondLikeType.visibility = View.VISIBLE

            }
            if (foundtype3 && foundtype2) {
                firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.rire233))
                firstLikeType.visibility = View.VISIBLE
                thirdLikeType.visibility = View.VISIBLE

            }
            if (foundtype1 && foundtype2) {
                firstLikeType.visibility = View.VISIBLE
                firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.jaime))
                thirdLikeType.visibility = View.VISIBLE
            }
            if (foundtype1 && foundtype2 && foundtype3) {

                firstLikeType.setImageDrawable(ContextCompat.getDrawable(firstLikeType.context, R.drawable.rire233))
                firstLikeType.visibility = View.VISIBLE
                secondLikeType.visibility = View.VISIBLE
                thirdLikeType.visibility = View.VISIBLE

            }
        }
    }


    /**
     * If the user or the reference is null, the menu button is left untouched.
     */
    fun handleRightsEdition(newsObject: NewsObject?) {
        val user = Global.getInstance().userManager.currentAccount.user
        val ref = newsObject?.reference
        if (user != null && ref != null) {
            // the owner of the post always gets the menu
            if (ref.owner_id == user.id.toIntOrNull()) {
                menuButton.visibility = View.VISIBLE
            } else if (user.isModerationEnabled && user.isTeacher) {
                menuButton.visibility = View.GONE
            } else {
                menuButton.visibility = View.VISIBLE
            }
            // The tint uses Context.getColor, which exists from API 23. Older devices keep the
            // layout's tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                menuButton.setColorFilter(menuButton.context.getColor(R.color.primary))
            }
            // adapterPosition is read at click time, so the menu acts on the row's current
            // position and does nothing once the row is unbound.
            menuButton.setOnClickListener { view ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    showPopupMenu(view, newsObject, adapterPosition)
                }
            }
        }
    }

    /**
     * The post is deleted only after the user confirms. The list then drops the post with that
     * id, wherever it has moved.
     */
    fun deleteNews(context: Context, position: Int, postid: Int) {
        AlertDialog.Builder(context)
                .setTitle(R.string.confirm)
                .setMessage(R.string.sure_to_delete_news)
                .setPositiveButton(R.string.delete) { _, _ -> newsFeedViewModel.deletePost(postid, position) }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    private fun showPopupMenu(v: View?, newsObject: NewsObject?, adapterPosition: Int) {
        // The layout is inflated with no parent, so its root layout parameters are ignored. The
        // popup's size is therefore given explicitly here: full width and content height.
        val contentView = LayoutInflater.from(v?.context).inflate(R.layout.ppw_edit_newsfeed, null)
        val popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Outside touches and focus let a tap outside or the back key dismiss the popup, which
        // then restores the window alpha.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        val vDivider = contentView.findViewById<View>(R.id.v_divider)
        val tvModify = contentView.findViewById<TextView>(R.id.tv_modify)
        if (newsObject != null) {
            // Polls cannot be modified, so the edit entry and its divider are hidden for them.
            if ("Poll" == newsObject.referenceType) {
                tvModify.visibility = View.GONE
                vDivider.visibility = View.GONE
            } else {
                tvModify.visibility = View.VISIBLE
                vDivider.visibility = View.VISIBLE
            }
            // Editing reopens NewPostActivity with the post id as a string extra. The result comes
            // back to the activity under NEW_POST.
            tvModify.setOnClickListener { view ->
                popupWindow.dismiss()
                val intent = Intent(view?.context, NewPostActivity::class.java)
                intent.putExtra("newsId", newsObject.id.toString())
                activity.startActivityForResult(intent, NewsFeedActivity.NEW_POST)
            }

            val tvDelete = contentView.findViewById<TextView>(R.id.tv_delete)
            // Delete only opens the confirmation dialog; nothing is removed until the user
            // confirms there.
            tvDelete.setOnClickListener {
                deleteNews(tvDelete.context, adapterPosition, newsObject.id)
                popupWindow.dismiss()
            }
        }

        // The window dims to 0.4 over 300 ms while the menu is open, and returns to 1 over 600 ms
        // on dismiss.
        popupWindow.showAsDropDown(v)
        changeWndBgAlpha(0.4f)
        popupWindow.setOnDismissListener { changeWndBgAlpha(1f) }
    }

    fun handleHeader(ref: Reference, users: HashMap<Int, NewsUser>) {
        // The author comes from the users map by owner_id. If there is no entry, imageUrl stays
        // null and only the placeholder shows.
        val newsUser = users[ref.owner_id]
        var imageUrl: String? = newsUser?.avatar
        // Default avatars are swapped for a generated initials avatar. Both names are URL-encoded,
        // and the background comes from colorsArray at id % 10 (id 23 uses index 3), with a fixed
        // fallback colour when no context is available.
        if (imageUrl != null && imageUrl.contains("_default") && newsUser != null) {
            imageUrl = "https://ui-avatars.com/api/?name=" + Uri.encode(newsUser
                    .firstname) + "+" + Uri.encode(newsUser.lastname) + "&background=" +
                    (avatarColor(newsUser.id % 10) ?: "ff9ff3") + "&color=ffffff"
        }


        // Uses Picasso to fit, crop and round the image into the avatar view, showing the
        // placeholder until the load finishes.
        Picasso.get().load(imageUrl).fit().centerCrop().transform(RoundedPicasso())
                .placeholder(R.drawable.avatar_default_rounded).into(avatarImageView)

        nameTextView.text = newsUser?.firstname + " " + newsUser?.lastname

        try {
            // The time view is made visible before parsing, so a recycled row that failed earlier
            // shows again. A parse failure hides the time but keeps its space.
            timeTextView.visibility = View.VISIBLE
            val date = DateFormats.parseNewsFeedDate(ref.created_at)
            timeTextView.text = DateFormats.format24H(date, true)
        } catch (e: ParseException) {
            timeTextView.visibility = View.INVISIBLE
        }

    }

    private fun avatarColor(index: Int): String? {
        // Returns null when there is no context or resources, and the caller then uses its
        // fallback colour. The TypedArray is recycled once the one string is read, as the
        // framework requires.
        val colors = itemView.context?.resources?.obtainTypedArray(R.array.colorsArray) ?: return null
        val color = colors.getString(index)
        colors.recycle()
        return color
    }

    private fun initIcons(newsObject: NewsObject?, animation: Boolean) {
        // Resets all three buttons to visible and unchecked, and hides liketext. If the user is in
        // a list, only that type's button stays visible and checked, and liketext is shown in its
        // colour. The checks run TYPE1, then TYPE2, then TYPE3, so the first matching list wins.
        // Animation plays only when the call comes from a tap.
        val rk = newsObject?.reactions!!.reactionKeyTypeValueUserId
        val user = Global.getInstance().userManager.currentAccount.user
        val id = user.id

        jaime.visibility = View.VISIBLE
        pouce2.visibility = View.VISIBLE
        sourire.visibility = View.VISIBLE
        pouce2.isChecked = false
        jaime.isChecked = false
        sourire.isChecked = false
        liketext.visibility = View.INVISIBLE
        if (rk!!.TYPE1.contains(id.toInt())) {
            jaime.visibility = View.VISIBLE
            pouce2.visibility = View.GONE
            sourire.visibility = View.GONE

            liketext.visibility = View.VISIBLE
            liketext.setTextColor(liketext.context.resources.getColor(R.color.coeur1))
            if (animation) jaime.playAnimation()
            jaime.isChecked = true

        } else if (rk.TYPE2.contains(id.toInt())) {
            pouce2.visibility = View.VISIBLE
            jaime.visibility = View.GONE
            sourire.visibility = View.GONE

            liketext.visibility = View.VISIBLE
            liketext.setTextColor(liketext.context.resources.getColor(R.color.blue))
            if (animation) pouce2.playAnimation()
            pouce2.isChecked = true

        } else if (rk.TYPE3.contains(id.toInt())) {
            sourire.visibility = View.VISIBLE
            jaime.visibility = View.GONE
            pouce2.visibility = View.GONE

            liketext.visibility = View.VISIBLE
            liketext.setTextColor(liketext.context.resources.getColor(R.color.yellow_perso))
            if (animation) sourire.playAnimation()
            sourire.isChecked = true
        }
    }

}
