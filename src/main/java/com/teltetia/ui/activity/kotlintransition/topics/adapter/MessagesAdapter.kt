/*
 * Feeds a RecyclerView of topic chat messages. Each row gets an outgoing or incoming layout by
 * comparing the message owner with the logged-in user, then has its text, relative time, author
 * avatar, reaction icons, seen marker and at most one attachment bound. Attachment URLs are
 * fetched by path and file name through TopicsRepository and cached per attachment id, so later
 * binds of the same row load directly. Every audio row shares one MediaPlayer, and a main-looper
 * task keeps the playing row's seek bar current. Editing fills the shared MessageInput and records
 * editingposition for notifyItemChanged(text); deletion goes through TopicDetailsViewModel and
 * returns through its deletePosition LiveData to remove(position).
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.devlomi.record_view.RecordButton
import com.google.common.io.Files
import com.google.gson.JsonObject
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.global.Global
import com.teltetia.service.FileDownloader
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsViewModel
import com.teltetia.ui.activity.kotlintransition.topics.TopicsRepository
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessageUserReaction
import com.teltetia.ui.view.CustomVideoView
import com.teltetia.ui.view.ImageViewerGesture
import com.teltetia.util.DateFormats
import com.teltetia.util.FileUtil
import com.stfalcon.chatkit.messages.MessageInput
import com.varunest.sparkbutton.SparkButton

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer

/**
 * The activity must implement LifecycleOwner because init casts it to observe deletePosition. A
 * null messages list is accepted here, but getItemCount and onBindViewHolder dereference it with
 * !!, so the list must be non-null before the RecyclerView lays out.
 */
