/*
 * Binds one news item from the shared NewsFeed list into an album card: optional text content, a
 * cover image from the first attachment, a title with a photo count, and a click handler that
 * opens the images. albumDetails finds its item through the holder's adapterPosition, so it is
 * meant to run after the holder is bound to a position. Each branch sets visibility, text or the
 * listener explicitly, because a recycled holder still shows whatever the previous item left
 * there.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.view.SquareImageView

class AlbumHolder(itemView: View, newsFeedViewModel: NewsFeedViewModel, var newsFeedObject: NewsFeed, activity: FragmentActivity) : DefaultHolder(itemView, newsFeedViewModel ,NewsFeedAdapter.config,activity){

    var roundedImageView: SquareImageView = itemView.findViewById(R.id.roundedImageView)
    var details: TextView = itemView.findViewById(R.id.details)
    var title: TextView = itemView.findViewById(R.id.title)
    var album: CardView = itemView.findViewById(R.id.album)
    var block: RelativeLayout = itemView.findViewById(R.id.block)


    fun albumDetails(){
        // A null list or a null entry at this position skips all binding, leaving the views
        // exactly as the last item left them.
        var newsObject = newsFeedObject.newsList?.get( adapterPosition)
        if(newsObject != null) {
            // When reference is null the content view is hidden.
            contentTextView.visibility = View.GONE
            newsObject.reference?.let {
                // Reached only when a reference exists; null or empty content keeps the view
                // hidden, so a reference with content "" shows nothing.
                if (newsObject?.reference?.content.isNullOrEmpty()) {
                    contentTextView.visibility = View.GONE
                } else {
                    contentTextView.visibility = View.VISIBLE
                    contentTextView.text = it.content
                }
            }
            var attachments = newsObject?.attachments
            if (!attachments.isNullOrEmpty()) {
                // Only the first attachment becomes the cover, while the photo count below uses
                // the size of the whole list.
                var attached = attachments[0]
                title.visibility = View.VISIBLE
                details.visibility = View.VISIBLE
                roundedImageView.visibility = View.VISIBLE
                // The URL is prefix_url joined directly to the attached path. The placeholder
                // shows until loading finishes, override(1000) asks Glide for a 1000 by 1000 pixel
                // target, and the image fades in over 300 ms.
                Glide.with(
                    roundedImageView.context
                )
                    .load(attached.prefix_url + attached.attached)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.image_load)
                            .override(1000)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(roundedImageView)


                // Title and count are only set when a title exists; otherwise both are cleared
                // on a reused view.
                if(!newsObject.reference?.title.isNullOrEmpty()) {
                    title.text = newsObject.reference?.title

                    // With five attachments this reads "Album / 5 " followed by the localized
                    // photos string.
                    details.setText("Album" + " / " + attachments.size + " " + details.context.resources.getString(R.string.photos))
                } else {
                    title.text = ""
                    details.text = ""
                }

                album.setOnClickListener(View.OnClickListener {
                    // Opens at index 0 and passes the title as currently displayed, which is an
                    // empty string when the item has no title.
                    clickOnImage(newsObject.attachments, 0, block, true, title.text.toString())

                })

            } else {
                // Views hidden here are made visible again when a later item has attachments.
                album.setOnClickListener(null)
                title.visibility = View.GONE
                details.visibility = View.GONE
                roundedImageView.visibility = View.GONE
            }
        }
    }
}
