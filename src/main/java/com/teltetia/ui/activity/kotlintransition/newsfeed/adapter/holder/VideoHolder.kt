/*
 * Binds a video news item to a row: from the item's first attachment it builds an mp4 URL, points
 * the download icon, the CustomVideoView player and a Glide thumbnail at that URL. setVideoDetails
 * reads its item from the shared NewsFeed by adapterPosition, so it must run after the holder is
 * bound to a row.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.teltetia.R
import com.teltetia.data.model.news.Attachment
import com.teltetia.service.FileDownloader
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.view.CustomVideoView
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer

class VideoHolder(itemView: View, newsFeedViewModel: NewsFeedViewModel, newsFeedObject: NewsFeed, activity: FragmentActivity) : DefaultHolder(itemView,newsFeedViewModel, NewsFeedAdapter.config, activity) {
    var newsFeedObject: NewsFeed = newsFeedObject
    var videoLayout    : CustomVideoView? = itemView.findViewById(R.id.videoLayout)

    fun setVideoDetails () {
        val newsObject: NewsObject?    = newsFeedObject?.newsList?.get(adapterPosition)
        // Only the first attachment is used; a null item, a null list or an empty list skips all
        // setup.
        if ( newsObject!= null && newsObject!!.attachments != null && newsObject!!.attachments!!.size > 0 ) {

            val attachment: Attachment     = newsObject.attachments!!.get(0)

            downloadic?.setVisibility(View.VISIBLE)
            val videoFilePath = attachment.attached
            val prefixPath = attachment.prefix_url
            val videoTitle = attachment.filename

            // The playable file is the mp4 variant of the attachment's base name
            val target = videoFilePath.split(".")[0] + ".mp4"

            // Example: attached "clip.mov" with prefix_url "base/" gives target "clip.mp4" and url
            // "base/mp4_clip.mp4"; split keeps only the text before the first dot, so "a.b.mov"
            // becomes "a.mp4".
            val url = prefixPath + "mp4_" + target
            downloadic?.setOnClickListener {
                // Downloads the same URL that is played, using the clicked view's context.
                FileDownloader.downloadDocument (null, activity, it?.context, url)
            }

            Log.e("VIDEO URL MP4", "VIDEO MP4 url " + url)

            // The filename is passed as the title, but the title view is hidden right after.
            videoLayout!!.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_LIST, videoTitle)
            videoLayout!!.titleTextView.visibility = View.INVISIBLE
            videoLayout!!.thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP

            // frame(1000) asks Glide for the frame at 1000 microseconds, 1 ms into the video.
            val requestOptionsThumbFrame = RequestOptions().frame(1000)

            val drawableCrossFadeFactory = DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build()


            Glide.with(videoLayout!!.thumbImageView)
                .asBitmap()
                .load(url)
                .transition(BitmapTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .apply(requestOptionsThumbFrame)
                .into(videoLayout!!.thumbImageView)
        }
    }
}
