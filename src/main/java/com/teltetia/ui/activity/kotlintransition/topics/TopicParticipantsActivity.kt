/*
 * Shows a pickable list of participants that can be narrowed by search text and by category check
 * boxes, then hands the chosen user ids on. onCreate reads the channel, preselected ids and
 * "update" flag from the intent, seeds the adapter's selection, observes ParticipantsVM, binds
 * views and calls refresh; the view model's list then arrives in onChanged and goes to the
 * adapter. Filter state lives in the adapter's flags, which the bottom-sheet boxes in showFilter
 * mirror and change; closing the sheet reapplies the adapter filter with the current query. On
 * confirm, the ids either start the adapter's result intent or go back to the caller as an
 * activity result.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.ParticipantsAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.SharingViewObjectPlus

import droidninja.filepicker.views.SmoothCheckBox

class TopicParticipantsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener,
    Observer<List<SharingViewObjectPlus>> {

    /**
     * Key names for extras; onCreate reads its own extras under literal keys such as "channelId"
     * and "userIds".
     */
    companion object {
        val userIdsKey = "user"
        val sectionsIdsKey = "sections"
        val schoolIdKey = "school"

        val groupeIdKey = "groupe"
    }

    /**
     * Submitting does nothing here and returns false; filtering already happens on every text
     * change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    /**
     * Each category listener copies its box into the matching adapter flag and unchecks the "tous"
     * box when the category is turned on. If all four categories end up on, "tous" is checked
     * again; for example, with families, pros and team on, checking director re-checks it.
     */
    private val familleCheckChange = object : SmoothCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
            adapter.familiesFilter = isChecked
            if (isChecked) {
                selectiontous.setChecked(false, false)
            }
            if (adapter.familiesFilter && adapter.prosFilter && adapter.equipefilter && adapter.directorfilter) {
                selectiontous.setChecked(true, false)
            }
        }
    }
    /**
     * Same rule as the family listener, applied to the pros flag.
     */
    private val proCheckCHange = object : SmoothCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
            adapter.prosFilter = isChecked
            if (isChecked) {
                selectiontous.setChecked(false, false)
            }
            if (adapter.familiesFilter && adapter.prosFilter && adapter.equipefilter && adapter.directorfilter) {
                selectiontous.setChecked(true, false)
            }

        }

    }
    /**
     * Same rule, applied to the team flag.
     */
    private val teamCheckChange = object : SmoothCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
            adapter.equipefilter = isChecked
            if (isChecked) {
                selectiontous.setChecked(false, false)
            }
            if (adapter.familiesFilter && adapter.prosFilter && adapter.equipefilter && adapter.directorfilter) {
                selectiontous.setChecked(true, false)
            }
        }
    }
    /**
     * Same rule, applied to the director flag.
     */
    private val directorCheckChange = object : SmoothCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
            adapter.directorfilter = isChecked
            if (isChecked) {
                selectiontous.setChecked(false, false)
            }
            if (adapter.familiesFilter && adapter.prosFilter && adapter.equipefilter && adapter.directorfilter) {
                selectiontous.setChecked(true, false)
            }
        }
    }
    /**
     * When true, confirm always returns a result and adds an "update" extra, even without a
     * channel id.
     */
    private var update: Boolean = false
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerview: androidx.recyclerview.widget.RecyclerView
    private lateinit var adapter: ParticipantsAdapter
    private lateinit var searchView: SearchView
    private lateinit var filter: RelativeLayout
    private lateinit var touslayout: RelativeLayout
    private lateinit var triIndicator: ImageView
    /**
     * Assigned only in showFilter. The category listeners, which use it, are also attached only
     * there.
     */
    private lateinit var selectiontous: SmoothCheckBox
    private lateinit var selectiondirector: SmoothCheckBox
    private lateinit var selectionteam: SmoothCheckBox
    private lateinit var selectionpro: SmoothCheckBox
    private lateinit var selectionfamille: SmoothCheckBox
    private lateinit var selectionall: SmoothCheckBox
/**
 * Supplies the participant list and the update outcome; refresh() asks it to rebuild the list.
 */
