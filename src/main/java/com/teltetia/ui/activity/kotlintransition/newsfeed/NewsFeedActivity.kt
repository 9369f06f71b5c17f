/*
 * Shows a paged news feed and, for non-guardian users, a second tab of postal cards, inside a
 * fragment that also drives a sliding-up panel owned by the host activity. Requests go to
 * NewsFeedViewModel, and its LiveData streams (_news, _newsToValidate, _questions, _postalsCards,
 * _notificationCount) feed observers that fill NewsFeedAdapter, CPAdapter or the panel. Loading
 * state is kept in companion-object flags, so each request sets a flag before calling the view
 * model and the matching observer clears it. bindView must run before initRecycler,
 * handleTabLayout, initObservers, initNews and loadSavedNews, since they all read the lateinit
 * views it assigns.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.teltetia.R
import com.teltetia.data.model.News
import com.teltetia.data.model.PendingPost
import com.teltetia.data.model.advisor.QuestionPublicationV2
import com.teltetia.global.Global
import com.teltetia.service.UploadFileAndSavePost
import com.teltetia.ui.activity.AnswerActivity
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.NewPostActivity
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.topics.TopicsActivity
import com.teltetia.ui.adapter.ValidationAdapter
import com.teltetia.ui.adapter.newsfeed.CPAdapter
import com.teltetia.util.LocalSaveAccesor
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.parceler.Parcels
import tarek360.animated.icons.AnimatedIconView
import tarek360.animated.icons.IconFactory

/**
 * It extends BaseFragment and is its own listener for swipe refresh, tab selection and reload
 * requests. It is also the Observer of the NewsFeed LiveData through onChanged below.
 */
class NewsFeedActivity : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, Reloadable, TabLayout.OnTabSelectedListener, Observer<NewsFeed?> {
    /**
     * The main news list, assigned in bindView and given its adapter in initRecycler.
     */
    lateinit var recyclerview: RecyclerView

    /**
     * These views are cast to nullable types in bindView; emptyView is toggled by onChanged and
     * loadSavedNews depending on whether the adapter has items.
     */
    var tabLayout: TabLayout? = null
    var appBarLayout: AppBarLayout? = null
    var emptyView: LinearLayout? = null
    /**
     * Reset to false each time the floating button opens NewPostActivity.
     */
    var isSponsor = false

    // swipe to refresh
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Both refresh layouts use this fragment as their listener, and onRefresh picks the tab by the
     * value of letters.
     */
    lateinit var swipeRefreshLayoutCP: SwipeRefreshLayout

    // load more
    lateinit var loadmoreprogress: ProgressBar
    /**
     * loadmoreprogress is handed to NewsFeedAdapter, while loadmoreprogressCP is shown by
     * loadMore; onChanged hides both.
     */
    lateinit var loadmoreprogressCP: ProgressBar

    /**
     * Created in onCreate, so it exists before onViewCreated and onResume use it.
     */
    lateinit var newsFeedViewModel: NewsFeedViewModel
    lateinit var newsFeedAdapter: NewsFeedAdapter
    lateinit var navigationBar: CommonTabLayout

    // cp :
    lateinit var recyclerViewCP: ShimmerRecyclerView
    /**
     * Assigned, together with cpAdapter, only for non-guardian users in initRecycler.
     */
    lateinit var linearLayoutManagerCP: LinearLayoutManager
    lateinit var cpAdapter: CPAdapter

    // questions :
    lateinit var questionsIcon: AnimatedIconView
    /**
     * These panel views, through countnumber, are looked up on the host activity in bindView, not
     * on the fragment's own layout.
     */
    lateinit var sliding_layout: SlidingUpPanelLayout
    lateinit var mask: ImageView
    lateinit var question: TextView
    lateinit var number: TextView
    lateinit var rateclassbody: RelativeLayout
    lateinit var rateclassheader: RelativeLayout
    /**
     * Panel preview height in dp, converted to pixels with applyDimension; for example, at a
     * display density of 2.0 it gives a 150 px panel.
     */
    val headerHeight = 75
    lateinit var validationHeader: RelativeLayout
    lateinit var animatedIconView: AnimatedIconView
    lateinit var validatebody: RelativeLayout
    lateinit var validationrecycler: RecyclerView
    lateinit var validationAdapter: ValidationAdapter
    lateinit var countnumber: TextView
    /**
     * Holds the last list handed to AnswerActivity; it is compared by identity, so a new list
     * instance opens the screen again even if its contents are equal.
     */
    private var handledProQuestions: List<QuestionPublicationV2>? = null