class MessagesAdapter(topicDetailsViewModel: TopicDetailsViewModel, var messages: MutableList<ChatMessage>?, var activity: Activity)
    : RecyclerView.Adapter<MessagesAdapter.incomingViewHolder>() {
    /**
     * Chat input owned by the hosting screen. Edit clicks write the message text into it and
     * cancel clears it, so it must be assigned before either listener fires.
     */
    lateinit var input: MessageInput

    /**
     * Voice-record button. It is hidden when an edit starts and shown again on cancel.
     */
    lateinit var record: RecordButton

    lateinit var mediaattachmentLayout: RelativeLayout
    /**
     * Holds the last view passed to initVideo; each video set-up overwrites it.
     */
    var videoview: CustomVideoView? = null

    /**
     * Every outgoing bind sets a listener on this lateinit view, so it must be assigned before the
     * first outgoing row binds, or the access throws.
     */
    lateinit var canceledit: ImageView
    /**
     * Drawable put back on the input's send button when an edit is cancelled.
     */
    lateinit var sendImage: Drawable

    var topicDetailsViewModel: TopicDetailsViewModel = topicDetailsViewModel

    /**
     * Set to true by an edit click and back to false by cancel.
     */
    var editing = false

    /**
     * Adapter position of the row being edited, and -1 until the first edit. Cancel does not reset
     * it; notifyItemChanged(text) range-checks it before use.
     */
    var editingposition = -1

    /**
     * Id of the message being edited, taken at the edit click.
     */
    var editiongId = -1

    init {
        // remove the message at the position reported by the view model
        topicDetailsViewModel.deletePosition.observe(activity as LifecycleOwner, Observer {
            // The value -1 is ignored. Any other value goes through remove(position), which
            // range-checks it.
            if (it != -1) remove(it)
        })
    }

    /**
     * One player shared by all audio rows. The edit and remove clicks stop, release and null it
     * when it is playing, and the next audio click builds a new one. The seek-bar refresh task
     * stops once it reads null here.
     */
    var mediaPlayer: MediaPlayer? = MediaPlayer()
    /**
     * Main-looper handler that runs the 200 ms seek-bar refresh.
     */
    var mainHandler: Handler = Handler(Looper.getMainLooper())
    var topicsRepository: TopicsRepository = TopicsRepository()

    /**
     * Maps an attachment id to the mediaUrl string returned by the server. Binds read it first and
     * call the repository only on a miss. Nothing in this adapter removes entries, not even
     * clear().
     */
    var mediaattachmentUrl = HashMap<Int,String>()
    /**
     * Returns the id of the item at the end of the list, or -1 when the list is null or empty.
     */
    fun getlasMessageId(): Int {
        if (messages != null) {
            if (!messages!!.isEmpty()) {
                return messages!!.get(messages!!.size - 1).id
            }
        }
        return -1
    }
    /**
     * Returns the id of the item at index 0, or -1 when the list is null or empty.
     */
    fun getoldestmessageId(): Int {
        if (messages != null) {
            if (!messages!!.isEmpty()) {
                return messages!!.get(0).id
            }
        }
        return -1
    }

    /**
     * Inserts at an index inside the list and notifies only that index.
     */
    fun insert(message: ChatMessage, position: Int) {
        if (messages == null)
            messages = ArrayList()

        // Only positions 0 through size - 2 pass. Example: with 5 messages, position 3 is inserted
        // but positions 4 and 5 return unchanged. A list that was just created empty rejects every
        // position.
        if (position < 0 || position >= messages!!.size - 1) return

        this.messages!!.add(position, message)
        notifyItemInserted(position)

    }

    /**
     * This overload takes text, not an index. It writes the edited text into the message at
     * editingposition and rebinds that row, so the change shows without a reload. It does nothing
     * while no row is being edited or when the index is past the end.
     */
    fun notifyItemChanged(text: String) {
        if (editingposition >= 0 && messages != null && editingposition < messages!!.size) {
            messages!!.get(editingposition).jsonb.text = text
            notifyItemChanged(editingposition)

        }
    }

    /**
     * Appends and notifies only the new last index, so existing rows are not rebound.
     */
    fun add(message: ChatMessage) {
        if (messages == null)
            messages = ArrayList()

        this.messages!!.add(message)

        notifyItemInserted(messages!!.size - 1)
    }

    /**
     * Empties the list without notifying the RecyclerView, so the old rows stay drawn until a
     * later notify.
     */
    fun clear() {
        messages?.clear()
    }

    /**
     * A null editText throws at the !!. Focus is requested before showSoftInput because the
     * keyboard attaches to the focused view.
     */
    fun openKeyboard(editText: EditText?) {
        editText!!.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun remove(position: Int) {

        // Positions outside the list, and a null list, are ignored.
        if (messages != null) if (position >= 0 && position < messages!!.size) {
            messages!!.removeAt(position)

            notifyItemRemoved(position)
            // Rebinding from position to the end refreshes rows whose listeners captured their old
            // bind-time position, such as remove and the audio re-fetch. itemCount already
            // reflects the removal.
            notifyItemRangeChanged(position, itemCount)


        }

    }

    /**
     * Each item is put at index 0 and notified on its own, so the given order ends up reversed at
     * the top: [a, b, c] becomes c, b, a, followed by the old items.
     */
    fun addAllAtbegining(list: List<ChatMessage>) {
        if (messages == null)
            messages = ArrayList()
        for (item in list) {
            this.messages!!.add(0, item)
            notifyItemInserted(0)
        }


    }

    /**
     * Appends in the given order and redraws every row; a null list only triggers the redraw.
     */
    fun addNewMessages(list: List<ChatMessage>?) {
        if (messages == null) messages =
            ArrayList()
        if (list != null) for (item in list) {
            messages!!.add(item)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole content. Because each item is inserted at index 0, the stored order is
     * the reverse of the argument: [m1, m2, m3] is stored as m3, m2, m1, and getoldestmessageId
     * then returns m3's id.
     */
    fun addAll(list: List<ChatMessage>?) {
        if (messages == null) {
            messages = ArrayList()
        } else messages!!.clear()
        if (list != null) for (item in list) {
            messages!!.add(0, item)
        }
        notifyDataSetChanged()
    }

    /**
     * Removes by equality and sends no notify, unlike remove(position). A call with an Int
     * argument resolves to remove(position: Int), not to this overload.
     */
    fun remove(message: Any) {
        if (messages != null) messages!!.remove(message)
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it bypass the
     * adapter's notifications.
     */
    fun getsArrayList(): List<*>? {
        return messages
    }


    // init view holder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): incomingViewHolder {
        // Inflates the outgoing layout by default and swaps in the incoming one for view type 1.
        // Both layouts are wrapped in the same holder class.
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_outcoming_message, parent, false)

        if (viewType == 1) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_incoming_message, parent, false)
        }

        return incomingViewHolder(view)

    }


    // attribute this view to if incoming or outcoming message
    override fun getItemViewType(position: Int): Int {
        // Returns 0 when the owner id equals the current account's user id parsed as an Int, and 1
        // otherwise. parseInt throws on a non-numeric id, and the !! throws if the list is null.
        val message = messages?.get(position)

        return if (message!!.ownerUserId == Integer.parseInt(Global.getInstance().userManager.currentAccount.user.id)) {
            0 // OUTCOMING
        } else
            1 // INCOMING
    }

    /**
     * Formats a count of seconds as mm:ss. Examples: 7 gives 00:07, 45 gives 00:45, 65 gives 01:05
     * and 75 gives 01:15. From 600 seconds on, minutes reaches 10 and the label is left as it was.
     */
    fun textFromValue(textView: TextView, value: Int) {
        val minutes = value / 60
        if (minutes > 0) {
            val seconds = value % 60

            if (minutes < 10) {
                var secondsAsString = seconds.toString()

                if (seconds < 10) { // Tens digit for seconds
                    secondsAsString = "0$secondsAsString"
                }

                textView.text = "0" + minutes.toString() + ":" + secondsAsString
            }
        } else {
            if (value < 10) {
                textView.text = "00:0$value"

            } else {
                textView.text = "00:$value"
            }
        }


    }


    override fun onBindViewHolder(holder: incomingViewHolder, position: Int) {


        // The position comes from the RecyclerView, so it is within the list size the adapter last
        // reported.
        val message = messages!![position]
        // refreshes the audio seek bar and elapsed time while playing
        val updateTextTask = object : Runnable {
            override fun run() {
                val player = mediaPlayer ?: return
                val intCurrentPosition = player.currentPosition
                // Progress is in milliseconds, matching the seek bar's max, while the time label
                // gets whole seconds: 83500 ms shows 01:23.
                holder.seekBar.progress = intCurrentPosition
                textFromValue(holder.currentTime, intCurrentPosition / 1000)
                // Reposts itself every 200 ms, so once started the refresh keeps running on the
                // main looper until the player is set to null.
                mainHandler.postDelayed(this, 200)
            }
        }

        // From API 24 the overload with flags is used, and older releases use the one-argument
        // form. Newlines become <br /> because HTML parsing collapses raw line breaks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            holder.messageText.setText(
                Html.fromHtml(
                    message.jsonb.text.replace("\n", "<br />"),
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                )
            );
        } else {

            holder.messageText.setText(Html.fromHtml(message.jsonb.text.replace("\n", "<br />")))

        }
        // Author looked up in TopicAdapter by owner id. The end of the bind uses it for the name
        // and avatar.
        var user = TopicAdapter.getUsers().get(message.ownerUserId)

        // If the parser returns null, the !! throws, so createdAt must be in a format it can read.
        var date: Date = DateFormats.parseNewsFeedDate(message.createdAt)!!
        holder.messageTime.text =
            DateFormats.getTimeAgo(date.getTime(), holder.messageTime?.context)

        // Rows are recycled, so the tool bar, its reaction buttons, the time row and the seen-by
        // label are reset on every bind before anything else is decided.
        holder.tools.visibility = View.GONE
        holder.jaime.visibility = View.VISIBLE
        holder.pouce2.visibility = View.VISIBLE
        holder.sourire.visibility = View.VISIBLE
        holder.buttonlayout.visibility = View.VISIBLE
        holder.seenby.visibility = View.GONE

        // Only outgoing rows get the remove button, the seen check mark, and the edit and delete
        // listeners.
        if (holder.itemViewType == 0) {
            holder.remove.visibility = View.VISIBLE
            // Viewers are counted only against a non-empty participant list from
            // TopicDetailsActivity. Without one, check2 stays hidden.
            if (message.seenByUsers != null && !message.seenByUsers.isEmpty()) {
                if (TopicDetailsActivity.participants != null && !TopicDetailsActivity.participants
                        .isEmpty()
                ) {
                    holder.seenby.setOnClickListener {
                        var alert = androidx.appcompat.app.AlertDialog.Builder(
                            holder.seenby.context,
                            R.style.AppTheme_Dark_Dialog
                        )
                        alert.setTitle("Delete Account")
                        alert.setMessage("")
                        alert.setView(R.layout.item_user_list)
                        alert.setPositiveButton("Delete", null)
                        alert.setNegativeButton("Cancel", null)
                        alert.show()
                    }

                    holder.checkLayout.setOnClickListener {
                        // dialog listing the users who have seen the message
                        var alert = androidx.appcompat.app.AlertDialog.Builder(
                            holder.checkLayout.context,
                            R.style.AppTheme_Dark_Dialog
                        )
                        alert.setTitle("Delete Account")
                        alert.setMessage("")
                        alert.setView(R.layout.item_user_list)
                        alert.setPositiveButton("Delete", null)
                        alert.setNegativeButton("Cancel", null)
                        val  dialog = alert.show()

                        // The list view exists only after show() has inflated the dialog layout,
                        // so the lookup comes after it. The !! throws if the layout has no
                        // userslistview.
                        val userslistview: ListView = dialog.findViewById<ListView>(R.id.userslistview)!!
                        val seenbyuseres = message.seenByUsers
                        // Builds one "first last" string per viewer, in seenByUsers order.
                        val userNames = arrayOfNulls<String>(seenbyuseres.size)
                        for (i in seenbyuseres.indices) {
                            userNames.set(
                                i,
                                "" + seenbyuseres.get(i).firstname + " " + seenbyuseres.get(i).lastname
                            )
                        }
                        val adapterItems = ArrayAdapter(
                            holder.checkLayout.context,
                            R.layout.naviagtion_drawer_item,
                            userNames
                        )
                        userslistview.setAdapter(adapterItems)
                    }
                    // check2 shows only for an exact count. Example: with 5 participants, 4
                    // viewers shows it, while 3 or 5 viewers hide it.
                    if (message.seenByUsers.size.equals(
                            TopicDetailsActivity.participants.size - 1
                        )
                    ) {
                        holder.check2.visibility = View.VISIBLE
                    } else
                        holder.check2.visibility = View.GONE
                } else holder.check2.visibility = View.GONE
            } else holder.check2.visibility = View.GONE




            // The listener is replaced on every outgoing bind, so the closure from the last bound
            // row decides which holder's tools bar is hidden. Rebinding editingposition brings
            // that row's remove button back, since each outgoing bind makes it visible.
            canceledit.setOnClickListener {

                editing = false
                input.getButton().setImageDrawable(sendImage)
                canceledit.setVisibility(View.GONE)
                holder.tools.visibility = View.GONE
                input.getInputEditText().setText("")
                record.setVisibility(View.VISIBLE)
                if (editingposition >= 0) notifyItemChanged(editingposition)
            }

            // A playing shared player is stopped, released and nulled first; a paused player is
            // left as it is.
            holder.edit.setOnClickListener {
                if (mediaPlayer != null) if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = null

                }


                editing = true
                record.setVisibility(View.GONE)
                holder.remove.setVisibility(View.GONE)
                canceledit.setVisibility(View.VISIBLE)
                // Stores the bind-time position for notifyItemChanged(text) and keeps the message
                // id alongside it.
                editingposition = position
                editiongId = message.id

                input.getInputEditText().setText(message.jsonb.text)
                // Puts the cursor at the end of the loaded text.
                input.getInputEditText().setSelection(input.getInputEditText().text.length)

                openKeyboard(input.getInputEditText())
                input.getInputEditText().requestFocus()


            }
            // Only asks the view model to delete, passing the id and the bind-time position. The
            // row leaves the list when deletePosition is observed in init.
            holder.remove.setOnClickListener {


                if (mediaPlayer != null) if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = null

                }


                topicDetailsViewModel.removeMessage(message.id.toString(), position)


            }
        } else {


            // Incoming rows never show the check mark.
            holder.check2.visibility = View.GONE

            var owner = TopicAdapter.getUserscomplete().get(message.ownerUserId)

            if (owner != null && !owner.type.equals("Teacher")) {
                holder.messageUserAvatar.setOnClickListener(View.OnClickListener {
                })
            }
        }


        if (message.userReactions != null && !message.userReactions.isEmpty()) {
            holder.reactlayout.visibility = View.VISIBLE

            // Counts every entry, duplicates included: heart, heart, smile shows 3.
            holder.likecount.setText(message.userReactions.size.toString());
            holder.coeuricon.visibility = View.GONE
            holder.sourireicon.visibility = View.GONE
            holder.pouceicon.visibility = View.GONE


            // Resets the default images before the flags are read, because some combinations below
            // switch these slots to the heart drawable and a recycled row could still show it.
            holder.sourireicon.setImageDrawable(holder.sourireicon.context.getDrawable(R.drawable.rire233))
            holder.pouceicon.setImageDrawable(holder.pouceicon.context.getDrawable(R.drawable.pouce2))

            var coeur = false
            var pouce = false
            var sourire = false
            // Sets one flag per known type and stops early once all three are found. Other
            // reactionType values set nothing, which leaves every icon hidden while the count
            // still shows.
            for (react in message.userReactions) {

                if ("heart".equals(react.reactionType)) {
                    coeur = true
                }
                if ("smile".equals(react.reactionType)) {
                    sourire = true
                }
                if ("thumbs_up".equals(react.reactionType)) {
                    pouce = true
                }
                if (coeur && pouce && sourire) break


            }

            // Heart alone reuses the sourireicon slot with the heart drawable. The next two
            // single-type cases put the thumb or smile drawable in the same slot.
            if (coeur && !pouce && !sourire) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.pouceicon.visibility = View.GONE
                holder.coeuricon.visibility = View.GONE

                holder.sourireicon.setImageDrawable(holder.sourireicon.context.getDrawable(R.drawable.jaime))


            }
            if (!coeur && pouce && !sourire) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.GONE
                holder.pouceicon.visibility = View.GONE
                holder.sourireicon.setImageDrawable(holder.sourireicon.context.getDrawable(R.drawable.pouce2))

            }
            if (!coeur && !pouce && sourire) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.GONE
                holder.pouceicon.visibility = View.GONE
                holder.sourireicon.setImageDrawable(holder.sourireicon.context.getDrawable(R.drawable.rire233))

            }
            // When smile is present with other types, the slot keeps the smile image and the heart
            // and thumb icons are switched on as needed. Example: heart, heart, smile sets coeur
            // and sourire, so sourireicon and coeuricon show.
            if (sourire && coeur && !pouce) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.VISIBLE
                holder.pouceicon.visibility = View.GONE

            }
            if (sourire && !coeur && pouce) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.GONE
                holder.pouceicon.visibility = View.VISIBLE

            }
            if (sourire && coeur && pouce) {
                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.VISIBLE
                holder.pouceicon.visibility = View.VISIBLE

            }
            // Heart plus thumb has no smile, so the slot takes the heart drawable and pouceicon
            // shows the thumb.
            if (!sourire && coeur && pouce) {
                holder.sourireicon.setImageDrawable(holder.sourireicon.context.getDrawable(R.drawable.jaime))
                holder.pouceicon.setImageDrawable(holder.pouceicon.context.getDrawable(R.drawable.pouce2))

                holder.sourireicon.visibility = View.VISIBLE
                holder.coeuricon.visibility = View.GONE
                holder.pouceicon.visibility = View.VISIBLE

            }


        } else {
            // A message with no reactions hides the whole reaction row.
            holder.reactlayout.visibility = View.GONE
        }


        // Every attachment view starts hidden, and the branch below shows at most one.
        holder.mediaAtachment.visibility = View.GONE
        holder.documentView.visibility = View.GONE

        holder.audiolayout.visibility = View.GONE
        holder.videoLayout.visibility = View.GONE


        if (message.mediaAttachment != null) {


            // Images are chosen by content type. Everything else is sorted by file name: audio
            // first, then video, then documents.
            if (message.mediaAttachment!!.jsonb.contentType.contains("image")) {
                holder.mediaAtachment.visibility = View.VISIBLE
                // On a cache hit the image loads directly, with the same rounded corners and
                // cross-fade as the fetched path.
                if (mediaattachmentUrl.get(message.mediaAttachment!!.id) != null) {
                    Glide.with(holder.mediaAtachment)
                        .load(
                            mediaattachmentUrl.get(
                                message.mediaAttachment!!.id
                            )
                        )
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.image_load)
                                .transform(RoundedCorners(30))
                        )
                        .transition(
                            DrawableTransitionOptions.withCrossFade(
                                300
                            )
                        )
                        .into(holder.mediaAtachment)
                    holder.mediaAtachment.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val imageUrls: ArrayList<String> = ArrayList<String>()
                            // The viewer gets a one-element list and opens at index 0.
                            imageUrls.add(mediaattachmentUrl.get(message.mediaAttachment!!.id).toString())
                            ImageViewerGesture.showImage(imageUrls, 0, null, activity, false, null)

                        }
                    })
                } else {

                    // Falls back to tempPath when path is empty and writes it back on the message,
                    // so later binds build the same request key.
                    if (message.mediaAttachment!!.path.isNullOrEmpty()) {
                        message.mediaAttachment!!.path = message.mediaAttachment!!.tempPath
                    }

                    // The request key is path and filename joined with no separator.
                    topicsRepository.getMediaAttachmentWithCallback(
                        message.mediaAttachment!!.path + message.mediaAttachment!!.filename,
                        object : Callback<JsonObject?> {
                            override fun onResponse(
                                call: Call<JsonObject?>,
                                response: Response<JsonObject?>
                            ) {
                                // Failures and empty bodies leave the placeholder in place. No
                                // click listener is added on this path; a later bind that hits the
                                // cache sets it.
                                if (response.isSuccessful && response.body() != null) {

                                    val jsonObject = response.body()!!

                                    // Reads the mediaUrl member. If it is missing, get returns
                                    // null and the call on it throws.
                                    val mediaUrl = jsonObject["mediaUrl"].getAsString()

                                    mediaattachmentUrl.put(message.mediaAttachment!!.id, mediaUrl)

                                    // While the request ran, the holder may have been recycled for
                                    // another message, so the image loads only if the holder's
                                    // current position still holds this message id.
                                    if (messages?.getOrNull(holder.adapterPosition)?.id == message.id) Glide.with(holder.mediaAtachment)
                                        .load(mediaUrl)
                                        .apply(
                                            RequestOptions()
                                                .placeholder(R.drawable.image_load)
                                                .transform(RoundedCorners(30))
                                        )
                                        .transition(DrawableTransitionOptions.withCrossFade(300))
                                        .into(holder.mediaAtachment)
                                }
                            }

                            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                            }
                        }
                    )
                }

                holder.mediaAtachment.visibility = View.VISIBLE
                holder.documentView.visibility = View.GONE

                holder.audiolayout.visibility = View.GONE
                holder.videoLayout.visibility = View.GONE


            } else {

                // Audio is recognised by FileUtil.isMusicFile or a 3gp ending, and every such file
                // is labelled MP3.
                if (FileUtil.isMusicFile(message.mediaAttachment!!.filename) || message.mediaAttachment!!.filename.endsWith(
                        "3gp"
                    )
                ) {
                    holder.ivFileIcon.setImageResource(R.drawable.doc_music)
                    holder.extention.text = "MP3"
                    holder.documentView.visibility = View.GONE
                    holder.mediaAtachment.visibility = View.GONE
                    holder.videoLayout.visibility = View.GONE

                    holder.audiolayout.visibility = View.VISIBLE
                    // The click listener below captures url at bind time. It holds the cached URL,
                    // or stays empty until the row is bound again.
                    var url = ""

                    if (mediaattachmentUrl.get(message.mediaAttachment!!.id) != null) {
                        url = mediaattachmentUrl.get(message.mediaAttachment!!.id)!!
                    } else {


                        topicsRepository.getMediaAttachmentWithCallback(
                            message.mediaAttachment!!.path + message.mediaAttachment!!.filename,
                            object : Callback<JsonObject?> {
                                override fun onResponse(
                                    call: Call<JsonObject?>,
                                    response: Response<JsonObject?>
                                ) {
                                    if (response.isSuccessful && response.body() != null) {

                                        val jsonObject = response.body()!!

                                        val mediaUrl = jsonObject["mediaUrl"].getAsString()

                                        mediaattachmentUrl.put(message.mediaAttachment!!.id, mediaUrl)
                                        val storedUrl = mediaattachmentUrl.get(message.mediaAttachment!!.id)!!

                                        // Caches the fetched URL and rebinds the row at its
                                        // bind-time position. That bind takes the cache branch, so
                                        // its click listener captures the URL.
                                        notifyItemChanged(position)

                                    }

                                }

                                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                                    Log.e("RETREIVE URL ERROR", "RETREAVE URL ERROR")
                                }
                            })

                    }


                    // Each click resets the shared player and prepares it for this row's url, so
                    // starting one row's audio stops whatever it was playing before.
                    holder.audiolayout.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View?) {

                            if (mediaPlayer == null) {
                                mediaPlayer = MediaPlayer()
                            }

                            try {
                                // The player is reset before setDataSource and prepares off the
                                // main thread; playback starts once it is prepared. An IOException
                                // is only printed, and the play icon is not changed then.
                                mediaPlayer!!.reset()
                                mediaPlayer!!.setDataSource(url)
                                // The seek bar, completion and play/pause handlers are wired only
                                // here, once the duration is known.
                                mediaPlayer!!.setOnPreparedListener {
                                    mediaPlayer!!.start()
                                    holder.play.setImageDrawable(
                                        holder.play.context.getDrawable(
                                            R.drawable.ic_pause_black_24dp
                                        )
                                    );
                                    mediaPlayer!!.setOnCompletionListener {
                                        holder.play.setImageDrawable(
                                            holder.play.context.getDrawable(
                                                R.drawable.ic_play_arrow_black_24dp
                                            )
                                        );

                                        holder.audiolayout.visibility = View.VISIBLE
                                        holder.videoLayout.visibility = View.GONE

                                    }
                                    holder.seekBar.progress =
                                        mediaPlayer!!.getCurrentPosition();
                                    mediaPlayer!!.setOnSeekCompleteListener {

                                        holder.seekBar.progress =
                                            mediaPlayer!!.getCurrentPosition();
                                    }
                                    // The max is in milliseconds, the same unit as currentPosition
                                    // and seekTo.
                                    holder.seekBar.setMax(mediaPlayer!!.getDuration());
                                    holder.seekBar.setOnSeekBarChangeListener(object :
                                        SeekBar.OnSeekBarChangeListener {
                                        override fun onProgressChanged(
                                            seekBar: SeekBar,
                                            progress: Int,
                                            fromUser: Boolean
                                        ) {
                                            // The refresh task also lands here: it sets progress
                                            // and then overwrites this raw millisecond text with
                                            // mm:ss. After a user drag, the raw value shows until
                                            // the next tick.
                                            holder.currentTime.text = progress.toString()

                                            if (fromUser) {
                                                holder.currentTime.text = progress.toString()
                                                // Only user drags seek the player, and progress
                                                // passes to seekTo unchanged because both are in
                                                // milliseconds.
                                                mediaPlayer!!.seekTo(progress)
                                                textFromValue(
                                                    holder.totalDuration,
                                                    mediaPlayer!!.duration / 1000
                                                );
                                            }

                                        }

                                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                                        }

                                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                                        }
                                    })
                                    // Starts a 200 ms refresh loop. Each preparation starts
                                    // another loop, and every loop ends only when the shared
                                    // player is nulled.
                                    updateTextTask.run();
                                    // The play/pause button works only after the first
                                    // preparation, because its listener is set here.
                                    holder.play.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {

                                            if (mediaPlayer!!.isPlaying) {
                                                mediaPlayer!!.pause()
                                                holder.play.setImageDrawable(
                                                    holder.play.context.getDrawable(
                                                        R.drawable.ic_play_arrow_black_24dp
                                                    )
                                                );

                                            } else {
                                                mediaPlayer!!.start()
                                                holder.play.setImageDrawable(
                                                    holder.play.context.getDrawable(
                                                        R.drawable.ic_pause_black_24dp
                                                    )
                                                );
                                            }
                                        }
                                    });
                                }
                                mediaPlayer!!.prepareAsync()


                            } catch (e1: IOException) {
                                e1.printStackTrace()
                            }


                        }
                    })
                } else {


                    holder.videoLayout.visibility = View.GONE
                    holder.audiolayout.visibility = View.GONE


                    // A video row shows its player view with the tiny back button and the title
                    // hidden and the thumbnail centre-cropped.
                    if (FileUtil.isVideoFile(message.mediaAttachment!!.filename)) {
                        holder.videoLayout.visibility = View.VISIBLE
                        holder.videoLayout.tinyBackImageView.visibility = View.GONE
                        holder.mediaAtachment.visibility = View.GONE
                        holder.documentView.visibility = View.GONE

                        holder.audiolayout.visibility = View.GONE
                        holder.videoLayout.titleTextView.visibility = View.INVISIBLE
                        holder.videoLayout.thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP

                        //load image:
                        val options = RequestOptions().frame(1000L) // frame time in microseconds, near the start of the video
                        val factory: DrawableCrossFadeFactory =
                            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                        // A cache hit goes straight to initVideo. The fetch below also calls
                        // initVideo but does not store the URL, so each bind of an uncached video
                        // asks again.
                        if (mediaattachmentUrl.get(message.mediaAttachment!!.id) != null) {

                            val mediaUrl = mediaattachmentUrl.get(message.mediaAttachment!!.id)!!
                            initVideo(holder, mediaUrl, factory, options)

                        } else {
                            topicsRepository.getMediaAttachmentWithCallback(
                                message.mediaAttachment!!.path + message.mediaAttachment!!.filename,
                                object : Callback<JsonObject?> {
                                    override fun onResponse(
                                        call: Call<JsonObject?>,
                                        response: Response<JsonObject?>
                                    ) {
                                        if (response.isSuccessful && response.body() != null) {

                                            val jsonObject = response.body()!!

                                            val mediaUrl = jsonObject["mediaUrl"].getAsString()


                                            initVideo(holder, mediaUrl, factory, options)

                                        }

                                    }

                                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                                    }
                                })
                        }


                    } else {
                        // Takes the text after the last dot, without the dot, from Guava's
                        // Files.getFileExtension and lower-cases it; any throwable falls back to
                        // pdf.
                        var extention = ""
                        try {
                            extention = Files.getFileExtension(message.mediaAttachment!!.filename).lowercase()
                        } catch (ex: Throwable) {
                            extention = "pdf"
                        }


                        // Both the dotted and undotted forms are checked. An extension matching
                        // none of these shows no icon and no label.
                        holder.ivFileIcon.setImageDrawable(null)
                        holder.extention.text = ""
                        // Examples: Report.PDF gives pdf and the PDF label. data.xlsx starts with
                        // xl and gets the spreadsheet icon labelled xls. notes.doc matches no
                        // branch.
                        if (extention.startsWith(".pdf")
                            || extention.startsWith("pdf")
                        ) {
                            holder.ivFileIcon
                                .setImageResource(R.drawable.doc_aaa)
                            holder.extention.text = "PDF"
                        }
                        if (extention.startsWith(".ppt")
                            || extention.startsWith("ppt")
                        ) {
                            holder.ivFileIcon
                                .setImageResource(R.drawable.doc_ppt)
                            holder.extention.text = "PPT"
                        }
                        if (extention.startsWith(".ex")
                            || extention.startsWith(".xl")
                            || extention.startsWith("ex")
                            || extention.startsWith("xl")
                        ) {
                            holder.ivFileIcon
                                .setImageResource(R.drawable.doc_excel)
                            holder.extention.text = "xls"
                        }
                        if (extention.startsWith(".txt")
                            || extention.startsWith("txt")
                        ) {
                            holder.ivFileIcon
                                .setImageResource(R.drawable.doc_word)
                            holder.extention.text = "txt"
                        }


                        holder.mediaAtachment.visibility = View.GONE
                        holder.documentView.visibility = View.VISIBLE
                        holder.tvDocumentName.text = message.mediaAttachment!!.filename


                        holder.audiolayout.visibility = View.GONE
                        holder.videoLayout.visibility = View.GONE

                        var url = ""


                        // On a cache hit the download listener is set at once. On a miss it is set
                        // only in the callback, so until the URL arrives a tap does nothing.
                        if (mediaattachmentUrl.get(message.mediaAttachment!!.id) != null) {
                            url = mediaattachmentUrl.get(message.mediaAttachment!!.id)!!
                            Log.e("DOCUMENT URL", "DOCUMENT _ url :" + url)

                            holder.documentView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    Log.e("DOCUMENT URL", "DOCUMENT _ url :" + url)

                                    FileDownloader.downloadDocument(null, activity, holder.documentView?.context, url)

                                }
                            })

                        } else {
                            topicsRepository.getMediaAttachmentWithCallback(
                                message.mediaAttachment!!.path + message.mediaAttachment!!.filename,
                                object : Callback<JsonObject?> {
                                    override fun onResponse(
                                        call: Call<JsonObject?>,
                                        response: Response<JsonObject?>
                                    ) {
                                        if (response.isSuccessful && response.body() != null) {

                                            val jsonObject = response.body()!!

                                            val documentUrl = jsonObject["mediaUrl"].getAsString()

                                            // Caching the URL lets later binds of this row set the
                                            // listener directly.
                                            mediaattachmentUrl.put(message.mediaAttachment!!.id, documentUrl)

                                            holder.documentView.setOnClickListener {
                                                FileDownloader.downloadDocument(null, activity, holder.documentView.context, documentUrl)
                                            }
                                        }
                                    }

                                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                                    }
                                }
                            )
                        }


                    }


                }


            }


        } else {
            // Without an attachment, every media view is hidden.
            holder.mediaAtachment.visibility = View.GONE
            holder.documentView.visibility = View.GONE

            holder.audiolayout.visibility = View.GONE
            holder.videoLayout.visibility = View.GONE

        }


        // click listeners
        if (holder.itemViewType == 0) {
            // Long-pressing an outgoing bubble opens the tools bar and hides the time row and the
            // seen marker. Returning true consumes the press, so no click follows.
            holder.bubble.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    holder.tools.visibility = View.VISIBLE
                    holder.buttonlayout.visibility = View.GONE

                    holder.seen?.visibility = View.GONE

                    return true
                }
            })

            // A tap only closes an open tools bar, restoring the time row and the seen marker.
            holder.bubble.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.tools.getVisibility() == View.VISIBLE) {
                        holder.tools.setVisibility(View.GONE)
                        holder.seen?.visibility = View.VISIBLE
                        holder.buttonlayout.visibility = View.VISIBLE

                    }
                }
            })
        } else {

            // Incoming rows get the same closing tap; this branch sets no long-press.
            holder.bubble.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.tools.getVisibility() == View.VISIBLE) {
                        holder.tools.setVisibility(View.GONE)
                        holder.seen?.visibility = View.VISIBLE
                        holder.buttonlayout.visibility = View.VISIBLE

                    }
                }
            })
        }
        holder.jaime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                // Each button sends its reaction to the server through its click listener and adds
                // it to the local copy. adapterPosition is read at click time, not at bind time.
                LikeClickListener(this@MessagesAdapter, holder, message).onClick(view)
                addreaction(this@MessagesAdapter, message, holder.adapterPosition, "heart");
                holder.tools.visibility = View.GONE
                holder.seen?.visibility = View.VISIBLE
                holder.buttonlayout.visibility = View.VISIBLE

            }
        });
        holder.pouce2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                ThumbsClickListener(this@MessagesAdapter, holder, message).onClick(view)
                addreaction(this@MessagesAdapter, message, holder.adapterPosition, "thumbs_up");
                holder.tools.visibility = View.GONE
                holder.seen?.visibility = View.VISIBLE
                holder.buttonlayout.visibility = View.VISIBLE

            }
        });
        holder.sourire.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                SmileClickListener(this@MessagesAdapter, holder, message).onClick(view)
                addreaction(this@MessagesAdapter, message, holder.adapterPosition, "smile");
                holder.tools.visibility = View.GONE
                holder.seen?.visibility = View.VISIBLE
                holder.buttonlayout.visibility = View.VISIBLE

            }
        });


        // The name and avatar are set only when the author is found.
        if (user != null) {

            holder.authorName.setText(user.firstname + " " + user.lastname)
            var avatar = user.avatar
            // Avatars that are empty or contain default or cover are replaced by a generated
            // avatar URL. It is built from the URL-encoded first and last names, with white text
            // on a colour from colorsArray picked by user id modulo 10.
            if (user.avatar.isNullOrEmpty() || user.avatar.contains("default") || user.avatar
                    .contains("cover")
            )
                // Example: user id 23 takes index 3. The typed array is recycled right after
                // reading; if resources are null, the fixed fallback colour is used.
                avatar = "https://ui-avatars.com/api/?name=" + Uri.encode(user.firstname) + "+" + Uri.encode(user.lastname) + "&background=" + (holder.messageUserAvatar.getResources()
                    ?.obtainTypedArray(R.array.colorsArray)?.let { val color = it.getString(user.id % 10); it.recycle(); color } ?: "ff9ff3") + "&color=ffffff"


            // The placeholder and the circle crop are applied as two option sets, which Glide
            // merges.
            Glide.with(holder.messageUserAvatar)
                .load(
                    avatar
                )
                .apply(RequestOptions().placeholder(R.drawable.avatar_default))
                .apply(RequestOptions().circleCrop())
                .into(holder.messageUserAvatar)

        }


    }

    /**
     * Sets up the row's video view with the URL, list-screen mode and an empty title, then loads a
     * still frame of the video as its thumbnail with a cross-fade.
     */
    private fun initVideo(
        holder: incomingViewHolder,
        mediaUrl: String?,
        factory: DrawableCrossFadeFactory,
        options: RequestOptions
    ) {
        holder.videoLayout.setUp(
            mediaUrl, JCVideoPlayer.SCREEN_LAYOUT_LIST,
            ""
        )

        videoview = holder.videoLayout
        //Glide: `mp4` load
        Glide.with(holder.videoLayout.thumbImageView).asBitmap().load(mediaUrl)
            .transition(
                BitmapTransitionOptions.withCrossFade(factory)
            )
            .apply(options)
            .into(holder.videoLayout.thumbImageView)
    }


    /**
     * Adds the current user's reaction to the local message, so duplicates are possible. The row
     * is redrawn after 1400 ms at the position passed in.
     */
    private fun addreaction(
        adapter: MessagesAdapter,
        message: ChatMessage,
        position: Int,
        reactionType: String
    ) {


        // The reaction holds only the current user's id and the reaction type.
        var reaction = ChatMessageUserReaction()
        reaction.userid = Integer.parseInt(Global.getInstance().userManager.currentAccount.user.id)
        reaction.reactionType = reactionType
        // The message's list changes immediately, so a rebind before the delayed notify already
        // counts the new reaction.
        message.userReactions.add(reaction)
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            public override fun run() {

                adapter.notifyItemChanged(position)

            }
        }, 1400)
    }


    // view holder helper class
    inner class incomingViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {


        /**
         * One holder class serves both layouts. Assigning a missing view to a non-null Kotlin
         * property throws, so every non-null id here must exist in both layouts. send, error and
         * seen are nullable and may be absent, and read is never looked up.
         */
        var seenby: TextView = itemView.findViewById(R.id.seenby)
        var checkLayout: RelativeLayout = itemView.findViewById(R.id.checkLayout)
        var tools: RelativeLayout = itemView.findViewById(R.id.tools)
        var jaime: SparkButton = itemView.findViewById(R.id.jaime)
        var reactlayout: RelativeLayout = itemView.findViewById(R.id.reactlayout)
        var sourire: SparkButton = itemView.findViewById(R.id.sourire)
        var pouce2: SparkButton = itemView.findViewById(R.id.pouce2)
        var master: SparkButton = itemView.findViewById(R.id.master)
        var sourireicon: ImageView = itemView.findViewById(R.id.sourireicon)
        var coeuricon: ImageView = itemView.findViewById(R.id.coeuricon)
        var pouceicon: ImageView = itemView.findViewById(R.id.pouceicon)
        var check2: ImageView = itemView.findViewById(R.id.check2)
        var videoLayout: CustomVideoView = itemView.findViewById(R.id.videoLayout)

        var messageUserAvatar: CircleImageView = itemView.findViewById(R.id.messageUserAvatar)
        var onlineIndicator: ImageView = itemView.findViewById(R.id.onlineIndicator)
        var messageText: TextView = itemView.findViewById(R.id.messageText)

        var documentView: LinearLayout = itemView.findViewById(R.id.documentView)
        var tvDocumentName: TextView = itemView.findViewById(R.id.tvDocumentName)
        var messageTime: TextView = itemView.findViewById(R.id.messageTime)
        var ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        var extention: TextView = itemView.findViewById(R.id.extention)
        var authorName: TextView = itemView.findViewById(R.id.userName)
        var read: ImageView? = null
        var send: ImageView? = itemView.findViewById(R.id.check1)
        var error: ImageView? = itemView.findViewById(R.id.error)
        var mediaAtachment: ImageView = itemView.findViewById(R.id.media_atachment)
        var seen: RelativeLayout? = itemView.findViewById(R.id.seen)
        var edit: ImageView = itemView.findViewById(R.id.edit)
        var bubble: View = itemView.findViewById(R.id.bubble)
        var buttonlayout: ConstraintLayout = itemView.findViewById(R.id.buttonlayout)

        var remove: ImageView = itemView.findViewById(R.id.remove)


        /**
         * Audio block; the seek bar gets its max, in milliseconds, once a file is prepared.
         */
        var audiolayout: LinearLayout = itemView.findViewById(R.id.audioplayer)
        var seekBar: SeekBar = itemView.findViewById(R.id.seekBar)
        var play: ImageView = itemView.findViewById(R.id.play_pause_button)
        var currentTime: TextView = itemView.findViewById(R.id.currentTime)
        var likecount: TextView = itemView.findViewById(R.id.likecount)
        var totalDuration: TextView = itemView.findViewById(R.id.totalDuration)


    }


    /**
     * Throws while messages is null.
     */
    override fun getItemCount(): Int {
        return messages!!.size
    }


    /**
     * Rebinds the row at position. A null position throws at the !!, and an out-of-range one
     * throws at the list lookup before any notify.
     */
    fun messageSend(position: Int?) {
        val message = messages!![position!!]
        notifyItemChanged(position)
    }

    /**
     * Like messageSend, this rebinds the row and throws on a null or out-of-range position.
     */
    fun messageError(position: Int?) {
        val message = messages!![position!!]
        notifyItemChanged(position)
    }




    // outcoming message
    inner class outcommingViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {


        /**
         * This holder holds only the text and time views of a row.
         */
        var messageText: TextView = itemView.findViewById(R.id.messageText)
        var messageTime: TextView = itemView.findViewById(R.id.messageTime)


    }

    /**
     * Replaces the first entry with the same id and rebinds only that row. Matching is by id, not
     * equality, and a message with no match leaves the list unchanged.
     */
    fun findAndReplace(message: ChatMessage) {
        if (messages != null) for ((i, item) in messages!!.withIndex()) {

            if (item.id == message.id) {


                messages!!.set(i, message)
                notifyItemChanged(i)
                return;
            }
        }
    }

    /**
     * Removes the first entry with a matching id. Returning right after the removal keeps the
     * iterator from taking another step, which could throw ConcurrentModificationException. Unlike
     * remove(position), the rows below are not rebound.
     */
    fun removeMessage(message: ChatMessage) {
        if (messages != null) for ((i, item) in messages!!.withIndex()) {

            if (item.id == message.id) {

                messages!!.remove(item)
                notifyItemRemoved(i)
                return;
            }
        }
    }


    /**
     * For each row whose id is in messagesids, adds the viewer looked up by id to seenByUsers and
     * rebinds the row, which can turn check2 on. The break stops after one match per row. A
     * repeated call adds the same viewer again, and an unknown viewer id still rebinds the row
     * without adding anything.
     */
    fun addViewsToMultipleMessages(id: Int, messagesids: List<Int>) {
        if (messages != null) for ((i, item) in messages!!.withIndex()) {
            for (messageid in messagesids) {
                if (item.id == messageid) {
                    var user: ChatUser? = TopicAdapter.getUserscomplete().get(id)

                    if (user != null) {
                        item.seenByUsers.add(user)
                    }


                    notifyItemChanged(i)
                    break;
                }
            }

        }


    }

    fun sendChatMessage(message: ChatMessage, position: Int?) {


    }
}
