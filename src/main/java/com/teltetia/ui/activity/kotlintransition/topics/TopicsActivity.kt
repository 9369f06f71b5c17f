package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.flyco.tablayout.CommonTabLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.R
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel

/**
 * The MESSAGES tab: the user's chat channels, kept current by the socket events. The main
 * screen's floating button starts a new topic with the participants picker, and its messageTools
 * icon opens the chat settings. Loading the user scope fills TopicAdapter's shared state, which
 * the other topic screens read.
 */
class TopicsActivity : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, Reloadable {

    var viewModel = TopicsViewModel()
    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var emptyView: TextView
    lateinit var adapter: TopicAdapter
    /**
     * True once a scope with a non-empty tree has arrived, i.e. there is someone to write to.
     */
    var chatAvailable = false

    companion object {
        /**
         * The channel TopicDetailsActivity showed last; the list marks it read when it comes back.
         */
        var currentTopicId = -1
        /**
         * Unread chat messages of the user, shown on the messages tab's badge.
         */
        var unreadMessage = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_topics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.emptyView)
        adapter = TopicAdapter(ArrayList(), requireContext())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener(this)

        requireActivity().findViewById<ImageView>(R.id.messageTools)?.let {
            it.setImageResource(R.drawable.parametres)
            it.setOnClickListener { v ->
                startActivity(Intent(v.context, TopicSettingsActivity::class.java))
            }
        }

        viewModel.topicsScope.observe(viewLifecycleOwner) { scope ->
            if (scope != null) {
                TopicAdapter.userscope = scope
                TopicAdapter.userscomplete.clear()
                scope.chatUser.users?.forEach { TopicAdapter.userscomplete[it.id] = it }
            }
        }
        viewModel.chatActivationfailed.observe(viewLifecycleOwner) {
            chatAvailable = it == true
        }
        viewModel.channel.observe(viewLifecycleOwner) { channels ->
            swipeRefreshLayout.isRefreshing = false
            if (channels != null) {
                val list = channels.filterNotNull()
                keepUsers(list)
                adapter.addAll(list)
            }
            emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        viewModel.singleChannel.observe(viewLifecycleOwner) { channel ->
            if (channel != null) {
                keepUsers(listOf(channel))
                adapter.update(channel)
                emptyView.visibility = View.GONE
            }
        }
        // New, edited and deleted messages all arrive here; whatever the row can't take from the
        // message alone is fetched again with its channel.
        viewModel.messagereceivedListener.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                if (!adapter.messageReceived(message)) {
                    viewModel.getAChannel(message.chatChannelId)
                }
                showBadge()
            }
        }
        viewModel.socketInitiate.observe(viewLifecycleOwner) {
            if (it == true) listen()
        }
    }

    /**
     * TopicDetailsActivity and the news tab put their own listeners on the socket's events, so
     * the list puts its listeners back each time it is shown.
     */
    private fun listen() {
        viewModel.detectNewMessagesOnChannels()
        viewModel.detectMessagesDeletedOnChannels()
        viewModel.detectMessageChange()
    }

    private fun keepUsers(channels: List<Channel>) {
        channels.forEach { channel ->
            channel.users?.forEach { TopicAdapter.users[it.id] = it }
        }
    }

    private fun showBadge() {
        if (MainActivity.hasMessageTab) {
            val navigationBar = activity?.findViewById<CommonTabLayout>(R.id.navigationBar)
            if (unreadMessage > 0) navigationBar?.showMsg(1, unreadMessage) else navigationBar?.hideMsg(1)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) reload()
    }

    override fun onRefresh() {
        viewModel.getUserScope()
        viewModel.getChannels()
    }

    override fun reload() {
        adapter.markRead(currentTopicId)
        currentTopicId = -1
        if (WebSocket.mSocket == null) {
            viewModel.initSocketIo()
        } else {
            listen()
        }
        onRefresh()
    }

    override fun animateFAB(floatingActionButton: FloatingActionButton?) {
        if (MainActivity.currentFragment is TopicsActivity) {
            MainActivity.setFloatingActionButton(View.OnClickListener { v ->
                v.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                if (chatAvailable) {
                    startActivity(Intent(v.context, TopicParticipantsActivity::class.java))
                } else {
                    Toast.makeText(v.context, getString(R.string.topics_unavailable), Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
