/*
 * Shows the list of blocked contacts, fed by a view model whose LiveData fills a RecyclerView
 * adapter. onCreate binds the views, registers the observer and then starts the first load.
 * Pull-to-refresh runs the same load. The spinner is switched on before each request and switched
 * off whenever the observer receives a value.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.UserBlockedAdapter

class TopicUsersBlocked: BaseActivity(), SwipeRefreshLayout.OnRefreshListener {


    var topicUsersBlockedViewModel = TopicUsersBlockViewModel()
    /**
     * Built with the same view model instance as the field above, so the adapter and the activity
     * share it.
     */
    var adapter = UserBlockedAdapter(ArrayList(), topicUsersBlockedViewModel)

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recycler: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topic_blocked_users_activity)

        initCustomActionBar(
            "Liste des contacts bloqués",
            true,
            this
        )

        // Must run before observing and loading, because both touch the lateinit swipeRefresh,
        // which would throw if it were still unset.
        binding()


        topicUsersBlockedViewModel.usersBlocked.observe(this, androidx.lifecycle.Observer {


            // The spinner stops even when the value is null, in which case nothing is added.
            swipeRefresh.isRefreshing = false
            when(it != null){
                true -> {
                    adapter.addAll(it)
                }
                else -> {

                }
            }

        })

        // Called after the observer is registered, so the activity is already subscribed when the
        // load begins.
        loadBlockedUser()

    }

    private fun loadBlockedUser() {

        swipeRefresh.isRefreshing = true
        topicUsersBlockedViewModel.loadBlockedUser()

    }

    private fun binding() {
        swipeRefresh = findViewById(R.id.swipeRefresh)
        recycler = findViewById(R.id.recycler)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        swipeRefresh.setOnRefreshListener(this)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home-> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pull-to-refresh reuses the initial load path, so the spinner handling stays the same.
     */
    override fun onRefresh() {
        loadBlockedUser()
    }
}