    /**
     * Inflates without attaching to the container; views are bound later in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_familizz, container, false)
    }

    /**
     * Puts the panel in validation mode. It hides the rate-class header and body, sets the badge
     * count to the number of pending posts and collapses the panel to header height. It also lets
     * validationrecycler scroll inside the panel and gives it a fresh ValidationAdapter.
     */
    private fun showValidationHeader(pendingPosts: List<PendingPost>) {
        mask!!.visibility = View.INVISIBLE
        validationHeader!!.background = validationHeader!!.context.resources.getDrawable(R.drawable.gradiant_reverse)
        validationHeader!!.visibility = View.VISIBLE
        rateclassheader!!.visibility = View.GONE
        animatedIconView!!.setAnimatedIcon(IconFactory.iconNotificationAlert().setNotificationCount(pendingPosts.size))
        animatedIconView!!.startAnimation()
        val panelPreviewHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight.toFloat(), resources.displayMetrics).toInt()
        sliding_layout!!.panelHeight = panelPreviewHeight
        validatebody!!.visibility = View.VISIBLE
        rateclassbody!!.visibility = View.GONE
        sliding_layout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        sliding_layout!!.setScrollableView(validationrecycler!!)
        validationrecycler!!.layoutManager = LinearLayoutManager(context)
        // The adapter gets its own ArrayList, so it does not hold the list instance delivered by
        // LiveData.
        val mPending = ArrayList<PendingPost>()
        mPending.addAll(pendingPosts)
        validationAdapter = ValidationAdapter(mPending, context, activity)
        validationrecycler!!.adapter = validationAdapter
        validationrecycler!!.visibility = View.VISIBLE
        validationAdapter.notifyDataSetChanged()
    }

    /**
     * A 1 px height together with the HIDDEN state removes the panel; it is used when there are no
     * pending posts or no guardian questions.
     */
    private fun hideSlidingUpPanel() {
        if (sliding_layout != null) {
            sliding_layout!!.panelHeight = 1
            sliding_layout!!.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    /**
     * Adds the two tabs and selects the first; titles must hold at least two entries.
     */
    private fun showTablayout(titles: Array<String>) {
        tabLayout!!.visibility = View.VISIBLE
        appBarLayout!!.visibility = View.VISIBLE
        val news = tabLayout!!.newTab()
        val letters = tabLayout!!.newTab()
        news.text = titles[0]
        letters.text = titles[1]
        tabLayout!!.addTab(news, true)
        tabLayout!!.addTab(letters, false)
        // The listener is registered after the tabs are added, so selecting the first tab here
        // does not run onTabSelected, and letters keeps its current value.
        tabLayout!!.addOnTabSelectedListener(this@NewsFeedActivity)
    }

    /**
     * When Global.getInstance().isFamilizzApp() is true, guardians get no tab bar and other users
     * get tabs with the courrierf title. Otherwise guardians return with the layout unchanged.
     * Other users see tabs if their own letter feature is on, or if they are a coordinator whose
     * selected school has it on.
     */
    private fun handleTabLayout() {
        //check if courrier is activated for the coo or the school to show or not the tab
        val titles = activity?.resources?.getStringArray(R.array.family_newsfeed_tabs)
        // Entries 0 and 1 of the resource array are overwritten, so the array needs at least two
        // items.
        if (titles != null) {
            titles[0] = getResources().getString(R.string.news)
            titles[1] = getResources().getString(R.string.courrier)
            if (Global.getInstance().isFamilizzApp()) { // case we are in familizz
                if (currentUser.isGuardian()) {
                    tabLayout!!.visibility = View.GONE
                    appBarLayout?.visibility = View.GONE
                } else {
                    titles[0] = getResources().getString(R.string.news)
                    titles[1] = getResources().getString(R.string.courrierf) // show courrier tab for coo
                    showTablayout(titles)
                }
            } else {
                //case the user is a coordinator we check based on his associated school.
                // if he's not associated to any school we don't show the tab
                if (currentUser.isGuardian) {
                    // Guardians leave here without changing visibility, so the tab bar keeps
                    // whatever state the layout gives it.
                    return
                }
                if (currentUser.isLetterFeatureEnabled) {
                    showTablayout(titles)
                } else if (currentUser.isCoordinatorAndHasSchool) {
                    // check if courrier is enabled for this coordinator school
                    val school = currentUser.selectedSchool
                    if (school.isLetterFeatureEnabled) {
                        showTablayout(titles)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Before any view exists, the view model registers a notification token when a context is
        // present, starts its socket and asks for the unread count.
        newsFeedViewModel = NewsfeedVMFactory(requireActivity()).getViewModel()
        context?.let { newsFeedViewModel!!.registerTokenForNotification(it) }
        newsFeedViewModel!!.initSocketIo()
        newsFeedViewModel!!.getMessagesUnreadNotificationsCount()

        // clear makes the first page that arrives replace any items already in the adapter;
        // noreload starts unset.
        clear = true
        noreload = false
    }

    /**
     * Refreshes the unread count on every resume. If the adapter is empty and nothing is loading,
     * it asks for page 0, the questions and, for non-guardians, pending posts.
     */
    override fun onResume() {
        super.onResume()
        Log.e("ONREUSME", "ONRESUME")
        newsFeedViewModel!!.getMessagesUnreadNotificationsCount()

        // Creates the adapter when initRecycler did not run, as in the no-user branch of
        // onViewCreated; the !! makes this throw if the fragment has no activity or context.
        if (!this::newsFeedAdapter.isInitialized && this::newsFeedViewModel.isInitialized) newsFeedAdapter = activity?.let { context?.let { it1 -> NewsFeedAdapter(it1, it, this@NewsFeedActivity, newsFeedViewModel, loadmoreprogress) } }!!

        // noreload works as a one-shot skip: when it is set, this resume loads nothing and only
        // clears the flag.
        if (!noreload) {
            if (this::newsFeedAdapter.isInitialized) {
                if (newsFeedAdapter.itemCount == 0 && !isloading) {
                    isloading = true
                    clear = true
                    Log.e("Onresume", "Onresume")
                    if (Global.getInstance().userManager.currentAccount != null && Global.getInstance().userManager.currentAccount.user != null) {
                        newsFeedViewModel!!.getNews(0)
                        newsFeedViewModel.getQuestions_2()
                        val user = Global.getInstance().userManager.currentAccount.user
                        if (!user.isGuardian) {
                            newsFeedViewModel!!.getpendingNews()
                        }
                    }
                }
            }
        } else {
            noreload = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (requireActivity() != null) {
            try {
                // Any failure while finding the navigation bar is ignored and leaves navigationBar
                // unassigned.
                navigationBar = requireActivity().findViewById<CommonTabLayout>(R.id.navigationBar)
            }catch(e: Throwable){}
        }

        // When the host has a message tab, stores the count in TopicsActivity.unreadMessage and
        // shows it as a badge on navigation tab 1 if it is above zero, hiding the badge otherwise.
        // Errors from the tab layout are swallowed.
        newsFeedViewModel!!._notificationCount.observe(viewLifecycleOwner, object: Observer<Int>{
            override fun onChanged(t: Int?) {
                if (MainActivity.hasMessageTab && navigationBar != null) {
                    TopicsActivity.unreadMessage = t!!
                    try {
                        if (t!! > 0) navigationBar?.showMsg(1, TopicsActivity.unreadMessage)
                        else navigationBar?.hideMsg(1)
                    }catch (e: Throwable){

                    }
                }
            }
        })

        bindView(view)

        // Without a current user the fragment logs out and skips setup. Otherwise adapters are
        // created before observers are attached, so the first delivered value has an adapter to
        // fill.
        if(Global.getInstance().userManager == null || Global.getInstance().userManager.currentAccount == null || Global.getInstance().userManager.currentAccount.user == null) Global.getInstance().userManager?.logout()
        else {
            initRecycler()
            handleTabLayout()
            initObservers()
            initNews()
            loadSavedNews()
        }
    }

    /**
     * Restores the cached first page for the current user id and shows it if it is not empty. It
     * then appends posts still waiting for upload. Setting clear here makes the next non-empty
     * network page replace the cached items.
     */
    private fun loadSavedNews() {
        if(Global.getInstance().userManager == null || Global.getInstance().userManager.currentAccount == null || Global.getInstance().userManager.currentAccount.user == null) Global.getInstance().userManager?.logout()
        else {
            val savedNewsFeedObject = LocalSaveAccesor.getSavedNewsFeed(context, Global.getInstance().userManager.currentAccount.user.id)
            clear = true
            savedNewsFeedObject?.let {
                if (savedNewsFeedObject.newsList?.isNotEmpty() == true) {
                    this@NewsFeedActivity.emptyView!!.visibility = View.INVISIBLE
                    newsFeedAdapter.addAll(savedNewsFeedObject)
                }
            }
            val waiting = LocalSaveAccesor.getNewswaiting(context, Global.getInstance().userManager.currentAccount.user.id)
            waiting?.let {
                newsFeedAdapter.addWating(it)
            }
        }
    }

    /**
     * Runs only when nothing is loading and the adapter is empty. It sets isloading and clear
     * before asking for page 0 and the questions, and pending posts are also requested for
     * non-guardians.
     */
    private fun initNews() {
        if (!isloading) {
            if (newsFeedAdapter.itemCount == 0) {
                isloading = true
                clear = true

                Log.e("initNews", "InitNews")
                newsFeedViewModel!!.getNews(0)
                initAdvisor()

                if (Global.getInstance().userManager != null || Global.getInstance().userManager.currentAccount != null || Global.getInstance().userManager.currentAccount.user != null) {
                    val user = Global.getInstance().userManager.currentAccount.user
                    if (!user.isGuardian) {
                        newsFeedViewModel!!.getpendingNews()
                    }
                }
            }
        }
    }

    private fun initAdvisor() {
        newsFeedViewModel!!.getQuestions_2()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and is
     * attached again on the next onViewCreated.
     */
    private fun initObservers() {
        newsFeedViewModel!!._news.observe(viewLifecycleOwner, this@NewsFeedActivity)
        newsFeedViewModel!!._newsToValidate.observe(viewLifecycleOwner, object : Observer<List<PendingPost>?> {
            override fun onChanged(pendingPosts: List<PendingPost>?) {
                // A null or empty pending list hides the panel instead of showing the validation
                // header.
                if (pendingPosts != null && pendingPosts.isNotEmpty()) showValidationHeader(pendingPosts) else hideSlidingUpPanel()
            }
        })

        newsFeedViewModel!!._questions.observe(viewLifecycleOwner, object : Observer<List<QuestionPublicationV2>?> {
            override fun onChanged(questions: List<QuestionPublicationV2>?) {
                if (questions != null) {
                    // Non-guardians are sent straight to AnswerActivity, while guardians get a
                    // tappable header in the panel.
                    if (!Global.getInstance().userManager.currentAccount.user.isGuardian) handleProQuestions(questions) else handleGuardiansQuestions(questions)
                }
            }
        })

        newsFeedViewModel!!._postalsCards.observe(viewLifecycleOwner, object : Observer<List<News>?> {
            override fun onChanged(newsCp: List<News>?) {
                // Every response stops both refresh spinners and both progress bars. A non-empty
                // page clears nomorecp and loadingCp; an empty one while connected sets nomorecp,
                // so loadMore stops asking. An empty result offline leaves nomorecp unset, so
                // paging can try again.
                swipeRefreshLayoutCP.isRefreshing = false
                swipeRefreshLayout.isRefreshing = false
                loadmoreprogressCP.visibility = View.GONE
                loadmoreprogress.visibility = View.GONE
                if (newsCp != null && newsCp.isNotEmpty()) {
                    nomorecp = false
                    loadingCp = false
                    // currentPageCP is 1 after a refresh or a first load, so old cards are
                    // replaced; later pages are appended.
                    if (currentPageCP == 1) cpAdapter.clear()
                    cpAdapter.addAll(newsCp)
                } else if (Global.getInstance().CONNECTED) nomorecp = true
            }
        })
    }

    /**
     * For a guardian with questions, shows the rate-class header with the question count and
     * collapses the panel to header height. Tapping the header opens AnswerActivity with the list
     * wrapped by Parceler. The cast needs the list to really be an ArrayList, or it throws
     * ClassCastException.
     */
    private fun handleGuardiansQuestions(questionList: List<QuestionPublicationV2>?) {
        if (currentUser.isGuardian && questionList != null && questionList.size > 0) {
            validationHeader!!.visibility = View.GONE
            validatebody!!.visibility = View.GONE
            rateclassbody!!.visibility = View.GONE
            rateclassheader!!.visibility = View.VISIBLE
            number!!.visibility = View.VISIBLE
            number!!.text = "" + questionList.size.toString()
            question!!.typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
            rateclassheader!!.visibility = View.VISIBLE
            val intent = Intent(context, AnswerActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("question", Parcels.wrap(questionList as ArrayList<QuestionPublicationV2>?))
            intent.putExtras(bundle)
            rateclassheader!!.setOnClickListener { startActivity(intent) }
            val panelPreviewHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight.toFloat(), resources.displayMetrics).toInt()
            sliding_layout!!.panelHeight = panelPreviewHeight
            sliding_layout!!.visibility = View.VISIBLE
            sliding_layout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            hideSlidingUpPanel()
        }
    }

    /**
     * Opens AnswerActivity at once with the whole list for non-guardians; an empty or null list
     * only hides the questions icon.
     */
    private fun handleProQuestions(questionsPro: List<QuestionPublicationV2>?) {
        if (questionsPro != null && questionsPro.size > 0) {
            // A list already handled is not opened again when the view is recreated.
            if (questionsPro === handledProQuestions) return
            handledProQuestions = questionsPro
            val intent = Intent(context, AnswerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val bundle = Bundle()
            bundle.putParcelable("question", Parcels.wrap(questionsPro as ArrayList<QuestionPublicationV2>?))
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            questionsIcon!!.visibility = View.INVISIBLE
        }
    }


    // cp adapter
    fun loadMore(mLinearLayout: LinearLayoutManager, isLoading: Boolean, noMore: Boolean): Boolean {
        // Asks for the next card page near the end of the list. For example, with 10 items and the
        // last visible position 9, 9 + 2 = 11 > 10 gives true; at position 8 it gives false. Lists
        // of two or fewer items never trigger it, and a true result also shows the card progress
        // bar.
        val totalItemCount = mLinearLayout.itemCount
        val lastVisibleItem = mLinearLayout.findLastVisibleItemPosition()
        if (!isLoading && !noMore && lastVisibleItem + 2 > totalItemCount && totalItemCount > 2) {
            loadmoreprogressCP!!.visibility = View.VISIBLE
            return true
        }
        return false
    }

    /**
     * Sets up the news list for everyone. The card list gets its layout manager and CPAdapter only
     * for non-guardians, and the code logs out when no current user is found.
     */
    private fun initRecycler() {
        recyclerview!!.layoutManager = LinearLayoutManager(context)
        newsFeedAdapter = activity?.let { context?.let { it1 -> NewsFeedAdapter(it1, it, this@NewsFeedActivity, newsFeedViewModel, loadmoreprogress) } }!!
        recyclerview!!.adapter = newsFeedAdapter

        if (Global.getInstance().userManager != null && Global.getInstance().userManager.currentAccount != null && Global.getInstance().userManager.currentAccount.user != null) {
        val user = Global.getInstance().userManager.currentAccount.user
        if (!user.isGuardian) {
            linearLayoutManagerCP = LinearLayoutManager(context)
            recyclerViewCP!!.layoutManager = linearLayoutManagerCP
            cpAdapter = CPAdapter(context, ArrayList())
            recyclerViewCP!!.adapter = cpAdapter
        }
        // Paging listener for cards: loadingCp is set before the request so further scroll events
        // do not send the same page again. currentPageCP then goes up by one, for example from 1
        // to 2.
        recyclerViewCP!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (loadMore(linearLayoutManagerCP!!, loadingCp, nomorecp)) if (!loadingCp) {
                    loadingCp = true
                    currentPageCP++
                    newsFeedViewModel!!.getPostalCards(currentPageCP)
                }
            }
        }) }else Global.getInstance().userManager.logout()
    }

    /**
     * Fragment views come from the inflated layout, while the panel views come from the host
     * activity, so the activity layout must contain those ids.
     */
    private fun bindView(view: View) {
        recyclerview = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        tabLayout = view.findViewById<View>(R.id.tabLayout) as TabLayout?
        appBarLayout = view.findViewById<View>(R.id.appBarLayout) as AppBarLayout?
        emptyView = view.findViewById<View>(R.id.emptyView) as LinearLayout?
        swipeRefreshLayout = view.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefreshLayout!!.setOnRefreshListener(this)
        loadmoreprogress = view.findViewById<View>(R.id.loadmoreprogress) as ProgressBar
        loadmoreprogressCP = view.findViewById<View>(R.id.loadmoreprogressCP) as ProgressBar
        recyclerViewCP = view.findViewById<View>(R.id.recyclerViewCP) as ShimmerRecyclerView
        swipeRefreshLayoutCP = view.findViewById(R.id.swipeRefreshLayoutCP)
        swipeRefreshLayoutCP!!.setOnRefreshListener(this)
        if (requireActivity() != null) {
            mask = requireActivity().findViewById(R.id.mask)
            sliding_layout = requireActivity().findViewById(R.id.sliding_layout)
            question = requireActivity().findViewById(R.id.question)
            number = requireActivity().findViewById(R.id.number)
            mask = requireActivity().findViewById(R.id.mask)
            rateclassheader = requireActivity().findViewById(R.id.rateclassheader)
            rateclassbody = requireActivity().findViewById(R.id.rateclassbody)
            validationHeader = requireActivity().findViewById(R.id.validationHeader)
            animatedIconView = requireActivity().findViewById(R.id.animatedIconView)
            validatebody = requireActivity().findViewById(R.id.validatebody)
            validationrecycler = requireActivity().findViewById(R.id.validationrecycler)
            countnumber = requireActivity().findViewById(R.id.countnumber)
            questionsIcon = requireActivity().findViewById(R.id.questionAnimated)
        }
    }

    /**
     * On the news tab, it reloads page 0, the questions and, for non-guardians, pending posts. The
     * spinner only stays on when Global reports a connection. If a load is already running, only
     * the spinner is updated.
     */
    override fun onRefresh() {
        if (Companion.letters == 0) { // news Tab
            if (!isloading) {
                isloading = true
                Log.e("ONREfresh", "Onrefresh")
                clear = true
                swipeRefreshLayout!!.isRefreshing = Global.getInstance().CONNECTED
                // Resetting the card page here makes the next card response clear CPAdapter before
                // adding.
                currentPageCP = 1
                newsFeedViewModel!!.getNews(0) // loading news
                newsFeedViewModel.getQuestions_2()
                val user = Global.getInstance().userManager.currentAccount.user
                if (!user.isGuardian) {
                    newsFeedViewModel!!.getpendingNews()
                }
            } else {
                swipeRefreshLayout!!.isRefreshing = Global.getInstance().CONNECTED
            }
        } else { // postals cards tab
            // On the card tab, guardians get no request. If a card load is already running, the
            // pull cancels the spinner and resets loadingCp, so the next pull can send a request.
            if (!loadingCp) {
                val user = Global.getInstance().userManager.currentAccount.user
                if (!user.isGuardian) {
                    loadingCp = true
                    swipeRefreshLayoutCP.isRefreshing = Global.getInstance().CONNECTED
                    currentPageCP = 1
                    newsFeedViewModel!!.getPostalCards(currentPageCP)
                }
            } else {
                swipeRefreshLayoutCP.isRefreshing = false
                loadingCp = false
            }
        }
    }

    /**
     * Points the view model at the current scope before reloading: the current child id for
     * guardians, which needs the context to be a MainActivity, and the current school id
     * otherwise. When a load is running or noreload is set, it only resets isloading.
     */
    override fun reload() {
        if (!isloading && !noreload) {
            isloading = true
            clear = true
            Log.e("ONREfresh", "Onrefresh")
            if (currentUser != null && currentUser != null) {
                if (context != null) {
                    if (currentUser.isGuardian) newsFeedViewModel!!.updateScopeId((context as MainActivity?)!!.currentChild.id) else newsFeedViewModel!!.updateScopeId(MainActivity.getCurrentSchoolId(context))
                }
                swipeRefreshLayout!!.isRefreshing = Global.getInstance().CONNECTED
                newsFeedViewModel!!.getNews(0)
                newsFeedViewModel.getQuestions_2()
                currentPageCP = 1

                val user = Global.getInstance().userManager.currentAccount.user
                if (!user.isGuardian) {
                    // Cards are asked for only when the card list is empty, so a reload keeps
                    // cards already shown.
                    if (cpAdapter.itemCount == 0) newsFeedViewModel!!.getPostalCards(1)
                    newsFeedViewModel!!.getpendingNews()
                }
            }
        } else {
            isloading = false
        }
    }

    /**
     * Acts only when this fragment is MainActivity.currentFragment. Non-guardians get a button
     * that opens NewPostActivity with request code NEW_POST, and guardians get the button hidden.
     */
    override fun animateFAB(floatingActionButton: FloatingActionButton?) {
        if (MainActivity.currentFragment != null && MainActivity.currentFragment is NewsFeedActivity) {
            if (currentUser != null && !currentUser.isGuardian) {
                MainActivity.setFloatingActionButton(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        v.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        isSponsor = false
                        val intent = Intent(context, NewPostActivity::class.java)
                        startActivityForResult(intent, NEW_POST)
                    }
                })
            } else if (currentUser != null && currentUser.isGuardian) {
                MainActivity.hideFloatingActionButton()
            }
        }
    }

    /**
     * For a successful NEW_POST result, it scrolls to the top when the result extra is "upload"
     * and adds the posts waiting locally. When connected, it also starts the upload task with this
     * fragment passed in. The !! on data means an OK result must carry an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (NEW_POST == requestCode) {
                if ("upload" == data!!.getStringExtra("result")) {
                    recyclerview!!.scrollToPosition(0)
                }
                val waiting = LocalSaveAccesor.getNewswaiting(context, Global.getInstance().userManager.currentAccount.user.id)
                waiting?.let {
                    newsFeedAdapter.addWating(it)
                }
                if (global!!.isCONNECTED) {
                    if (currentUser != null && context != null && !MainActivity.isuploading) {
                        // The shared flag is set before execute, so a second result does not start
                        // another upload while one is running.
                        MainActivity.isuploading = true
                        UploadFileAndSavePost.uploadAndSavePostWaiting(context, restClient, currentUser, null, this).execute()
                    }
                }
            }
        }
    }

    /**
     * Position 0 shows the news list and position 1 the cards, and letters records which one is
     * active. The first switch to cards asks for page 1 when the card adapter is empty.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            when (tab.position) {
                0 -> {
                    letters = 0
                    ShowCP(false)
                }

                1 -> {
                    letters = 1
                    ShowCP(true)
                    if (cpAdapter.itemCount == 0) newsFeedViewModel!!.getPostalCards(1)
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden list in the layout while the other is shown.
     */
    private fun ShowCP(show: Boolean) {
        if (show) {
            recyclerViewCP!!.visibility = View.VISIBLE
            swipeRefreshLayoutCP!!.visibility = View.VISIBLE
            recyclerview!!.visibility = View.INVISIBLE
            swipeRefreshLayout!!.visibility = View.INVISIBLE
        } else {
            recyclerViewCP!!.visibility = View.INVISIBLE
            swipeRefreshLayoutCP!!.visibility = View.INVISIBLE
            recyclerview!!.visibility = View.VISIBLE
            swipeRefreshLayout!!.visibility = View.VISIBLE
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Reselecting a tab scrolls the list on that tab back to the top.
        if (letters == 1) recyclerViewCP!!.smoothScrollToPosition(0) else recyclerview!!.smoothScrollToPosition(0)
    }

    /**
     * Loading flags, progress bars and spinners are cleared first, so even a null response ends
     * the load. A non-empty page reopens paging and, when clear is set, empties the adapter once
     * before adding. Waiting posts are then added again for non-guardians. The empty view follows
     * the adapter's final item count.
     */
    override fun onChanged(newsFeed: NewsFeed?) {
        isloading = false
        loadmoreprogress!!.visibility = View.GONE
        loadmoreprogressCP!!.visibility = View.GONE
        NewsFeedAdapter.isloadingmore = false
        swipeRefreshLayout!!.isRefreshing = false
        swipeRefreshLayoutCP!!.isRefreshing = false

        if (newsFeed?.newsList != null) {
            // An empty page offline does not set noMore, so scrolling can request it again once a
            // connection exists.
            if (newsFeed.newsList!!.isEmpty() && Global.getInstance().CONNECTED) NewsFeedAdapter.noMore = true
            if (newsFeed!!.newsList!!.size > 0) {
                // A page with items opens paging again, since noMore is static and clear() keeps it.
                NewsFeedAdapter.noMore = false
                if (clear) {
                    clear = false
                    newsFeedAdapter.clear()
                }
                // Only the first page is cached, and that is what loadSavedNews restores on the
                // next start.
                if (NewsFeedAdapter.currentPage == 0) LocalSaveAccesor.SaveNewsFeedObject(newsFeed, context, Global.getInstance().userManager.currentAccount.user.id)

                newsFeedAdapter.addAll(newsFeed)
                if (!Global.getInstance().userManager.currentAccount.user.isGuardian) {
                    val waiting = LocalSaveAccesor.getNewswaiting(context, Global.getInstance().userManager.currentAccount.user.id)
                    waiting?.let { newsFeedAdapter.addWating(it) }
                }
            }
        }

        if (newsFeedAdapter.itemCount > 0) {
            if (emptyView != null) emptyView!!.visibility = View.GONE
        } else {
            if (emptyView != null) emptyView!!.visibility = View.VISIBLE
        }
    }

    /**
     * These flags live on the class, so every instance shares them and they survive view
     * recreation; for example, isloading set before the view was destroyed stays true until an
     * onChanged call arrives.
     */
    companion object {
        var clear = false
        const val NEW_POST = 101
        var isloading = false
        var noreload = false
        /**
         * Set only by onTabSelected and read by onRefresh and onTabReselected.
         */
        var letters = 0 // verify the current tab if its the news tab or the courrier tab
        // check if we can load more in the recyclerViewCP
        var nomorecp = false
        var loadingCp = false
        /**
         * Starts at 1; refreshes reset it to 1, and the scroll listener raises it before each card
         * request.
         */
        var currentPageCP = 1
    }
}
