/*
 * Shows one chat topic's message thread and lets the user send text, a picked photo, video or
 * document, or a recorded voice clip, creating the topic first when none exists yet. Intent extras
 * decide between an existing topic and a new one: getIntentInfos fills channelid, participants and
 * userids, addObservers routes the view model's LiveData into the MessagesAdapter, and bindView
 * wires the input widgets. History pages and live events arrive through the view model, and live
 * events are filtered by channelid and by sender before they reach the adapter. Attachments go
 * through uploadFile to AwsUploadingSystem, whose transfer listener sets uploadFinished and, for
 * audio, sends the message itself. For a new topic, submit stores the text and asks for the
 * channel; the channel observer then loads messages and onChanged submits the stored text again.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.util.IOUtils
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordPermissionHandler
import com.devlomi.record_view.RecordView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltetia.R
import com.teltetia.data.model.User
import com.teltetia.data.model.Viewers
import com.teltetia.data.model.aws.AwsRole
import com.teltetia.global.Global
import com.teltetia.service.AwsUploadingSystem
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.MessagesAdapter
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.adapter.ViewerAdapter
import com.teltetia.util.FileUtil
import com.teltetia.util.ImportPhotos
import com.teltetia.util.PermissionUtil
import com.stfalcon.chatkit.messages.MessageInput

import droidninja.filepicker.FilePickerBuilder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own observer of message pages, so every list from the view model lands in onChanged,
 * and as the swipe-refresh listener, so a pull calls onRefresh.
 */