private var viewmodel  =ParticipantsVM()
    /**
     * Preselected user ids from the "userIds" extra, passed to the adapter before any list
     * arrives.
     */
    private var usersIds = ArrayList<Int>()

    /**
     * An empty channelId, together with update being false, sends confirm to the new-result path.
     */
    private var channelId = ""
    private var channelName = ""
    /**
     * A null list is ignored. A new list hides the sort indicator and the "tous" row and unchecks
     * select-all, so the UI matches an unfiltered view. The list is then passed to adapter.addAll.
     */
    override fun onChanged(t: List<SharingViewObjectPlus>?) {
        when (t) {
            null -> {
                return
            }
            else -> {
                triIndicator.visibility = View.INVISIBLE
                touslayout.visibility = View.GONE
                selectionall.isChecked = false
                adapter.addAll(t)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sharings)
        adapter = ParticipantsAdapter(this, ArrayList())
        // A missing extra becomes the text "null", which is treated as empty
        channelId = intent?.getStringExtra("channelId").toString()

if(channelId.compareTo("null")==0){
    channelId=""
}

        channelName = intent?.getStringExtra("channelName").toString()
        if(channelName.compareTo("null")==0){
            channelName=""
        }
        // The extra is null when absent, which leaves usersIds empty.
        val users = intent.getIntegerArrayListExtra("userIds")
        if (users != null) {
            usersIds.clear()
            this.usersIds.addAll(users.toList())
        }
        update = intent.getBooleanExtra("update", false)
        adapter.setUserIdSet(usersIds)
        viewmodel.sharingsList.observe(this, this)
        // Both outcomes show a toast and close the screen; a null value is treated as failure.
        viewmodel.updateSucceed.observe(this, Observer {
            if (it != null && it) {
                Toast.makeText(this@TopicParticipantsActivity, "La liste des participants à été mise à jour",Toast.LENGTH_LONG).show()
                finish()
            } else {
                Toast.makeText(this@TopicParticipantsActivity, "La mise à jour des participants à échoué",Toast.LENGTH_LONG).show()
                finish()
            }
        })

        // binding must run before init, because init uses the views that binding looks up. refresh
        // comes last because it touches swipeRefreshLayout.
        initActionbar()
        binding()
        init()
        this.refresh()
    }

    private fun initActionbar() {
        this.initCustomActionBar(resources.getString(R.string.share_with), true, this)
    }

    /**
     * Gives the adapter the select-all box before initallselector, then routes search and
     * pull-to-refresh events to this activity.
     */
    private fun init() {

        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        adapter.selectAll = selectionall
        adapter.initallselector()
        searchView.setOnQueryTextListener(this)
        swipeRefreshLayout.setOnRefreshListener(this)

    }

    private fun binding() {
        recyclerview = findViewById(R.id.recyclerview)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        searchView = findViewById(R.id.searchView)
        filter = findViewById(R.id.filter)
        filter.visibility = View.VISIBLE
        triIndicator = findViewById(R.id.triIndicator)
        touslayout = findViewById(R.id.touslayout)
        selectionall = findViewById(R.id.selectionall)
        // Tapping the whole "tous" row toggles the select-all box.
        touslayout.setOnClickListener {
            selectionall.setChecked(!selectionall.isChecked, false)
        }
        // The filter sheet is rebuilt on every tap.
        filter.setOnClickListener {
            showFilter()
        }

    }

    /**
     * Each call inflates a fresh bottom sheet and reassigns the five checkbox fields to its views,
     * so the category listeners always act on the current sheet's "tous" box. The boxes are then
     * restored from the adapter flags.
     */
    private fun showFilter() {

        val view = LayoutInflater.from(this).inflate(R.layout.choose_filter, null)

        val cancellayout = view.findViewById<RelativeLayout>(R.id.cancellayout)

        val tousLayout = view.findViewById<RelativeLayout>(R.id.tous)
        val familleLayout = view.findViewById<RelativeLayout>(R.id.famille)
        val proLayout = view.findViewById<RelativeLayout>(R.id.pro)
        val directorLayout = view.findViewById<RelativeLayout>(R.id.director)
        val teamLayout = view.findViewById<RelativeLayout>(R.id.team)

        selectiontous = view.findViewById(R.id.selectiontous)
        selectionfamille = view.findViewById(R.id.selectionfamille)
        selectionpro = view.findViewById(R.id.selectionpro)
        selectiondirector = view.findViewById(R.id.selectiondirector)
        selectionteam = view.findViewById(R.id.selectionteam)

        tousLayout.setOnClickListener {
            selectiontous.isChecked = !selectiontous.isChecked

        }
        familleLayout.setOnClickListener {
            selectionfamille.isChecked = !selectionfamille.isChecked

        }
        proLayout.setOnClickListener {
            selectionpro.isChecked = !selectionpro.isChecked

        }
        directorLayout.setOnClickListener {
            selectiondirector.isChecked = !selectiondirector.isChecked

        }

        teamLayout.setOnClickListener {
            selectionteam.isChecked = !selectionteam.isChecked

        }

        // The "tous" box sets allfilter. It detaches the four category listeners while it changes
        // those boxes, then reattaches them.
        selectiontous.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                adapter.allfilter = isChecked
                // Detach the category listeners so clearing them does not re-trigger this one
                selectionfamille.setOnCheckedChangeListener(null)
                selectionpro.setOnCheckedChangeListener(null)
                selectiondirector.setOnCheckedChangeListener(null)
                selectionteam.setOnCheckedChangeListener(null)

                // Checking "tous" clears every category in both the boxes and the adapter.
                // Unchecking it leaves the categories as they are.
                if(isChecked){
                    selectionfamille.isChecked = false
                    adapter.familiesFilter = false
                    selectionpro.isChecked = false
                    adapter.prosFilter = false
                    selectiondirector.isChecked = false
                    adapter.directorfilter = false
                    selectionteam.isChecked = false
                    adapter.equipefilter = false
                }


                selectionfamille.setOnCheckedChangeListener(familleCheckChange)
                selectionpro.setOnCheckedChangeListener(proCheckCHange)
                selectiondirector.setOnCheckedChangeListener(directorCheckChange)
                selectionteam.setOnCheckedChangeListener(teamCheckChange)
            }
        })

        // Each category listener is attached, then its box is set from the adapter flag it stands
        // for.
        selectionfamille.setOnCheckedChangeListener(familleCheckChange)

        selectionfamille.setChecked(adapter.familiesFilter, true)




        selectionpro.setOnCheckedChangeListener(proCheckCHange)


        selectionpro.setChecked(adapter.prosFilter, true)

        selectiondirector.setOnCheckedChangeListener(directorCheckChange)

        selectiondirector.setChecked(adapter.directorfilter, true)


        selectionteam.setOnCheckedChangeListener(teamCheckChange)

        selectionteam.setChecked(adapter.equipefilter, true)

        // "tous" is restored last, after the four category boxes.
        selectiontous.setChecked(adapter.allfilter, true)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)
        // Cancelling the sheet, by back or an outside tap, runs the same close logic as the cancel
        // row, so the filters are applied either way.
        dialog.setOnCancelListener { cancellayout.performClick() }
        dialog.show()

        cancellayout.setOnClickListener {
            // If no flag at all is set, the "tous" box is checked so that an empty choice does not
            // stay empty.
            if (!adapter.allfilter && !adapter.equipefilter && !adapter.directorfilter && !adapter.familiesFilter && !adapter.prosFilter) {
                selectiontous.isChecked = true
            }
            // The sort indicator is visible exactly when allfilter is off. For example, with only
            // pros set it shows.
            if (adapter.allfilter) {
                triIndicator.visibility = View.INVISIBLE
            } else {
                triIndicator.visibility = View.VISIBLE
            }


            // Reapplies the adapter filter with the current search text, so the new flags take
            // effect.
            adapter.filter.filter(searchView.query)
            // While a category filter is active, the "tous" row is shown and select-all is reset
            // to unchecked. Its listener is removed first, then initallselector sets the box up
            // again.
            if (triIndicator.visibility == View.VISIBLE) {
                touslayout.visibility = View.VISIBLE
                selectionall.setOnCheckedChangeListener(null)
                selectionall.isChecked = false
                adapter.initallselector()
            } else {
                touslayout.visibility = View.GONE
            }
            dialog.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {

                this.onBackPressed()
            }
            // Both branches refuse an empty selection with a toast.
            R.id.confirm -> {



                // With no channel and no update, a new screen starts from the adapter's intent and
                // this one stays open. Otherwise the ids go back to the caller as a result.
                if (channelId.isEmpty() && !update) {

                    if (adapter.userIdsSet.isNullOrEmpty()) {
                        Toast.makeText(this, "Vous devez choisir au moins un destinataire", Toast.LENGTH_LONG).show()
                    } else {
                        startActivity(adapter.getnewResultIntent(this))
                    }
                } else {
                    if (adapter.userIdsSet.isNullOrEmpty()) {
                        Toast.makeText(this, "Vous devez choisir au moins un destinataire", Toast.LENGTH_LONG).show()
                    } else {

                        val intent = Intent(this, CreateTopicActivity::class.java)
                        intent.putExtra("channelId", channelId)
                        intent.putExtra("channelName", channelName)

                        if (update) {
                            intent.putExtra("update", update)
                        }

                        // The selection set is copied into an ArrayList, the type
                        // putIntegerArrayListExtra takes.
                        val users = ArrayList<Int>()
                        users.addAll(adapter.userIdsSet.toMutableList())
                        intent.putIntegerArrayListExtra("userIds", users)

                        // The result carries the channel id and name, the chosen ids and, when
                        // updating, the "update" flag.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
        // Every item, handled or not, still falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Asks the view model to rebuild the list. The spinner is cleared right away, not when
     * onChanged later receives the data.
     */
    fun refresh() {
        viewmodel.createSharingObjectList(this)
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        this.refresh()
    }


    /**
     * Filters on each keystroke. Returning false leaves the SearchView's default handling in
     * place.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        adapter.filter.filter(newText)

        return false
    }





}
