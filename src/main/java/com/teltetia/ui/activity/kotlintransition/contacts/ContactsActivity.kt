/*
 * Shows a school's contacts as a paged, searchable list in a fragment. Scrolling near the end,
 * pull-to-refresh, reload and every search change each call the view model with the current page
 * and search text. The view model's LiveData answer arrives in onChanged, which clears the loading
 * and refreshing flags and hands the list to the adapter together with currentpage. currentpage
 * must therefore be set before each request, because the result is read against it. The nomore
 * flag stops paging after an empty later page, and isloading blocks repeat loads while one is
 * pending.
 */
package com.teltetia.ui.activity.kotlintransition.contacts

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.R
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.contacts.adapter.ContactAdapter
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel

class ContactsActivity : BaseFragment(),SwipeRefreshLayout.OnRefreshListener,
    Reloadable, Observer<List<ContactModel>>,SearchView.OnQueryTextListener {

    var contactViewModel=ContactViewModel()
    lateinit var recyclerView: RecyclerView
    lateinit var searchView: SearchView
     lateinit var adapter: ContactAdapter
    /**
     * This is the page last requested. It starts at 1 and is reset to 1 by refresh, reload and
     * each search.
     */
    var currentpage=1
    var searchString=""
     /**
      * This is recomputed on every result and is true only when a page after the first comes back
      * empty or null.
      */
     var nomore=false
     /**
      * This is true from loadMore until the next result arrives, so further scroll callbacks do
      * not start a second request.
      */
     var isloading=false
    lateinit var layoutManager: LinearLayoutManager
    lateinit var swipeRefreshlayout:SwipeRefreshLayout
    lateinit var onScrollListener:RecyclerView.OnScrollListener
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)
        adapter = ContactAdapter(ArrayList<ContactModel>(), requireContext())
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page when within 10 items of the end of the list
                if (layoutManager.findLastVisibleItemPosition() >= adapter.contactListFiltered.size- 10
                    && !isloading&&!nomore) {
                    // For example, with 30 contacts shown, reaching position 20 (30 - 10) loads
                    // the next page; with 5 contacts the threshold is -5, so any scroll triggers
                    // it.
                    loadMore()
                }
            }
        })
        swipeRefreshlayout.setOnRefreshListener(this)
        searchView.setOnQueryTextListener(this)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; the first
        // getContact call below delivers page 1 here through onChanged.
        contactViewModel._contact.observe(viewLifecycleOwner, this)
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)

    }
    private fun loadMore() {
        isloading = true
        currentpage++
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)
      }

    private fun bindView(view: View) {
        swipeRefreshlayout=view.findViewById(R.id.swipeRefresh)
        searchView=view.findViewById(R.id.searchView)
        recyclerView=view.findViewById(R.id.listview)
    }

    override fun onRefresh() {
        Log.e("Onrefres","Onrefresh")
        // The refresh indicator stays on until onChanged receives this page-1 result.
        currentpage=1
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)
    }

    override fun reload() {
        currentpage=1
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)
    }

    override fun animateFAB(floatingActionButton: FloatingActionButton?) {
        MainActivity.hideFloatingActionButton()
    }

    override fun onChanged(t: List<ContactModel>?) {
         isloading = false
        swipeRefreshlayout.isRefreshing=false
        // If page 3 returns empty, paging stops; if page 1 returns empty, this is false, so an
        // empty search does not block paging for the next search.
        nomore=(t.isNullOrEmpty()&&currentpage>1)
        if (t != null) {
            adapter.addAll(t,currentpage)
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        currentpage=1
        searchString = if (query.isNullOrEmpty()) "" else query
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every keystroke starts a new page-1 request, which drops the answer for earlier text.
        currentpage=1
        searchString = if (newText.isNullOrEmpty()) "" else newText
        contactViewModel.getContact(MainActivity.getCurrentSchoolId(getContext()), currentpage,searchString)
        return true
    }
}
