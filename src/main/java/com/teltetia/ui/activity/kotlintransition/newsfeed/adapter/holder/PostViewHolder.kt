/*
 * Binds one post's image attachments into a news feed row and handles taps on those images.
 * setPostDetails reads the post at adapterPosition from newsFeedObject.newsList. For a single
 * image it shows imageView; for two or more it shows imageView1 and imageView2 with a count
 * overlay. It loads the images with Glide and then attaches the three click listeners. The
 * listeners look up the post again when tapped, so they use whatever newsFeedObject and
 * adapterPosition hold at that moment.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.teltetia.R
import com.teltetia.ui.activity.ImageViewerActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed

/**
 * newsFeedObject is mutable and is read only inside setPostDetails and the listeners, never in
 * init, so it can be swapped before the next bind or tap.
 */
class PostViewHolder(
    itemView: View,
    newsFeedViewModel: NewsFeedViewModel,
    var newsFeedObject: NewsFeed,
    activity: FragmentActivity
): DefaultHolder(itemView, newsFeedViewModel, NewsFeedAdapter.config, activity) {

    /**
     * These four views are nullable and every use goes through a null-safe call, while imageView,
     * imageView1, imageView2 and nombrePhoto are used without null checks and must exist in the
     * item layout.
     */
    var imagesLayout: View? = null
    var twoImagesLayout: View? = null
    var photosAddedTextView: TextView? = null
    var imageView: ImageView
    var imageView1: ImageView
    var imageView2: ImageView
    var ombre: ImageView? = null
    var nombrePhoto: TextView

    init {
        this.imagesLayout = itemView.findViewById(R.id.imagesLayout)
        this.twoImagesLayout = itemView.findViewById(R.id.twoimageLayout)
        this.photosAddedTextView = itemView.findViewById(R.id.photosAdded)
        imageView = itemView.findViewById(R.id.imageView)
        imageView1 = itemView.findViewById(R.id.imageView1)
        imageView2 = itemView.findViewById(R.id.imageView2)
        this.ombre = itemView.findViewById(R.id.ombre)
        nombrePhoto = itemView.findViewById(R.id.nbphoto)
    }

    /**
     * adapterPosition is -1 (RecyclerView.NO_POSITION) while the holder has no bound position, so
     * taps are ignored then. This listener is set on imageView1 and passes attachment index 0.
     */
    var onClickListener1: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (adapterPosition != -1) {
                // newsList is indexed by adapter position, so it must have more entries than
                // adapterPosition; only a null list, post or attachments skips the call.
                val attachments = newsFeedObject.newsList?.get(adapterPosition)?.attachments
                attachments?.let {
                    clickOnImage(it, 0, v, false)
                }
            }
        }
    }

    /**
     * Set on imageView2 and passes index 1, matching the second picture loaded there by
     * setPostDetails.
     */
    var onClickListener2: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (adapterPosition != -1) {
                val attachments = newsFeedObject.newsList?.get(adapterPosition)?.attachments
                attachments?.let {
                    clickOnImage(it, 1, v, false)
                }
            }
        }
    }

    /**
     * Set on the single-image view, so it always opens attachment 0 instead of going through
     * clickOnImage.
     */
    var onClickListener3: View.OnClickListener = View.OnClickListener { view ->
        if (adapterPosition == -1) return@OnClickListener
        val attachments = newsFeedObject.newsList?.get(adapterPosition)?.attachments
        val attachment = attachments?.get(0)
        var options: ActivityOptionsCompat? = null
        // A shared-element animation is built only when the tapped view has a transition name;
        // otherwise options stays null and a plain start is used.
        if (ViewCompat.getTransitionName(view) != null) {
            val transitionName: String = ViewCompat.getTransitionName(view)!!
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName)
        }
        val intent = Intent(view.context, ImageViewerActivity::class.java)
        // This flag is set on every handled tap, even when no attachment is found and no url extra is
        // added.
        NewsFeedActivity.noreload = true
        attachment?.let {
            intent.putExtra(
                "url",
                it.prefix_url.toString() + attachment.attached
            )
        }
        // The options were created against activity, so the animated start must go through that
        // same activity.
        if (options != null) // Let the system figure out the transition :)
            activity.startActivity(intent, options.toBundle()) else view.context.startActivity(intent)
    }

    /**
     * Must run only after the holder is bound, because the post is fetched by adapterPosition.
     * Rows are recycled, so every branch sets visibility both ways.
     */
    fun setPostDetails() {
        val newsObject = newsFeedObject.newsList?.get(adapterPosition)
        if (newsObject != null) {
            if (newsObject.attachments.isNullOrEmpty()) {
                this.photosAddedTextView?.visibility = View.GONE
                this.photosAddedTextView?.visibility = View.GONE
                this.imagesLayout?.visibility = View.GONE
            }
            // The attachment count picks the layout: 1 uses the single view, 2 or more use the
            // two-image layout.
            if (newsObject.attachments != null && newsObject.attachments!!.size > 0) {
                if (newsObject.attachments!!.size == 1) {
                    val picture = newsObject.attachments!![0]
                    val context = imageView.context
                    // The placeholder shows until loading finishes, override(1000) requests a
                    // 1000-pixel target, and the image fades in over 300 ms.
                    Glide.with(context)
                        .load(picture.prefix_url + picture.attached)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.image_load)
                                .override(1000)
                        )
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(imageView)
                    this.imagesLayout?.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    this.twoImagesLayout?.visibility = View.GONE
                    this.photosAddedTextView?.visibility = View.GONE
                } else {
                    // Above two attachments the second tile gets a shade and a count label, for
                    // example 5 attachments gives "+4". With exactly 2, both are hidden.
                    if (newsObject.attachments!!.size > 2) {
                        nombrePhoto.visibility = View.VISIBLE
                        nombrePhoto.text = "+" + (newsObject.attachments!!.size - 1)
                        this.ombre?.visibility = View.VISIBLE
                    } else {
                        nombrePhoto.visibility = View.GONE
                        this.ombre?.visibility = View.GONE
                    }
                    // Only the first two attachments are displayed, whatever the total count.
                    val picture = newsObject.attachments!![0]
                    val picture1 = newsObject.attachments!![1]
                    run {
                        var context = imageView1.context
                        Glide.with(context)
                            .load(picture.prefix_url + picture.attached)
                            .apply(
                                RequestOptions()
                                    .placeholder(R.drawable.image_load)
                                    .override(1000)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(imageView1)
                        context = imageView2.context
                        Glide.with(context)
                            .load(picture1.prefix_url + picture1.attached)
                            .apply(
                                RequestOptions()
                                    .placeholder(R.drawable.image_load)
                                    .override(1000)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(imageView2)
                    }
                    this.imagesLayout?.visibility = View.VISIBLE
                    this.twoImagesLayout?.visibility = View.VISIBLE
                    // The single-image view is hidden here because a recycled holder may still
                    // show it from a one-image post.
                    imageView.visibility = View.GONE
                    this.photosAddedTextView?.visibility = View.VISIBLE
                    // The number is prefixed to the photos_added string, so 3 attachments gives "3
                    // " followed by that text.
                    if (this.photosAddedTextView != null) this.photosAddedTextView!!.text = String.format("%d " + photosAddedTextView!!.context.getString(R.string.photos_added),
                        newsObject.attachments!!.size
                    )
                }
            } else {
                this.photosAddedTextView?.visibility = View.GONE
                this.imagesLayout?.visibility = View.GONE
            }
            // Listeners are reattached on every bind, but only when the post exists.
            imageView1.setOnClickListener(onClickListener1)
            imageView2.setOnClickListener(onClickListener2)
            imageView.setOnClickListener(onClickListener3)
        }
    }

}
