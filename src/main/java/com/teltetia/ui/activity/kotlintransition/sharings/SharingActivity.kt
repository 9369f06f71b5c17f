/*
 * Lets the user pick children and sections to share with, starting from ids passed in the
 * launching intent, and hands the picks back as the activity result. onCreate wires a view model
 * whose LiveData feeds the list adapter, which receives the two selection sets. Swipe refresh
 * reloads the data and the search box filters the adapter. Picking any menu item ends the activity
 * with the adapter's result intent.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity

class SharingActivity() :
    BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    Observer<List<SharingsViewObject>>,
    SearchView.OnQueryTextListener {
    /**
     * Extra keys under which the launching intent may pass the preselected ids.
     */
    companion object {
        val childrenIdsKey = "children"
        val sectionsIdsKey = "sections"
        val sharingString = "sharingString"
    }

    private lateinit var  sharingViewModel : SharingViewModel
    /**
     * Filled from the intent before the adapter is built, then passed to it in init.
     */
    private val childrenSelectedid: MutableSet<Int> = mutableSetOf()
    private val sectionSelectedid: MutableSet<Int> = mutableSetOf()

    private lateinit var  adapter : SharingAdapter

    private lateinit var recyclerview: RecyclerView
    private lateinit var  swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var  searchView: SearchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sharings)

        initViewModel()
        initActionbar()
        // getSelection must precede init so the adapter gets filled sets, and binding must precede
        // init because init uses the lateinit views.
        getSelection()
        binding()
        init()
        refresh()
    }

    private fun initActionbar() {
        initCustomActionBar(resources.getString(R.string.share_with), true, this)
    }

    private fun initViewModel() {
        val factory = SharingVMFactory(this@SharingActivity)
        sharingViewModel =  factory.getViewModel()
        // The activity is its own observer, so each emitted list arrives in onChanged.
        sharingViewModel._sharings.observe(this,this)
    }

    // Restores the children and sections already selected by the caller
    private fun getSelection() {
        val extras:Bundle? = this.intent.extras
        // A missing bundle or key yields null, and that set then stays empty.
        val childids = extras?.get(childrenIdsKey)
        val sectionids = extras?.get(sectionsIdsKey)

        if(childids != null )
            childrenSelectedid.addAll(childids as Collection<Int>)

        if(sectionids != null )
            sectionSelectedid.addAll(sectionids as Collection<Int>)
    }

    private fun init() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = SharingAdapter(mutableListOf(),childrenSelectedid,sectionSelectedid)
        recyclerview.adapter = adapter
        searchView.setOnQueryTextListener(this)
        swipeRefreshLayout.setOnRefreshListener(this)
    }


    private fun  binding() {
        recyclerview = findViewById<View>(R.id.recyclerview) as RecyclerView
        swipeRefreshLayout = findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        searchView = findViewById<View>(R.id.searchView) as SearchView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only confirm, returns RESULT_OK with the current selection.
        val childSelected = adapter.getResultIntent()
        setResult(Activity.RESULT_OK,childSelected)
        finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.confirm , menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun refresh() {
        sharingViewModel.getSharings()
    }

    override fun onRefresh() = refresh()

    /**
     * A null list keeps the shown data but still stops the refresh spinner.
     */
    override fun onChanged(dataset: List<SharingsViewObject>?) {
        if (dataset != null) {
            adapter.refreshDataSet(dataset)
        }
        swipeRefreshLayout.setRefreshing(false)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Filters on every keystroke.
        adapter.getFilter().filter(newText);
        return false
    }
}
