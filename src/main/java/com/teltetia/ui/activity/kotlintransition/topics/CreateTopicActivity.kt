/*
 * Provides the screen that creates a new topic or edits an existing one's title, participants and
 * answer visibility. onCreate builds the adapter, binds the views and reads the launch extras
 * through getIntentInfos, which decides update mode. It then either jumps straight to
 * TopicDetailsActivity for a single participant, or asks the view model for participant objects
 * that arrive in onChanged and fill the adapter. On confirm, update mode calls updateChannel and
 * the updateSucceed observer returns a result intent. Create mode instead runs checkResults and
 * then create. The participant picker's reply re-enters through onActivityResult and
 * getIntentInfos.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltetia.R
import com.teltetia.global.Global
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.ParticipantsAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus

/**
 * The activity itself is the LiveData observer for the participant list, so onChanged below is
 * that callback.
 */
class CreateTopicActivity : BaseActivity(), Observer<List<SharingViewObjectPlus>> {

    lateinit var recyclerview: RecyclerView
    lateinit var adapter: ParticipantsAdapter

    lateinit var participantnb: TextView
    lateinit var titlecount: TextView
    lateinit var titleField: EditText
    lateinit var addParticipants: TextView
    lateinit var ouverte: RelativeLayout
    lateinit var opentitle: TextView
    lateinit var opensubtitle: TextView
    lateinit var swich: Switch
    lateinit var icon: ImageView
    /**
     * Request code for the participant picker; onActivityResult reacts only to results carrying
     * this code.
     */
    private val CHILDREN_AND_SECTIONS = 521
    /**
     * True when an existing channel is being edited; getIntentInfos sets it from the "update"
     * extra or from a non-empty channelId.
     */
    var update = false
    var viewmodel = CreateTopicViewModel()
    /**
     * Holds the inverse of the switch: true means closed, where only the owner sees answers.
     */
    var answersOnlyVisibleByOwner = false
    var userids = ArrayList<Int>()
    var channelId = ""
    var channelName = ""
    var ownerId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_topic_activity)
        // The adapter must exist before binding, which attaches it to the list and hands it the
        // participant count label.
        adapter = ParticipantsAdapter(this, ArrayList())
        binding()
        initActionbar()
        // Runs after binding because it writes into the title field, icon and labels; in update
        // mode it also replaces userids from the "userIds" extra.
        getIntentInfos(intent)
        // Only create mode takes the ids passed under userIdsKey, because update mode has already
        // loaded them in getIntentInfos.
        if (!update && intent != null && intent.getIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey) != null) {
            userids = intent.getIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey)!!
        }

        // With exactly one participant in create mode the form is skipped and details open
        // directly with the current user as owner; this activity is not finished.
        if (userids.size == 1 && !update) {
            val intent = Intent(this@CreateTopicActivity, TopicDetailsActivity::class.java)
            intent.putIntegerArrayListExtra("userids", userids)
            intent.putExtra("ownerId", Global.getInstance().userManager.currentAccount.user.id.toString())
            startActivity(intent)
        } else {
            // The built list is delivered asynchronously to onChanged.
            viewmodel.createSharingObjectList(userids, this)
            viewmodel.msharings.observe(this, this)
        }

        if (update) {
            // Registered only in update mode; a true value sends the edited state back to the
            // caller and closes the screen.
            viewmodel.updateSucceed.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // A failed update keeps the screen open with the user's edits.
                    if (t != true) {
                        Toast.makeText(this@CreateTopicActivity, R.string.error_network, Toast.LENGTH_LONG).show()
                        return
                    }
                    // Reuses the launching intent as result data, overwriting its extras; ids are
                    // read from sharingListFiltered under the lowercase key "userids".
                    val intent = this@CreateTopicActivity.intent
                    val userIds = ArrayList<Int>()
                    for (sharingViewObjectPlus in adapter.sharingListFiltered) {
                        userIds.add(sharingViewObjectPlus.id)
                    }
                    intent.putIntegerArrayListExtra("userids", userIds)
                    intent.putExtra("answersOnlyVisibleByOwner", answersOnlyVisibleByOwner)
                    intent.putExtra("channelName", titleField.text.toString())
                    intent.putExtra("channelId", channelId)
                    intent.putExtra("ownerId", Global.getInstance().userManager.currentAccount.user.id.toString())
                    Toast.makeText(this@CreateTopicActivity, this@CreateTopicActivity.resources.getString(R.string.conversation_mise_a_jour), Toast.LENGTH_LONG)
                        .show()
                    this@CreateTopicActivity.setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            })
        }
    }

    /**
     * Also called from onActivityResult with the picker's reply, so every field and view state
     * here is re-applied from whichever intent is passed.
     */
    private fun getIntentInfos(intent: Intent) {

        // getStringExtra gives null for a missing key and toString turns that into the text
        // "null", which is reset to empty; a missing channelId ends up as "".
        channelId = intent?.getStringExtra("channelId").toString()
        if ("null".equals(channelId)) {
            channelId = ""
        }

        // An explicit false "update" flag is still overridden when a channelId is present.
        update = intent.getBooleanExtra("update", false)
        if (!update) {
            update = channelId.isNotEmpty()
        }

        channelName = intent?.getStringExtra("channelName").toString()
        if ("null".equals(channelName)) {
            channelName = ""
        }

        ownerId = intent?.getStringExtra("ownerId").toString()
        if ("null".equals(ownerId)) {
            ownerId = ""
        }

        answersOnlyVisibleByOwner = intent.getBooleanExtra("answersOnlyVisibleByOwner", false)
        // A known name switches the action bar title and prefills the field with the cursor placed
        // at its end.
        if (channelName.isNotEmpty()) {
            initCustomActionBar("Conversation", true, this@CreateTopicActivity)
            titleField.setText(channelName)
            titleField.setSelection(titleField.text.length)
        }
        // In update mode the visibility header shows the stored setting and cannot be changed,
        // because the switch is hidden and the row's click listener is empty.
        if (update) {
            if (!answersOnlyVisibleByOwner) {
                icon.setBackground(resources.getDrawable(R.drawable.rounded_green_light))
                opentitle.text = resources.getString(R.string.discussion_ouverte)
                opensubtitle.text = resources.getString(R.string.tout_les_participants_voient_les_r_ponses)
            } else {
                opentitle.text = resources.getString(R.string.discussion_close)
                icon.setBackground(resources.getDrawable(R.drawable.rounded_red))
                opensubtitle.text = resources.getString(R.string.close_sub_title)
            }

            ouverte.setOnClickListener {
                // Intentionally does nothing
            }

            // Participants come from the camel-case "userIds" extra; when that extra is missing
            // the list stays empty.
            userids.clear()
            val tempIds = intent.getIntegerArrayListExtra("userIds")
            if (tempIds != null) {
                userids.addAll(tempIds)
            }
            adapter.setUserIdSet(userids)
            adapter.ownerId = ownerId
            addParticipants.visibility = View.VISIBLE
            swich.visibility = View.GONE
            // Sends the picker the channel, the title as currently typed and the adapter's id set;
            // its reply returns under CHILDREN_AND_SECTIONS.
            addParticipants.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@CreateTopicActivity, TopicParticipantsActivity::class.java)
                    intent.putExtra("channelId", channelId)
                    channelName = titleField.text.toString()
                    intent.putExtra("channelName", channelName)
                    val userIds = ArrayList<Int>()
                    userIds.addAll(adapter.userIdsSet.toMutableList())
                    intent.putIntegerArrayListExtra("userIds", userIds)
                    if (update)
                        intent.putExtra("update", update)
                    startActivityForResult(intent, CHILDREN_AND_SECTIONS)
                }
            })
        } else {
            // INVISIBLE rather than GONE, so the button still takes up its layout space.
            addParticipants.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends the title only while the field is visible, and the owner is always the signed-in user;
     * details is started without finishing this screen.
     */
    private fun create() {
        val intent = Intent(this@CreateTopicActivity, TopicDetailsActivity::class.java)
        val userIds = ArrayList<Int>()
        for (sharingViewObjectPlus in adapter.sharingListFiltered) {
            userIds.add(sharingViewObjectPlus.id)
        }
        intent.putIntegerArrayListExtra("userids", userIds)
        intent.putExtra("answersOnlyVisibleByOwner", answersOnlyVisibleByOwner)
        if (titleField.visibility == View.VISIBLE) {
            intent.putExtra("channelName", titleField.text.toString())
        }

        intent.putExtra("ownerId", Global.getInstance().userManager.currentAccount.user.id.toString())
        startActivity(intent)
    }

    /**
     * A null argument throws at the first line; otherwise the field takes focus before the
     * keyboard is requested.
     */
    fun openKeyboard(editText: EditText?) {
        editText!!.requestFocus()
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun initActionbar() {
        initCustomActionBar(resources.getString(R.string.create_topic), true, this)
    }

    private fun binding() {
        recyclerview = findViewById(R.id.recyclerviewtopic)
        participantnb = findViewById(R.id.participantnb)
        titleField = findViewById(R.id.titleField)
        titlecount = findViewById(R.id.titlecount)
        titleField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter counts down from 40: with 12 characters typed it shows 28.
                titlecount.text = (40 - s.length).toString()
            }
        })
        addParticipants = findViewById(R.id.addParticipants)
        ouverte = findViewById(R.id.ouverte)

        // The keyboard is requested during binding, before the remaining header views are looked
        // up.
        openKeyboard(titleField)
        opentitle = findViewById(R.id.opentitle)
        opensubtitle = findViewById(R.id.opensubtitle)
        swich = findViewById(R.id.swich)
        icon = findViewById(R.id.icon)

        // Switch on means an open discussion, shown with the green icon; off means closed, with
        // the red icon.
        swich.setOnCheckedChangeListener { compoundButton, isChecked ->
            answersOnlyVisibleByOwner = !isChecked
            if (isChecked) {
                icon.setBackground(resources.getDrawable(R.drawable.rounded_green_light))
                opentitle.text = resources.getString(R.string.discussion_ouverte)
                opensubtitle.text = resources.getString(R.string.tout_les_participants_voient_les_r_ponses)
            } else {
                opentitle.text = resources.getString(R.string.discussion_close)
                icon.setBackground(resources.getDrawable(R.drawable.rounded_red))
                opensubtitle.text = resources.getString(R.string.close_sub_title)
            }
        }
        // The adapter gets the count label directly.
        adapter.nbparticipants = participantnb
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }

    /**
     * Checks stop at the first failure with a toast: a visible empty title fails, and so does an
     * adapter with no items.
     */
    fun checkResults(): Boolean {
        if (titleField.visibility == View.VISIBLE) {
            val charSequence = titleField.text
            if (charSequence == null || charSequence.length == 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.title_not_null),
                    Toast.LENGTH_LONG
                ).show()
                return false
            }
        }

        if (adapter.itemCount == 0) {
            Toast.makeText(
                this,
                resources.getString(R.string.add_recipients),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> onBackPressed()

            // The update path sends adapter.userIdsSet and the raw title without running
            // checkResults; the create path validates first.
            R.id.confirm -> if (update || channelId.isNotEmpty()) {
                val userIds = ArrayList<Int>()
                userIds.addAll(adapter.userIdsSet)
                val name = titleField.text.toString()
                // The visibility flag comes from the intent; in update mode the switch is hidden.
                viewmodel.updateChannel(channelId, userIds, name, answersOnlyVisibleByOwner)
            } else {
                if (checkResults()) create()
            }

        }
        // Every item, handled or not, still falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.confirm, menu)
        val confirmItem = menu?.findItem(R.id.confirm)
        // Only the confirm label changes between modes; its click handling is in
        // onOptionsItemSelected.
        if (update && confirmItem != null) {
            confirmItem.title = getString(R.string.update_third)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A null list is ignored but the label still refreshes; with 3 items it reads "3
     * participants", with two spaces.
     */
    override fun onChanged(t: List<SharingViewObjectPlus>?) {
        t?.let { adapter.addAll(it) }
        participantnb.text = adapter.getItemCount().toString() + "  " + resources.getString(R.string.participants)
    }

    /**
     * A non-OK result or a missing data intent leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == CHILDREN_AND_SECTIONS) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker's reply is parsed like a fresh launch and the list is rebuilt;
                // LiveData accepts re-registering the same observer with the same owner.
                getIntentInfos(data)
                viewmodel.createSharingObjectList(userids, this)
                viewmodel.msharings.observe(this, this)
            }
        }
    }
}
