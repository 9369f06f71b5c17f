/*
 * Binds a feed row for a post that is still waiting to be uploaded. The row shows the current
 * user's avatar and name, the post text and an upload progress header, plus a preview laid out by
 * reference type: gallery cover, post photos or a folder document. setProgressDetails reads the
 * row's NewsObject from newsFeedObject.newsList at adapterPosition, so it must run while the
 * holder is bound to a position. Progress values come from the shared
 * UploadFileAndSavePost.uploadAndSavePostWaiting.progress object, which the row listens to. The
 * delete and retry buttons change both the adapter's list and the locally saved waiting list, and
 * each handler keeps the two lists aligned by position.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.common.io.Files
import com.teltetia.R
import com.teltetia.data.model.News
import com.teltetia.data.model.User
import com.teltetia.data.model.news.Attachment
import com.teltetia.global.Global
import com.teltetia.service.UploadFileAndSavePost
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.view.SquareImageView
import com.teltetia.util.FileUtil
import com.teltetia.util.LocalSaveAccesor
import com.teltetia.util.RoundedPicasso
import com.squareup.picasso.Picasso
import java.util.Date
import java.util.Locale

/**
 * Every view is looked up once in init and reused on each bind. madapter supplies the list that
 * the delete button shrinks and the notifications that redraw rows. newsFeedObject is the list
 * that binding and retry read by position.
 */
class ProgressHolder(itemView: View, newsFeedViewModel: NewsFeedViewModel, newsFeedObject: NewsFeed, activity: FragmentActivity, fragment: Fragment, var madapter: NewsFeedAdapter) : RecyclerView.ViewHolder(itemView) {
    var timeTextView: TextView
    var contentTextView: TextView
    var avatarImageView: ImageView
    /**
     * Source of the NewsObject shown at each adapter position. Both setProgressDetails and the
     * retry handler index it by adapterPosition.
     */
    var newsFeedObject: NewsFeed
    var activity: FragmentActivity
    var documentView: LinearLayout
    var imagesLayout: View
    var twoImagesLayout: View
    var photosAddedTextView: TextView
    var imageView: ImageView
    var imageView1: ImageView
    var imageView2: ImageView
    var ombre: ImageView
    var nombrePhoto: TextView
    /**
     * Passed to the upload task when a retry starts it.
     */
    var fragment: Fragment
    var tv_share_to: TextView
    var offlineheader: RelativeLayout
    var retry: TextView
    var error: ImageView
    var offlineTitle: TextView
    var uploadtitle: TextView
    /**
     * Container for the upload title and progress bar. It is shown while online and also when the
     * post has failed.
     */
    var progressonline: RelativeLayout
    var body: LinearLayout
    var uploadprogressbar: BootstrapProgressBar
    var triangle: ImageView
    var redback: ImageView
    var extention: TextView
    var tvDocumentName: TextView
    var ivFileIcon: ImageView
    var roundedImageView: SquareImageView
    var details: TextView
    var title: TextView
    var nameTextView: TextView

