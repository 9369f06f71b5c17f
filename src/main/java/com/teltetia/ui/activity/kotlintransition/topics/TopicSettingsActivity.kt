/*
 * Shows a chat settings screen with one switch, whose meaning depends on the current user's role.
 * For guardians it turns chat on or off; for other users it sets whether other families can
 * contact them. The switch starts from the shared options in TopicAdapter.userscope. Each toggle
 * sends the new option pair through the view model and updates the title at once, and a false
 * result from the view model flips the switch back. The old-messages card exports the returned
 * history to a CSV file, and the block card opens the blocked-users list only when someone is
 * blocked.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.teltetia.R
import com.teltetia.data.model.User
import com.teltetia.global.Global
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.util.CsvWriter

class TopicSettingsActivity : BaseActivity() {

    /**
     * Obtained through a ViewModelProvider, so this instance survives a configuration change and
     * its coroutines end when the activity is finally destroyed.
     */
    lateinit var viewModel: TopicSettingViewModel

    /**
     * Holds the current option state, and its checked-change listener is where every option
     * request in this screen is sent.
     */
    lateinit var swich: Switch
    /** True while a refused change is undone, so the switch listener sends nothing. */
    private var reverting = false
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var oldMessages: CardView
    lateinit var activationLayout: CardView
    lateinit var blockLayout: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before binding() because the listeners and observers set up there use viewModel.
        viewModel = ViewModelProvider(this).get(TopicSettingViewModel::class.java)
        setContentView(R.layout.topic_setting_activity)
        initCustomActionBar(getString(R.string.topicparam), true, this)
        binding()
    }

    /**
     * Sets both header texts from the role and the switch state. Callers pass swich.isChecked, so
     * it must run after the switch has its new state.
     */
    fun initTitle(isGuardian: Boolean, activated: Boolean) {


        if (isGuardian) {
            if (activated) {
                title.text = getString(R.string.topicactivated)
                subtitle.text = getString(R.string.canbecontacted)
            } else {
                title.text = getString(R.string.topicdisactivated)
                subtitle.text = getString(R.string.cantbecontacted)
            }
        } else {
            if (activated) {
                title.text = getString(R.string.visiblefromfamilies)
                subtitle.text = getString(R.string.familycancontact)
            } else {
                title.text = getString(R.string.invisiblefromfamilizz)
                subtitle.text = getString(R.string.familiescantcontactme)
            }
        }
    }

    private fun binding() {

        blockLayout = findViewById(R.id.blockLayout)
        activationLayout = findViewById(R.id.activationLayout)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        swich = findViewById(R.id.swich)
        oldMessages = findViewById(R.id.oldMessages)
        // The role read here only decides the starting state and labels; the listener reads the
        // role again on each toggle.
        val user: User = Global.getInstance().userManager.currentAccount.user

        if (user.isGuardian) {
            // Chat shows as on only when options and jsonb both exist and isChatEnabled is true,
            // so missing options count as off.
            swich.isChecked =
                TopicAdapter.userscope.chatUser.chatUserOptions != null && TopicAdapter.userscope.chatUser.chatUserOptions.jsonb != null && TopicAdapter.userscope.chatUser.chatUserOptions.jsonb.isChatEnabled
            initTitle(true, swich.isChecked)
        } else {

            // For other users, missing options leave the switch in the state set by the layout.
            if (TopicAdapter.userscope.chatUser.chatUserOptions != null && TopicAdapter.userscope.chatUser.chatUserOptions.jsonb != null) {
                swich.isChecked = TopicAdapter.userscope.chatUser.chatUserOptions.jsonb.otherFamilyCanContactMe
            }

            initTitle(false, swich.isChecked)
        }

        oldMessages.setOnClickListener {
            viewModel.getOldMessage()
        }

        // Setting isChecked fires the checked-change listener, so a card tap sends the same
        // request as a direct tap on the switch.
        activationLayout.setOnClickListener {
            swich.isChecked = !swich.isChecked
        }

        blockLayout.setOnClickListener {
            // A null or empty prohibited list shows a toast instead of opening the list screen.
            if (TopicAdapter.userscope.chatUser.chatProhibitedUsers != null && TopicAdapter.userscope.chatUser.chatProhibitedUsers.size > 0) {
                val intent = Intent(it.context, TopicUsersBlocked::class.java)
                startActivity(intent)
            } else {
                Toast.makeText(this, getString(R.string.nonebloqued), Toast.LENGTH_LONG).show()
            }
        }

        // The request, toast and title all happen before the server answers; a refusal is undone
        // later by the optionChange observer.
        swich.setOnCheckedChangeListener { button, isChecked ->
            if (reverting) return@setOnCheckedChangeListener
            val user: User = Global.getInstance().userManager.currentAccount.user

            if (user.isGuardian) {

                if (isChecked) {
                    // Guardians always send otherFamilyCanContactMe as true, so only chatEnable
                    // follows the switch.
                    viewModel.changeUserOption(true, true);
                    Toast.makeText(
                        button.context,
                        getString(R.string.topicactivated),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    viewModel.changeUserOption(false, true)
                    Toast.makeText(
                        button.context,
                        getString(R.string.topicdisactivated),
                        Toast.LENGTH_LONG
                    ).show()
                }

                initTitle(true, swich.isChecked)

            } else {

                if (isChecked) {
                    // Non-guardians always send chatEnable as true, and the switch sets
                    // otherFamilyCanContactMe.
                    viewModel.changeUserOption(true, true)
                    Toast.makeText(
                        button.context,
                        getString(R.string.visiblefromfamilies),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    viewModel.changeUserOption(true, false)
                    Toast.makeText(
                        button.context,
                        getString(R.string.invisiblefromfamilizz),
                        Toast.LENGTH_LONG
                    ).show()
                }

                initTitle(false, swich.isChecked)
            }
        }

        viewModel.oldsmessages.observe(this, androidx.lifecycle.Observer {

            it?.let {
                CsvWriter().create_CSV_File(this, "old_messages", it)
                // The view model outlives a rotation, so the export is not replayed.
                viewModel.oldsmessages.value = null
            }
        })

        // A refused or failed change puts the switch and its title back and says so.
        viewModel.optionChange.observe(this, androidx.lifecycle.Observer { ok ->
            if (ok == false) {
                // Clearing the value first keeps a replayed false from flipping the switch again
                // when the observer reattaches after a rotation.
                viewModel.optionChange.value = null
                // The checked-change listener runs synchronously inside the isChecked setter, so
                // the flag is still true when it runs and is cleared right after.
                reverting = true
                // For example, a guardian turning chat off sends (false, true); if that yields
                // false, the switch goes back on and the title reads as activated again.
                swich.isChecked = !swich.isChecked
                reverting = false
                initTitle(Global.getInstance().userManager.currentAccount.user.isGuardian, swich.isChecked)
                Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // The home arrow acts like the back button, and the event is still passed on to
                // the superclass.
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