class TopicDetailsActivity : BaseActivity(), Observer<List<ChatMessage>>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Recipient ids sent to createChannel and CreateTopicActivity; the menu code treats a size of
     * exactly 2 as a two-person conversation.
     */
    private var userids = ArrayList<Int>()
    private var groupeids = ArrayList<Int>()
    private var schoolids = ArrayList<Int>()
    private var sectionsids = ArrayList<Int>()
    lateinit var toolbar: Toolbar
    /**
     * Text typed before the channel exists, held until the channel observer and onChanged send it
     * with submit.
     */
    private var saveText: String = ""
    /**
     * True while there is no channelid; cleared by the channel observer and recomputed from the
     * result of CreateTopicActivity.
     */
    var newTopic: Boolean = false
    /**
     * Request code for the CreateTopicActivity edit screen, checked in onActivityResult together
     * with RESULT_OK.
     */
    private val CHILDREN_AND_SECTIONS: Int = 521
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var floatingActionButton: FloatingActionButton
    /**
     * Output path for the audio recorder; the name is fixed, so each recording replaces the
     * previous file.
     */
    var fileName: String = ""
    lateinit var progressBar: ProgressBar
    /**
     * An empty string means no channel yet; a missing extra read through toString() becomes "null"
     * and is reset to empty wherever it is read.
     */
    var channelid: String = ""
    var channelName: String = ""
    /**
     * Compared with the current user's id as strings to decide menu visibility and whether the
     * info item opens the edit screen.
     */
    var ownerId: String = ""

    /**
     * Set by the new-message observer so the next onChanged appends the list at the end instead of
     * treating it as an older page.
     */
    var messageReceived = false
    /**
     * Role labels read in onCreate; showParticipants picks one of them when a staff member has no
     * job title.
     */
    var animateur: String = ""
    var directeur: String = ""
    var coordinator: String = ""
    var mother: String = ""
    var father: String = ""
    var sponsor: String = ""
    /**
     * List passed to ImportPhotos.importPhoto when the camera choice is tapped.
     */
    var imagePaths = ArrayList<String>()
    lateinit var canceledit: ImageView
    /**
     * Media attachment id returned by the upload role request, or -1 when nothing is attached;
     * submit sends it with the message and then resets it.
     */
    var currentMediaAttachmentId = -1
    lateinit var valide: ImageView
    lateinit var input: MessageInput
    lateinit var sendImage: Drawable
    lateinit var uploadprogress: ProgressBar
    /**
     * The adapter below is built with this same view model instance, so both work on one source of
     * data.
     */
    var topicsDetailViewModel = TopicDetailsViewModel()
    /**
     * Set when a recording finishes, so the transfer listener sends the audio message by itself
     * once the upload completes.
     */
    var uploadAudio = false
    lateinit var deleteicon: MenuItem
    lateinit var recyclerView: RecyclerView
    /**
     * Built during construction; bindView later hands it the input, cancel, record and attachment
     * views so it can drive edit mode.
     */
    var adapter: MessagesAdapter = MessagesAdapter(topicsDetailViewModel, ArrayList(), this)
    lateinit var recordButton: RecordButton
    lateinit var recordView: RecordView
    lateinit var adddoc: RelativeLayout
    lateinit var filename: TextView
    var recorder: MediaRecorder? = null
    /**
     * Relationship labels filled from string resources in onCreate.
     */
    var son2 = ""
    var daughter2 = ""
    var stepson = ""
    var stepmdaughter = ""
    var grandson = ""
    var granddaughter = ""
    var wife = ""
    var ayi = ""
    var tuteur = ""
    var husband = ""
    var legal = ""
    var other = ""
    var stepfather = ""
    var stepmother = ""
    var grandFather = ""
    var Grandmother = ""
    var nany = ""
    lateinit var childlayout: LinearLayout
    lateinit var contactsDetail: LinearLayout
    lateinit var filter: RelativeLayout
    lateinit var tempfileRecord: File
    /**
     * Becomes true only when a transfer reaches COMPLETED; submit will not send an attachment
     * while this is false.
     */
    var uploadFinished = false


    /**
     * Copied from the launching intent and passed on to createChannel and to the edit screen.
     */
    var answersOnlyVisibleByOwner: Boolean = false

    companion object {
        /**
         * Held in the companion object, so the list is shared by every instance of this screen;
         * getIntentInfos clears it for a new topic and replaces it from preferences for an
         * existing one.
         */
        var participants: ArrayList<ChannelUser> = arrayListOf()
    }

    /**
     * The order of steps matters: labels and the recording path come first, getIntentInfos sets
     * channelid and newTopic, initActionbar needs participants and channelName, and bindView must
     * assign swipeRefreshLayout before loadMessages uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages_new)
        animateur = resources.getString(R.string.teacher)
        directeur = resources.getString(R.string.director)
        coordinator = resources.getString(R.string.coordinator)
        val global: Global = Global.getInstance()
        // The app-variant flag on Global swaps the two parent labels for child-relation labels.
        if (global.isFamilizzApp) {
            mother = resources.getString(R.string.Daughterof)
            father = resources.getString(R.string.sonof)
        } else {
            mother = resources.getString(R.string.motherof)
            father = resources.getString(R.string.fatherof)
        }
        son2 = getString(R.string.son2)
        daughter2 = getString(R.string.daughter2)
        stepson = getString(R.string.stepson)
        stepmdaughter = getString(R.string.stepmdaughter)
        grandson = getString(R.string.grandson)
        granddaughter = getString(R.string.granddaughter)
        ayi = getString(R.string.ayi)
        tuteur = getString(R.string.tuteur)
        husband = getString(R.string.husband)
        wife = getString(R.string.wife)
        legal = getString(R.string.relation_legal_guardians)
        sponsor = resources.getString(R.string.sponsor)
        other = getString(R.string.relation_other)
        stepfather = getString(R.string.stepfather)
        stepmother = getString(R.string.stepmother)
        grandFather = getString(R.string.grandfather)
        Grandmother = getString(R.string.grandmother)
        nany = getString(R.string.nany)
        fileName = ("${externalCacheDir!!.absolutePath}/audiorecordtest.mp3")
        // Registers this screen's listener with AwsUploadingSystem before any upload can be
        // started from here.
        AwsUploadingSystem.listener = uploadTransferListener
        getIntentInfos()
        addObservers()
        initActionbar()
        bindView()
        // Only an existing topic has history to fetch; a new topic waits for the channel observer.
        if (channelid.isNotEmpty()) {
            loadMessages()
        }
    }

    /**
     * Declared after onCreate but initialized during construction, as all Kotlin property
     * initializers are, so it already exists when onCreate registers it.
     */
    var uploadTransferListener: TransferListener = object : TransferListener {
        // A batch is complete when the count of succeeded ids equals the count of started ids;
        // with one file, one COMPLETED event gives 1 / 1 and finishes the batch.
        override fun onStateChanged(id: Int, state: TransferState) {
            // Hidden on every state change and shown again only on completion, so the check mark
            // never shows during an upload.
            valide.visibility = View.INVISIBLE
            Log.e("transfertstate $id", "$id" + "state : ${state.name}")
            if (state == TransferState.COMPLETED) {
                AwsUploadingSystem.UploadSucceded.add(id)
                uploadFinished = true
                uploadprogress.visibility = View.GONE
                valide.visibility = View.VISIBLE
            }
            // The same bar is rescaled to bytes in onProgressChanged; here it is set to the number
            // of started uploads.
            uploadprogress.max = AwsUploadingSystem.UploadStart.size
            Log.e("RESTANT:", "${AwsUploadingSystem.UploadSucceded.size} / ${AwsUploadingSystem.UploadStart.size}")
            if (AwsUploadingSystem.UploadSucceded.size == AwsUploadingSystem.UploadStart.size) {
                AwsUploadingSystem.uploadCompleted()
                uploadprogress.visibility = View.GONE
                valide.visibility = View.VISIBLE
                uploadFinished = true
                // For a voice clip the message is sent without user action; the single space
                // passes submit's empty-text check when the topic is still new.
                if (uploadAudio) {
                    uploadAudio = false
                    recordView.visibility = View.GONE
                    submit(" ")
                }
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            Log.e("transfert$id", "$id" + "voila : $bytesCurrent on / $bytesTotal")
            // The bar counts bytes; for example 250000 of 1000000 bytes shows it a quarter full.
            uploadprogress.max = bytesTotal.toInt()
            uploadprogress.isIndeterminate = false
            uploadprogress.progress = bytesCurrent.toInt()
        }

        // Errors are logged and the pending attachment is dropped, so submit no longer waits on
        // it.
        override fun onError(id: Int, exception: java.lang.Exception) {
            Log.e("error$id", "$id" + "error : ")
            uploadprogress.visibility = View.GONE
            adddoc.visibility = View.GONE
            currentMediaAttachmentId = -1
            uploadAudio = false
        }
    }

    /**
     * Reads the launch extras; getStringExtra gives null for a missing key, and toString() turns
     * that into the text "null", which is compared against below.
     */
    private fun getIntentInfos() {
        channelid = intent?.getStringExtra("channelId").toString()
        if (channelid.equals("null")) {
            channelid = ""
        }
        // Records this topic's id on TopicsActivity; toInt() requires channelid to be numeric
        // here.
        if (channelid.isNotEmpty()) {
            TopicsActivity.currentTopicId = channelid.toInt()
        }
        answersOnlyVisibleByOwner = intent?.getBooleanExtra("answersOnlyVisibleByOwner", false)!!
        if (channelid.isEmpty()) {
            newTopic = true
        }
        channelName = intent?.getStringExtra("channelName").toString()
        ownerId = intent?.getStringExtra("ownerId").toString()
        val intArrayList = intent.getIntegerArrayListExtra("userids")
        if (channelName.equals("null")) {
            channelName = ""
        }
        if (channelid.equals("null")) {
            channelid = ""
        }
        if (ownerId.equals("null")) {
            ownerId = ""
        }
        // For a new topic each given id is looked up in TopicAdapter.userscomplete; the id is kept
        // in userids even when the lookup fails or throws.
        if (newTopic) {
            participants.clear()
            if (intArrayList != null) {
                intArrayList.forEach { integer ->
                    try {
                        val user = TopicAdapter.userscomplete[integer]?.fromUserTochanelUser()
                        if (user != null) {
                            participants.add(user)
                        }
                    } catch (t: Throwable) {
                    }
                    userids.add(integer)
                }
            }
            // The current user is appended only when at least one recipient was given; for extras
            // [12, 34] and current user 7, userids becomes [12, 34, 7].
            if (userids.isNotEmpty()) {
                val id = Global.getInstance().userManager.currentAccount.user.id
                val parseInt = Integer.parseInt(id)
                userids.add(parseInt)
                try {
                    val user = TopicAdapter.userscomplete[parseInt]?.fromUserTochanelUser()
                    if (user != null) {
                        participants.add(user)
                    }
                } catch (t: Throwable) {
                }
            }
        }
        // An existing topic takes its participants from a JSON list of ChannelUser stored under
        // "users" in the default shared preferences; if nothing is stored, Gson returns null and
        // the shared list keeps its previous contents.
        if (!newTopic) {
            val gson = Gson()
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
            val json = sharedPrefs.getString("users", null)
            val collectionType = object : TypeToken<ArrayList<ChannelUser>>() {}.type
            val mUsers: ArrayList<ChannelUser>? = gson.fromJson(json, collectionType)
            if (mUsers != null) {
                participants = mUsers
            }
            participants.forEach {
                userids.add(it.id)
            }
        }
    }


    /**
     * Attaches every observer before the listen calls start the live events.
     */
    private fun addObservers() {
        topicsDetailViewModel.messages.observe(this, this)
        // Fires after createChannel succeeds: it switches the screen to existing-topic mode,
        // rebuilds participants from the channel's users, shows the delete item, and sets
        // needsubmit so the first page of messages triggers sending the saved text.
        topicsDetailViewModel.channel.observe(this) {
            if (it != null) {
                channelid = it.id.toString()
                newTopic = false
                participants.clear()
                it.users?.forEach { it ->
                    try {
                        val user = TopicAdapter.userscomplete[it.id]?.fromUserTochanelUser()
                        if (user != null) {
                            participants.add(user)
                        }
                    } catch (t: Throwable) {
                    }
                }
                // deleteicon is assigned only in the new-topic branch of onCreateOptionsMenu,
                // which is the branch active while this observer can first fire.
                deleteicon.isVisible = true
                needsubmit = true
                loadMessages()
            }
        }
        // Expects a JSON object holding an Int viewedBy and a messageIds array; a missing key or
        // wrong type is swallowed and nothing is updated.
        topicsDetailViewModel.messageViewedListener.observe(this) {
            if (it != null) {
                try {
                    val userId = (it.get("viewedBy")) as Int
                    val messagesIds = ArrayList<Int>()
                    val jsonArray = it.getJSONArray("messageIds")
                    for (index in 0 until jsonArray.length()) {
                        messagesIds.add((jsonArray.get(index) as Int))
                    }
                    adapter.addViewsToMultipleMessages(userId, messagesIds)
                } catch (t: Throwable) {
                }
            }

        }
        // Ignores the user's own messages and messages for other channels, then fetches everything
        // after the adapter's last message id.
        topicsDetailViewModel.messagereceivedListener.observe(this) {
            if (it != null) {
                if ("${it.ownerUserId}" != Global.getInstance().userManager.currentAccount.user.id) {
                    if ("${it.chatChannelId}" == channelid) {
                        messageReceived = true
                        loadNewMessages()
                    }
                }
            }

        }

        // Removal from the adapter happens only for other users' deletions in this channel.
        topicsDetailViewModel.messagerdeletedListener.observe(this) {
            if (it != null) {
                if ("${it.ownerUserId}" != Global.getInstance().userManager.currentAccount.user.id) {
                    if ("${it.chatChannelId}" == channelid) {
                        adapter.removeMessage(it)
                    }
                }
            }
        }

        topicsDetailViewModel.messageEditedListener.observe(this) {
            if (it != null) {
                if ("${it.ownerUserId}" != Global.getInstance().userManager.currentAccount.user.id) {
                    if ("${it.chatChannelId}" == channelid) {
                        adapter.findAndReplace(it)
                    }
                }
            }
        }

        // Unlike edits and deletions, reactions are applied even when they come from the current
        // user.
        topicsDetailViewModel.messageReactionListener.observe(this) {
            if (it != null) {
                if ("${it.chatChannelId}" == channelid) {
                    adapter.findAndReplace(it)
                }

            }
        }
        // Clears the list and reloads history from the start after a block.
        topicsDetailViewModel.userBlocked.observe(this) {
            adapter.clear()
            if (channelid.isNotEmpty()) {
                loadMessages()
            }
        }


        topicsDetailViewModel.listenForMessageViewed()
        topicsDetailViewModel.listenForNewMessagesReceived()
        topicsDetailViewModel.listenForNewMessagesReceived()
        topicsDetailViewModel.listenForMessageDeleted()
        topicsDetailViewModel.listenForMessageEdited()
        topicsDetailViewModel.listenForMessageReaction()
        // A sent message is appended and the list scrolls to its last item; a failed send is
        // reported.
        topicsDetailViewModel.newMessage.observe(this) {
            if (it != null) {
                adapter.add(it)
                recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            } else {
                Toast.makeText(this@TopicDetailsActivity, getString(R.string.retry), Toast.LENGTH_LONG).show()
            }
        }

        // A true value closes the screen after a toast; false or null shows the failure toast and
        // keeps the screen open.
        topicsDetailViewModel.deleteChannel.observe(this) {
            if (it == true) {
                Toast.makeText(this@TopicDetailsActivity, getString(R.string.topic_deleted), Toast.LENGTH_LONG).show()
                finish()
            } else {
                Toast.makeText(this@TopicDetailsActivity, getString(R.string.deleted_failed), Toast.LENGTH_LONG).show()
            }
        }

    }


    /**
     * Looks up the views, limits input to 2000 characters, and hands the adapter the widgets it
     * needs to switch into edit mode.
     */
    private fun bindView() {
        childlayout = findViewById(R.id.childlayout)

        adddoc = findViewById(R.id.docadd)
        filename = findViewById(R.id.filename)
        input = findViewById(R.id.input)
        recordView = findViewById(R.id.record_view)
        recordButton = findViewById(R.id.record_button)
        canceledit = findViewById(R.id.canceledit)
        recordButton.setRecordView(recordView)
        valide = findViewById(R.id.valide)
        uploadprogress = findViewById(R.id.uploadprogress)

        initAudioSystem()
        adddoc.visibility = View.GONE
        input?.inputEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2000))
        input?.inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // While an attachment row is shown, any text change re-enables the send button, which
            // can otherwise stay disabled with empty text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (adddoc.visibility == View.VISIBLE) {
                    input?.button?.isEnabled = true
                }
            }
        })

        // Tapping the attachment row drops the attachment: the send button is disabled if there is
        // no text, and the attachment id and upload flag are reset.
        adddoc.setOnClickListener {
            if (input?.inputEditText?.text?.length == 0) input?.button?.isEnabled = false
            adddoc.visibility = View.GONE
            currentMediaAttachmentId = -1
            uploadFinished = false
            valide.visibility = View.INVISIBLE
        }


        childlayout.visibility = View.GONE
        swipeRefreshLayout = findViewById(R.id.swipeRefresh)
        swipeRefreshLayout.setOnRefreshListener(this)
        childlayout.removeAllViews()
        progressBar = findViewById(R.id.progressBar)
        progressBar.visibility = View.GONE
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Keeps the input button's original drawable so submit can put it back after edit mode.
        sendImage = input?.button?.drawable!!
        adapter.sendImage = sendImage
        adapter.input = input
        adapter.canceledit = canceledit
        adapter.record = recordButton
        adapter.mediaattachmentLayout = adddoc
        // The attachment button opens the source picker sheet.
        input.setAttachmentsListener(MessageInput.AttachmentsListener {
            showSelector()
        })
        // Every send goes through submit, whose Boolean result is returned to the MessageInput
        // listener.
        input?.setInputListener { submit(it) }
        toolbar = findViewById(R.id.toolbar)
        // The toolbar view is hidden; initActionbar sets up the title bar instead.
        toolbar.visibility = View.GONE
    }

    /**
     * For an existing topic the delete item starts visible and is hidden unless the current user
     * owns the topic, and add-recipients is always hidden; the owner's role can then show delete
     * again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater

        inflater.inflate(R.menu.message_detail_menu, menu)
        if (!newTopic) {
            val deleteItem = menu.findItem(R.id.delete_topic)
            val add = menu.findItem(R.id.add_recipients)
            deleteItem.setVisible(true)

            val id = Global.getInstance().userManager.currentAccount.user.id
            add.setVisible(false)
            if (ownerId != id) {
                deleteItem.setVisible(false)
                add.setVisible(false)
            }
            val owner = TopicAdapter.userscomplete[ownerId.toInt()]
            val user: User? = Global.getInstance().userManager.currentAccount.user

            // When the owner is a teacher, the owner's profile_cd decides which roles of the
            // current user may delete: 0 allows director, teacher, coordinator with a school or
            // sponsor; 2 allows director, coordinator or sponsor; 4 allows coordinator or sponsor;
            // any other value allows sponsor only. For example, with an owner of profile_cd 2, a
            // non-owner teacher does not see delete.
            owner?.type?.let {
                if ("teacher" == it.lowercase(Locale.getDefault())) {
                    if (owner.account?.profile_cd == 0) {
                        if (user?.isDirector == true || user?.isTeacher == true || user?.isCoordinatorAndHasSchool == true || user?.isSponsor == true) {
                            deleteItem?.setVisible(true)
                        }
                    }
                }
                if ("teacher" == it.lowercase(Locale.getDefault())) {
                    if (owner.account?.profile_cd == 2) {
                        if (user?.isDirector == true || user?.isCoordinatorAndHasSchool == true || user?.isSponsor == true) {
                            deleteItem?.setVisible(true)

                        }
                    }
                }
                if ("teacher" == it.lowercase(Locale.getDefault())) {
                    if (owner.account?.profile_cd == 4) {
                        if (user?.isCoordinatorAndHasSchool == true || user?.isSponsor == true) {
                            deleteItem?.setVisible(true)

                        }
                    }
                }
                if ("teacher" == it.lowercase(Locale.getDefault())) {
                    if (owner.account?.profile_cd != 4 && owner.account?.profile_cd != 0 && owner.account?.profile_cd != 2) {
                        if (user?.isSponsor == true) {
                            deleteItem?.setVisible(true)
                        }
                    }
                }
            }
            // A two-person conversation can always be deleted by either side.
            if (userids.size == 2) {
                deleteItem.setVisible(true)
            }
        } else {
            // For a new topic the delete item is kept in deleteicon so the channel observer can
            // show it once the channel exists.
            val deleteItem = menu.findItem(R.id.delete_topic)
            deleteicon = deleteItem
            deleteItem.setVisible(false)
            val add = menu.findItem(R.id.add_recipients)

            add.setVisible(false)
            val infoItem = menu.findItem(R.id.info)
            infoItem.setVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before any menu action.
        hideSoftKeyboard()
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.delete_topic -> {
                deleteTopic()
            }

            // Two recipients means a private conversation, so only the participant list is shown;
            // the owner of a group whose participant count is not 2 gets the edit screen. For
            // example, userids of size 4 owned by the current user with 4 participants opens
            // CreateTopicActivity.
            R.id.info -> {
                item.isVisible = true
                if (userids.size != 2) {
                    val id = Global.getInstance().userManager.currentAccount.user.id
                    if (ownerId == id) {
                        //n'est PAS un message privée
                        if (participants.size != 2) {
                            val intent = Intent(this, CreateTopicActivity::class.java)
                            intent.putExtra("channelId", channelid)
                            intent.putExtra("ownerId", ownerId)
                            intent.putIntegerArrayListExtra("userIds", userids)
                            intent.putExtra("channelName", channelName)
                            intent.putExtra("answersOnlyVisibleByOwner", answersOnlyVisibleByOwner)
                            intent.putExtra("update", true)
                            // The result returns through onActivityResult with
                            // CHILDREN_AND_SECTIONS.
                            startActivityForResult(intent, CHILDREN_AND_SECTIONS)
                        } else {
                            showParticipants()
                        }

                    } else {
                        showParticipants()
                    }
                } else {
                    showParticipants()
                }


            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Stops and releases the adapter's audio player only when it is playing, and releases any
     * video view before leaving.
     */
    override fun onBackPressed() {
        if (adapter.mediaPlayer != null) {
            if (adapter.mediaPlayer!!.isPlaying) {
                adapter.mediaPlayer!!.stop()
                adapter.mediaPlayer!!.release()
                adapter.mediaPlayer = null
            }
        }
        if (adapter.videoview != null) {
            adapter.videoview!!.release()
        }
        super.onBackPressed()
    }

    /**
     * Asks for confirmation; the outcome arrives through the deleteChannel observer.
     */
    private fun deleteTopic() {
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm)
            .setMessage(resources.getString(R.string.wish_delete_topic))
            .setPositiveButton(
                R.string.ok
            ) { _, _ ->
                topicsDetailViewModel.deleteChannel(channelid)
            }.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }.show()

    }

    /**
     * Builds a bottom sheet listing participants; anyone not found in TopicAdapter.userscomplete
     * is left out of the list.
     */
    private fun showParticipants() {
        val context: Context = this@TopicDetailsActivity
        val views = LayoutInflater.from(context).inflate(R.layout.ppw_viewer, null)
        val ppwRecycler: RecyclerView = views.findViewById(R.id.recycler)
        ppwRecycler.layoutManager = LinearLayoutManager(context)
        val viewerslist = arrayListOf<Viewers>()
        for (user in participants) {
            val viewers = Viewers(
                user.id,
                user.firstname,
                user.lastname,
                user.avatar
            )
            val currentuser = TopicAdapter.userscomplete[user.id]
            if (currentuser != null) {
                // Non-guardians show their job title or, if it is empty, a role label chosen by
                // profile_cd: 2 director, 0 teacher, 4 coordinator, any other value sponsor;
                // guardians show the relation given by getRelation.
                val relation = if ("Guardian".lowercase(Locale.getDefault()) != currentuser
                        .type.lowercase(Locale.getDefault())
                ) {
                    if (currentuser.job_title.isNullOrEmpty()) {
                        var jobTitle = ""
                        if (currentuser.account?.profile_cd == 2) {
                            jobTitle = directeur
                        }
                        if (currentuser.account?.profile_cd == 0) {
                            jobTitle = animateur
                        }
                        if (currentuser.account?.profile_cd == 4) {
                            jobTitle = coordinator
                        }
                        if (currentuser.account?.profile_cd != 4 && currentuser.account?.profile_cd != 0 && currentuser.account?.profile_cd != 2) {
                            jobTitle = sponsor
                        }
                        jobTitle
                    } else {
                        currentuser.job_title
                    }
                } else {
                    topicsDetailViewModel.getRelation(context, currentuser)
                }
                viewers.job = relation
                viewerslist.add(viewers)
            }

        }
        val ppwAdapter = ViewerAdapter(viewerslist, context)
        ppwRecycler.adapter = ppwAdapter
        ppwAdapter.notifyDataSetChanged()
        val photoAndVideoDialog: BottomSheetDialog = BottomSheetDialog(context)
        photoAndVideoDialog.setContentView(views)
        photoAndVideoDialog.show()
        // The window background is made transparent after show so the sheet's own layout shapes
        // it.
        photoAndVideoDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Offers camera, video, document or cancel in a bottom sheet; each choice checks its
     * permissions first.
     */
    fun showSelector() {
        val context: Context = this@TopicDetailsActivity
        val views = LayoutInflater.from(context).inflate(R.layout.choose_document_type, null)
        val camera = views.findViewById<RelativeLayout>(R.id.cameralayout)
        val document = views.findViewById<RelativeLayout>(R.id.documentlayout)
        val cancel = views.findViewById<RelativeLayout>(R.id.cancellayout)
        val video = views.findViewById<RelativeLayout>(R.id.videolayout)
        val photoAndVideoDialog = BottomSheetDialog(context)
        // The dialog is dismissed only when the storage check passes.
        camera.setOnClickListener {

            if (PermissionUtil.checkSDPermission(this@TopicDetailsActivity)) {
                ImportPhotos.importPhoto(1, this, imagePaths)
                photoAndVideoDialog.dismiss()
            }

        }
        // Video needs both the storage check and CAMERA; if CAMERA is missing, permission is
        // requested and the sheet stays open, so the user must tap again after granting.
        video.setOnClickListener {
            if (PermissionUtil.checkSDPermission(this@TopicDetailsActivity)) {
                if (ContextCompat.checkSelfPermission(
                        this@TopicDetailsActivity,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this@TopicDetailsActivity, arrayOf(Manifest.permission.CAMERA), 206)
                } else {
                    photoAndVideoDialog.dismiss()
                    // One video only, without the image picker; the result comes back to
                    // onActivityResult under request code 103.
                    FilePickerBuilder.instance.setMaxCount(1).setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                        .enableVideoPicker(true)
                        .enableImagePicker(false)
                        .setCameraPlaceholder(R.drawable.ic_pic)
                        .enableCameraSupport(true).pickPhoto(this@TopicDetailsActivity, 103)
                }

            }

        }

        cancel.setOnClickListener { photoAndVideoDialog.dismiss() }
        // Without read-storage permission it only requests it; otherwise it opens the system
        // picker for any openable file, and the sheet is dismissed in both cases.
        document.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    this@TopicDetailsActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@TopicDetailsActivity,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    145
                )
            } else {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 1024)
            }
            photoAndVideoDialog.dismiss()
        }
        photoAndVideoDialog.setContentView(views)
        photoAndVideoDialog.show()
        photoAndVideoDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Releases and clears any recorder, so a later stopRecording finds null and does nothing;
     * audio playback is stopped only if playing.
     */
    override fun onPause() {
        recorder?.release()
        recorder = null
        if (adapter.mediaPlayer != null) {
            if (adapter.mediaPlayer!!.isPlaying) {
                adapter.mediaPlayer!!.stop()
                adapter.mediaPlayer!!.release()
                adapter.mediaPlayer = null
            }
        }
        if (adapter.videoview != null) {
            adapter.videoview!!.release()
        }
        super.onPause()
    }

    /**
     * Same cleanup as onPause, repeated for the case where the screen is destroyed directly; here
     * the audio player is released even when it is not playing.
     */
    override fun onDestroy() {
        if (adapter.mediaPlayer != null) {
            if (adapter.mediaPlayer!!.isPlaying) {
                adapter.mediaPlayer!!.stop()
            }
            adapter.mediaPlayer!!.release()
            adapter.mediaPlayer = null
        }
        if (adapter.videoview != null) {
            adapter.videoview!!.release()
        }
        recorder?.release()
        recorder = null
        super.onDestroy()
    }

    /**
     * Fetches messages newer than the adapter's last id; the list arrives in onChanged with
     * messageReceived set.
     */
    private fun loadNewMessages() {
        topicsDetailViewModel.getNewMessages(channelid, adapter.getlasMessageId())
    }

    /**
     * Fetches the page before the adapter's oldest id; the refresh spinner turns on here and off
     * in onChanged.
     */
    private fun loadMessages() {
        swipeRefreshLayout.isRefreshing = true
        topicsDetailViewModel.getOldsMessage(channelid, adapter.getoldestmessageId())
    }


    /**
     * Set by the channel observer and consumed once in onChanged to send the text held in
     * saveText.
     */
    private var needsubmit = false
    /**
     * Resets the edit-mode widgets first, then either validates and creates a new channel or
     * sends, edits or waits on an attachment for an existing one.
     */
    private fun submit(input: CharSequence): Boolean {

        this.input.button.setImageDrawable(sendImage)
        canceledit.visibility = View.GONE
        recordButton.visibility = View.VISIBLE
        val inputText: String = input.toString()
        // A new topic needs recipients and either text or an attachment; on failure the text is
        // restored and false is returned.
        if (newTopic) {
            adddoc.visibility = View.GONE
            if (userids.isEmpty()) {
                this.input?.inputEditText?.setText(inputText)
                Toast.makeText(this@TopicDetailsActivity, getString(R.string.add_recipients), Toast.LENGTH_LONG).show()
                return false
            } else if (inputText.isEmpty() && currentMediaAttachmentId == -1) {
                this.input?.inputEditText?.setText(inputText)
                Toast.makeText(this@TopicDetailsActivity, getString(R.string.messageHint), Toast.LENGTH_LONG).show()
                return false
            } else {
                // Nothing is sent here; the text is held until the channel exists and onChanged
                // calls submit again, by which time newTopic is false.
                saveText = inputText
                topicsDetailViewModel.createChannel(channelName, "", userids, answersOnlyVisibleByOwner)
            }
        } else {

            // In edit mode the edited text replaces the message at the stored position and id;
            // both are reset to -1 afterwards.
            if (adapter.editing) {
                adapter.editing = false
                if (adapter.editingposition >= 0 && adapter.editiongId >= 0) {
                    topicsDetailViewModel.editMessage(channelid, inputText, adapter.editingposition, adapter.editiongId)
                }
                adapter.notifyItemChanged(inputText)
                adapter.editiongId = -1
                adapter.editingposition = -1

            } else {
                // An attachment is sent only after its upload completed; until then the user sees
                // a wait message and the attachment stays pending.
                if (currentMediaAttachmentId != -1) {
                    if (!uploadFinished) {
                        Toast.makeText(this@TopicDetailsActivity, getString(R.string.wait_for_traitement), Toast.LENGTH_LONG).show()
                        return false
                    } else {
                        adddoc.visibility = View.GONE
                        topicsDetailViewModel.addMessage(channelid, inputText, currentMediaAttachmentId)
                        uploadFinished = false
                        currentMediaAttachmentId = -1
                    }
                } else {
                    topicsDetailViewModel.addMessage(channelid, inputText)
                }
            }
            // Runs after every existing-topic path; if an upload had finished but the edit path
            // ran instead, the pending attachment id is dropped here.
            if (uploadFinished) {
                currentMediaAttachmentId = -1
            }
            uploadFinished = false
        }
        return true
    }


    /**
     * Each step is null-safe, so a call with no active recorder does nothing.
     */
    fun stopRecording() {
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            Log.e("MPAndroidChart", "stop() failed")
        }
        recorder?.release()
        recorder = null
    }

    /**
     * Records microphone audio as 3GPP with the AMR narrowband encoder into fileName; the recorder
     * is stored only after start so stopRecording can reach it.
     */
    fun startRecording() {
        val mRecorder = MediaRecorder()
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mRecorder.setOutputFile(fileName)
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        try {
            mRecorder.prepare()
        } catch (e: IOException) {
            Log.e("MPAndroidChart", "prepare() failed")
            mRecorder.release()
            return
        }
        mRecorder.start()
        recorder = mRecorder

    }

    /**
     * Connects the record view to the recorder and gates it on microphone permission.
     */
    private fun initAudioSystem() {
        recordView.setRecordPermissionHandler(object : RecordPermissionHandler {
            override fun isPermissionGranted(): Boolean {
                // Before Android M permissions are granted at install time, so no check is needed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return true
                }
                var recordPermissionAvailable = ContextCompat.checkSelfPermission(
                    this@TopicDetailsActivity,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
                if (recordPermissionAvailable) {
                    return true
                }
                // Requests the permission and returns false, so this press does not start a
                // recording.
                ActivityCompat.requestPermissions(
                    this@TopicDetailsActivity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    0
                )
                return false
            }
        })
        recordView.setOnRecordListener(object : OnRecordListener {
            // Recording starts as soon as the record button is held.
            override fun onStart() {
                startRecording()
            }

            override fun onCancel() {
                stopRecording()
            }

            override fun onFinish(recordTime: Long, limitReached: Boolean) {
                stopRecording()
                // the recorded file is sent as a message once its upload completes
                tempfileRecord = File(fileName)
                // Makes the transfer listener send the message with submit once this upload
                // completes.
                uploadAudio = true
                uploadFile(tempfileRecord)
            }

            // Recordings under one second are stopped and not uploaded.
            override fun onLessThanSecond() {
                stopRecording()
            }
        })
    }


    /**
     * A new unnamed topic gets the create title; otherwise an empty name is replaced by the other
     * participant's full name, using the first participant unless that is the current user, then
     * the second. For example, participants [current user 7, Ana 12] give Ana's name.
     */
    private fun initActionbar() {
        if (channelName.isEmpty() && newTopic) {
            initCustomActionBar(resources.getString(R.string.create_topic), true, this)
        } else {
            if (channelName.isEmpty()) {
                if (participants.isNotEmpty()) {
                    val channelUser = participants[0]
                    if (channelUser.id != Global.getInstance().userManager.currentAccount.user.id.toInt()) {
                        channelName = channelUser.firstname + " " + channelUser.lastname
                    } else {
                        if (participants.size > 1) {
                            val channelUser = participants[1]
                            channelName = channelUser.firstname + " " + channelUser.lastname
                        }

                    }
                }
            }
            initCustomActionBar(channelName, true, this)
        }
    }


    /**
     * Hides the refresh spinner and decides where the list goes: with messages already shown and
     * no live message it is an older page, prepended without scrolling; a live message list is
     * appended; the first load fills the adapter. The last two scroll to the bottom.
     */
    override fun onChanged(it: List<ChatMessage>?) {
        swipeRefreshLayout.isRefreshing = false
        if (it != null) {
            if (adapter.messages!!.isNotEmpty() && !messageReceived) {
                adapter.addAllAtbegining(it)
            } else {
                if (messageReceived) {
                    messageReceived = false
                    adapter.addNewMessages(it)
                } else {
                    adapter.addAll(it)
                }
                if (adapter.itemCount > 0) {
                    recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
            // After the first page of a newly created channel, sends the text saved before the
            // channel existed.
            if (needsubmit) {
                needsubmit = false
                submit(saveText)
                saveText = ""
            }
        }
    }

    /**
     * Focuses the field before asking for the soft keyboard, since the request applies to the
     * focused view.
     */
    fun openKeyboard(editText: EditText?) {
        editText!!.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }


    /**
     * A new topic opens with the keyboard shown so the user can start typing.
     */
    override fun onResume() {
        if (newTopic) {
            openKeyboard(input.inputEditText)
        }
        super.onResume()
    }

    /**
     * Starts an AwsUploadingSystem with the given files and callback.
     */
    fun uploadAndSendAudio(compressFiles: ArrayList<File>, callback: Callback<AwsRole>) {
        AwsUploadingSystem(compressFiles, callback)
    }

    /**
     * Wraps the file in a list, runs it through CompressSystem, and asks for an upload role; on
     * success it stores the attachment id and uploads the first compressed file, with progress
     * reported to uploadTransferListener. Failures are only logged.
     */
    fun uploadFile(file: File) {
        val files: ArrayList<File> = arrayListOf()
        files.add(file)
        val compressFiles = AwsUploadingSystem.CompressSystem(files)
        AwsUploadingSystem(compressFiles, object : Callback<AwsRole> {
            override fun onFailure(call: Call<AwsRole>, t: Throwable) {
                Log.e("UploadFailure", "UploadFailure")
                uploadprogress.visibility = View.GONE
                adddoc.visibility = View.GONE
                Toast.makeText(this@TopicDetailsActivity, R.string.upload_file_failed, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AwsRole>, response: Response<AwsRole>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val role = response.body()!!
                        currentMediaAttachmentId = role.mediaAttachment.id
                        AwsUploadingSystem.Upload(role, compressFiles[0], this@TopicDetailsActivity)
                    }
                } else {
                    Log.e("UploadFailure", "UploadFailure22222")
                    uploadprogress.visibility = View.GONE
                    adddoc.visibility = View.GONE
                    Toast.makeText(this@TopicDetailsActivity, R.string.upload_file_failed, Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Results without data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // The edit screen returns updated recipients, id, name, owner and visibility flag;
            // newTopic is recomputed from the id, the title is rebuilt and history is reloaded
            // when a channel id exists.
            if (requestCode == CHILDREN_AND_SECTIONS && resultCode == Activity.RESULT_OK) {
                userids = data.getIntegerArrayListExtra("userids")!!
                channelid = data.getStringExtra("channelId").toString()
                if (channelid.equals("null")) {
                    channelid = ""
                }
                answersOnlyVisibleByOwner = data.getBooleanExtra("answersOnlyVisibleByOwner", false)
                channelName = data.getStringExtra("channelName").toString()
                ownerId = data.getStringExtra("ownerId").toString()

                if (channelName.equals("null")) {
                    channelName = ""
                }
                if (channelid.equals("null")) {
                    channelid = ""
                }
                if (ownerId.equals("null")) {
                    ownerId = ""
                }
                if (channelid.equals("null")) {
                    channelid = ""
                }
                newTopic = channelid.isEmpty()
                initActionbar()
                if (channelid.isNotEmpty()) {
                    loadMessages()
                }
            }
            // Takes only the first selected photo path, shows it in the attachment row and uploads
            // it.
            if (requestCode == ImportPhotos.REQUEST_CODE_IMPORT_IMAGE) {
                uploadprogress.visibility = View.VISIBLE
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                input.button.isEnabled = true
                if (photos != null) {
                    adddoc.visibility = View.VISIBLE
                    val path = photos[0]
                    val file = File(path)
                    filename.text = file.name
                    uploadFile(file)
                }
            }

            // Copies the chosen document's content stream into a temporary file named after the
            // document, then uploads that copy.
            if (requestCode == 1024) {
                val contentURI = data.data
                uploadprogress.visibility = View.VISIBLE
                adddoc.visibility = View.VISIBLE
                input.button.isEnabled = true
                var file: DocumentFile? = null
                if (contentURI != null) file = DocumentFile.fromSingleUri(this, contentURI)
                file?.let { filename.text = it.name }
                val inputStream = contentResolver.openInputStream(contentURI!!)
                val tempFile = FileUtil.getTempFile(file?.name)
                val fileOutputStream = FileOutputStream(tempFile)
                Log.e("longeur avant copie", tempFile.length().toString())
                inputStream.use { fileOutputStream.use { IOUtils.copy(inputStream, fileOutputStream) } }
                Log.e("longeur aprés copie", tempFile.length().toString())
                uploadFile(tempFile)

            }
            // The picker returns a URI string; its path component is used as the local file to
            // upload.
            if (requestCode == 103) {
                uploadprogress.visibility = View.VISIBLE
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")!!
                if (photos.size > 0) {
                    val parse = Uri.parse(photos[0])
                    val pathinfo = parse.path
                    val file = File(pathinfo)
                    adddoc.visibility = View.VISIBLE
                    input.button.isEnabled = true
                    filename.text = file.name
                    uploadFile(file)
                }
            }
        }
    }

    /**
     * A pull loads the next older page; a new topic has no history to load.
     */
    override fun onRefresh() {
        if (!newTopic) {
            loadMessages()
        }

    }
}