    // Album
    var album: CardView
    var block: RelativeLayout
    /**
     * Reused as a delete button: setProgressDetails gives it the shared deleteicon and a remove
     * handler.
     */
    var menuButton: ImageView
    /**
     * Each call resets every view it touches for the current item, since recycled rows keep the
     * state of their last bind. Views for the preview types are set only inside the matching type
     * branch. If there is no current user or no item at this position, nothing below is bound.
     */
    fun setProgressDetails() {
        menuButton.setImageDrawable(deleteicon)
        menuButton.visibility = View.VISIBLE
        // The handler removes the entry from local storage first, then from the adapter's list,
        // then notifies, so storage, list and display stay in step. The NO_POSITION check skips
        // clicks that arrive while the row is being removed.
        menuButton.setOnClickListener { v ->
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            LocalSaveAccesor.removeProgressNews(v.context, position)
            madapter.newsFeedObject.newsList?.removeAt(position)
            madapter.notifyItemRemoved(position)
        }
        val currentUser: User? = Global.getInstance().userManager.currentAccount.user
        var news: NewsObject? = null
        // The safe call means a null newsList gives a null item, which skips the whole bind below.
        news = newsFeedObject.newsList?.get(adapterPosition)
        if (currentUser != null && news != null) {
            // Without a created_at value, the current time's default toString is shown.
            timeTextView.text = news.reference?.created_at ?: Date().toString()
            var avatar: String? = currentUser.avatarUrl

            // Default avatars are replaced by one generated from the user's initials
            if (avatar != null && avatar.contains("_default")) {
                // Fallback background when the resources, the array or the chosen entry are
                // missing.
                var color = "ff9ff3"
                if (itemView.context != null && itemView.context.resources != null) {
                    val colors: TypedArray = itemView.context.resources.obtainTypedArray(R.array.colorsArray)
                    if (colors != null) {
                        // The user id modulo 10 picks one of ten entries, so a given user always
                        // gets the same color. For example, id 47 gives index 7. A null entry
                        // falls back to the default.
                        color = colors.getString(currentUser.id.toInt() % 10) ?: "ff9ff3"
                        // Releases the TypedArray once the one entry has been read.
                        colors.recycle()
                    }
                }
                // The first and last names are encoded into the query string.
                avatar = ("https://ui-avatars.com/api/?name="
                        + Uri.encode(currentUser.firstname)
                        + "+" + Uri.encode(currentUser.lastname) + "&background=" + color + "&color=ffffff")
            }
            // fit and centerCrop size the image to the ImageView, and RoundedPicasso rounds it.
            // The placeholder shows until the load completes.
            Picasso.get().load(avatar).fit().centerCrop().transform(RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatarImageView)
            nameTextView.text = currentUser.firstname + " " + currentUser.lastname
            contentTextView.text = news.reference?.content ?: ""
            // The red background is shown again only in the failed branch below.
            redback.visibility = View.INVISIBLE
            // On each change the listener rewrites both the title and the bar from the shared
            // progress value. For example, progress 40 gives the upload_in_progress text followed
            // by " 40%".
            UploadFileAndSavePost.uploadAndSavePostWaiting.progress.setListener(object : UploadFileAndSavePost.uploadAndSavePostWaiting.ProgressChange.ChangeListener {
                override fun onChange() {
                    uploadtitle.text = uploadtitle.context.getString(R.string.upload_in_progress) + " " + UploadFileAndSavePost.uploadAndSavePostWaiting.progress.progress + "%"
                    uploadprogressbar.progress = UploadFileAndSavePost.uploadAndSavePostWaiting.progress.progress
                }
            })
            // The brand is reset to PRIMARY on every bind because the failed branch below switches
            // it to DANGER, and that would otherwise carry over to a recycled row.
            uploadprogressbar.setBootstrapBrand(DefaultBootstrapBrand.PRIMARY)
            // Shows the current value now rather than waiting for the next change callback.
            uploadtitle.text = uploadtitle.context.getString(R.string.upload_in_progress) + " " + UploadFileAndSavePost.uploadAndSavePostWaiting.progress.progress + "%"
            uploadprogressbar.progress = UploadFileAndSavePost.uploadAndSavePostWaiting.progress.progress
            // These are offline defaults that the connection check just below overrides.
            offlineheader.visibility = View.VISIBLE
            triangle.visibility = View.VISIBLE
            // The whole row is drawn at 75% opacity whatever its state.
            itemView.alpha = 0.75f
            // Online, the progress area replaces the offline header. Offline, the header shows the
            // upload_waiting text and the progress area is hidden.
            if (Global.getInstance().isCONNECTED) {
                uploadtitle.visibility = View.VISIBLE
                offlineheader.visibility = View.GONE
                progressonline.visibility = View.VISIBLE
                triangle.visibility = View.GONE
                progressonline.visibility = View.VISIBLE
                uploadprogressbar.visibility = View.VISIBLE
            } else {
                offlineheader.visibility = View.VISIBLE
                triangle.visibility = View.INVISIBLE
                offlineTitle.setText(offlineTitle.context.resources.getString(R.string.upload_waiting))
                progressonline.visibility = View.GONE
            }
            // Both sides are lowercased, so "GALLERY" and "gallery" both match. The three type
            // checks are separate ifs, and a type that matches none leaves the preview views as
            // they were.
            val enumRefererenceType = "Gallery".lowercase()

            // Gallery Case
            if (enumRefererenceType == news.referenceType?.lowercase(Locale.getDefault())) {
                imagesLayout.visibility = View.GONE
                twoImagesLayout.visibility = View.GONE
                documentView.visibility = View.GONE
                album.visibility = View.VISIBLE
                // Only the first attachment is shown, as the album cover. The list must be
                // non-null and non-empty for this type.
                val imageAttachment: Attachment = news.attachments!![0]
                Glide.with(roundedImageView.context).load(imageAttachment.prefix_url).apply(RequestOptions().placeholder(R.drawable.image_load)).transition(DrawableTransitionOptions.withCrossFade(300)).into(roundedImageView)
                if (!news.reference?.title.isNullOrEmpty()) {
                    title.text = news.reference?.title
                    // The title and the photo count are set only when a title exists. Otherwise
                    // both views are cleared.
                    details.text = "Album" + " / " + news.attachments!!.size.toString() + " " + details.context.resources.getString(R.string.photos)
                } else {
                    title.text = ""
                    details.text = ""
                }
            }
            // Post
            if ("Post".lowercase() == news.referenceType?.lowercase(Locale.getDefault())) {
                documentView.visibility = View.GONE
                album.visibility = View.GONE
                if (news.attachments == null || news.attachments!!.size == 0) {
                    photosAddedTextView.visibility = View.GONE
                    photosAddedTextView.visibility = View.GONE
                    imagesLayout.visibility = View.GONE
                }
                if (news.attachments != null && news.attachments!!.size > 0) {
                    if (news.attachments!!.size == 1) {
                        val attachment: Attachment = news.attachments!![0]
                        Glide.with(imageView.context).load(attachment.prefix_url).apply(RequestOptions().placeholder(R.drawable.image_load)).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageView)
                        imagesLayout.visibility = View.VISIBLE
                        imageView.visibility = View.VISIBLE
                        twoImagesLayout.visibility = View.GONE
                        photosAddedTextView.visibility = View.GONE
                    } else {
                        // With more than two photos, a count overlay appears over the second
                        // image. For example, 5 attachments show "+4". Exactly two photos show no
                        // overlay.
                        if (news.attachments!!.size > 2) {
                            nombrePhoto.visibility = View.VISIBLE
                            nombrePhoto.text = "+" + (news.attachments!!.size - 1)
                            ombre.visibility = View.VISIBLE
                        } else {
                            nombrePhoto.visibility = View.GONE
                            ombre.visibility = View.GONE
                        }
                        val attachment: Attachment = news.attachments!![0]
                        val attachment1: Attachment = news.attachments!![1]
                        Glide.with(imageView1.context).load(attachment.prefix_url).apply(RequestOptions().placeholder(R.drawable.image_load)).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageView1)
                        Glide.with(imageView2.context).load(attachment1.prefix_url).apply(RequestOptions().placeholder(R.drawable.image_load)).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageView2)
                        imagesLayout.visibility = View.VISIBLE
                        twoImagesLayout.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        photosAddedTextView.visibility = View.VISIBLE
                        // For example, 3 attachments give "3 " followed by the photos_added
                        // string.
                        photosAddedTextView.text = String.format("%d " + photosAddedTextView.context.getString(R.string.photos_added), news.attachments!!.size)
                    }
                } else {
                    photosAddedTextView.visibility = View.GONE
                    imagesLayout.visibility = View.GONE
                }
            }
            val enumFolderReferererenceType = "Folder".lowercase()
            if (enumFolderReferererenceType == news.referenceType?.lowercase(Locale.getDefault())) {
                imagesLayout.visibility = View.GONE
                twoImagesLayout.visibility = View.GONE
                documentView.visibility = View.VISIBLE
                album.visibility = View.GONE
                // The document view describes only the first attachment, so the list must be
                // non-empty for this type.
                val filename = news.attachments!![0].filename
                tvDocumentName.text = filename
                // The icon and label are cleared first so a recycled row does not keep the
                // previous file's.
                ivFileIcon.setImageDrawable(null)
                extention.text = ""
                // The music check runs before the extension checks, and a later match can replace
                // its icon and label.
                if (FileUtil.isMusicFile(filename)) {
                    ivFileIcon.setImageResource(R.drawable.doc_music)
                    extention.text = "MP3"
                }
                // Falls back to PDF when the extension can't be read
                val ext: String = try {
                    // Guava returns the text after the last dot, without the dot, or an empty
                    // string when there is none. For example, "Report.PDF" gives "pdf".
                    Files.getFileExtension(filename).lowercase()
                } catch (e: Throwable) {
                    "pdf"
                }
                // The extension is checked with and without a leading dot. The checks run in
                // order, so if more than one matches, the last match sets the icon and label.
                // Other types keep the icon from the music branch, or show none.
                if (ext.startsWith(".pdf") || ext.startsWith("pdf")) {
                    ivFileIcon.setImageResource(R.drawable.doc_aaa)
                    extention.text = "PDF"
                }
                if (ext.startsWith(".ppt") || ext.startsWith("ppt")) {
                    ivFileIcon.setImageResource(R.drawable.doc_ppt)
                    extention.text = "PPT"
                }
                if (ext.startsWith(".ex") || ext.startsWith(".xl") || ext.startsWith("ex") || ext.startsWith("xl")) {
                    ivFileIcon.setImageResource(R.drawable.doc_excel)
                    extention.text = "xls"
                }
            }
            // The sharing text is shown for every type.
            tv_share_to.text = news.sharingsString
            tv_share_to.visibility = View.VISIBLE
            // A failed post shows retry and error, puts the red background behind a hidden bar and
            // switches the brand to DANGER. Otherwise both retry and error are hidden.
            if (currentUser == null || !news.isFailed) {
                retry.visibility = View.GONE
                error.visibility = View.GONE
            } else {
                retry.visibility = View.VISIBLE
                error.visibility = View.VISIBLE
                progressonline.visibility = View.VISIBLE
                uploadprogressbar.visibility = View.INVISIBLE
                redback.visibility = View.VISIBLE
                uploadtitle.text = "L'envoi a échoué"
                uploadprogressbar.setBootstrapBrand(DefaultBootstrapBrand.DANGER)
                // Retry clears the failed flag in both the stored waiting list and the in-memory
                // list and saves the stored list. It then starts an upload task if none is running
                // and the device is online.
                retry.setOnClickListener { v ->
                    if (currentUser != null && v != null) {
                        // The waiting list is read back from local storage. The feed lists it
                        // newest first (addWating), so row p is stored entry size-1-p, as in
                        // LocalSaveAccesor.removeProgressNews.
                        val newsPostsa = LocalSaveAccesor.getNewswaiting(v.context, currentUser.id)
                        if (newsPostsa != null) {
                            val position = adapterPosition
                            // For example, with 3 stored posts, row 0 maps to stored index 2 and
                            // row 2 maps to index 0.
                            val index = newsPostsa.size - 1 - position
                            // This skips NO_POSITION and rows that lie beyond the stored list.
                            if (position >= 0 && index >= 0) {
                                val waitingPost: News = newsPostsa[index]

                                // remove(waitingPost) depends on News equality. If the list size
                                // did not drop, the same index is removed directly, so the entry
                                // is dropped once either way.
                                val sizeBefore = newsPostsa.size
                                newsPostsa.remove(waitingPost)
                                if (newsPostsa.size >= sizeBefore && newsPostsa.size > 0) {
                                    newsPostsa.removeAt(index)
                                }

                                // The post is cleared of its failed flag and added again at the
                                // same index, so the stored order keeps matching the adapter
                                // order.
                                waitingPost.setFailed(false)

                                // The in-memory item's flag is cleared too, so the rebind
                                // triggered just below hides the failed state.
                                if (newsFeedObject.newsList?.get(adapterPosition) != null) {
                                    newsFeedObject.newsList?.get(adapterPosition)!!.isFailed = false
                                }

                                madapter.notifyItemChanged(position)
                                // The whole list is written back after the post is reinserted at
                                // its old index.
                                newsPostsa.add(index, waitingPost)
                                LocalSaveAccesor.setNewsWaitingList(v.context, currentUser.id, newsPostsa)
                            }
                        }
                        // The static isuploading flag is set before execute, so a second tap
                        // cannot start another task while it stays true. Offline, the cleared flag
                        // is saved but no upload starts here.
                        if (!MainActivity.isuploading) {
                            if (Global.getInstance().isCONNECTED) {
                                MainActivity.isuploading = true
                                UploadFileAndSavePost.uploadAndSavePostWaiting(v.context, Global.getInstance().restClient, currentUser, null, fragment).execute()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One drawable shared by all holders. Each init reassigns it, so it is set before any
         * setProgressDetails call reads it.
         */
        lateinit var deleteicon: Drawable
    }

    /**
     * Looks up each view by id once, so the row layout must contain every id used here.
     */
    init {
        this.newsFeedObject = newsFeedObject
        this.activity = activity
        this.fragment = fragment
        imagesLayout = itemView.findViewById(R.id.imagesLayout)
        twoImagesLayout = itemView.findViewById(R.id.twoimageLayout)
        photosAddedTextView = itemView.findViewById(R.id.photosAdded)
        imageView = itemView.findViewById(R.id.imageView)
        imageView1 = itemView.findViewById(R.id.imageView1)
        imageView2 = itemView.findViewById(R.id.imageView2)
        ombre = itemView.findViewById(R.id.ombre)
        nombrePhoto = itemView.findViewById(R.id.nbphoto)
        nameTextView = itemView.findViewById(R.id.nameTextView)
        timeTextView = itemView.findViewById(R.id.timeTextView)
        contentTextView = itemView.findViewById(R.id.contentTextView)
        avatarImageView = itemView.findViewById(R.id.avatarImageView)
        documentView = itemView.findViewById(R.id.documentView)
        tv_share_to = itemView.findViewById(R.id.tv_share_to)
        offlineheader = itemView.findViewById(R.id.offlineheader)
        retry = itemView.findViewById(R.id.retry)
        error = itemView.findViewById(R.id.erreur)
        offlineTitle = itemView.findViewById(R.id.offlineTitle)
        uploadtitle = itemView.findViewById(R.id.uploadtitle)
        progressonline = itemView.findViewById(R.id.progressonline)
        body = itemView.findViewById(R.id.body)
        uploadprogressbar = itemView.findViewById(R.id.uploadprogressbar)
        triangle = itemView.findViewById(R.id.triangle)
        redback = itemView.findViewById(R.id.redback)
        extention = itemView.findViewById(R.id.extention)
        tvDocumentName = itemView.findViewById(R.id.tvDocumentName)
        ivFileIcon = itemView.findViewById(R.id.ivFileIcon)
        roundedImageView = itemView.findViewById(R.id.roundedImageView)
        details = itemView.findViewById(R.id.details)
        title = itemView.findViewById(R.id.title)
        album = itemView.findViewById(R.id.album)
        block = itemView.findViewById(R.id.block)
        menuButton = itemView.findViewById(R.id.menuButton)
        // Loaded from the holder's own context into the companion field used by the delete button.
        deleteicon = itemView.context.resources.getDrawable(R.drawable.delete_button)
    }
}
