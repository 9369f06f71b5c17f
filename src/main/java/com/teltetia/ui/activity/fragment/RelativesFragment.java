/*
 * Shows two paged lists in one screen: news posts loaded through NewsAccessor and schedule
 * requests loaded through ScheduleAccessor, with a tab bar between them that exists only when the
 * school's "visitation" or "videocall" module is bookable. A floating action button registered on
 * MainActivity toggles a menu whose buttons start activities for a new post, a video, planning and
 * lunch; planning and lunch results come back through onActivityResult. The loading flags, page
 * counters and no-more flags are shared between the scroll listeners, the refresh listeners, the
 * tab listener and onResume, and each reload path resets them before calling loadCP or
 * loadDemande. The init method wires everything after view injection and starts the first loads,
 * while onResume refetches modules, meal activation and requests.
 */
package com.teltetia.ui.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.NewsAccessor;
import com.teltetia.accesor.ScheduleAccessor;
import com.teltetia.data.model.Module;
import com.teltetia.data.model.News;
import com.teltetia.data.model.schedule.Request;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.PlanificationActivity;
import com.teltetia.ui.activity.kotlintransition.lunch.LunchActivity;
import com.teltetia.ui.activity.postalCard.CPVideoActivity;
import com.teltetia.ui.activity.postalCard.NewCPActivity;
import com.teltetia.ui.adapter.CPParentAdapter;
import com.teltetia.ui.adapter.DemandeAdapter;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.VibratorStyle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.content_news_for_pro)
public class RelativesFragment extends BaseFragment implements Reloadable {

    /**
     * News list; the shimmer placeholder stays until the first response hides it.
     */
    @ViewById(R.id.recyclerView)
    ShimmerRecyclerView recyclerView;
    /**
     * Request list for the second tab; its shimmer is hidden only when a response brings items.
     */
    @ViewById(R.id.recyclerView_demande)
    ShimmerRecyclerView recyclerViewDemande;
    /**
     * Pull-to-refresh wrapper of the news list; its spinner is also started by code before the
     * first load.
     */
    @ViewById(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @ViewById(R.id.swiperefresh_demande)
    SwipeRefreshLayout swipeRefreshDemande;
    /**
     * Footer shown while a further news page is loading and hidden by both callback outcomes.
     */
    @ViewById(R.id.loadmore)
    RelativeLayout loadmore;
    /**
     * Action menu opened 100 ms after the floating button is tapped and closed by hide.
     */
    @ViewById(R.id.create_cp)
    FloatingActionMenu create_cp;
    /**
     * Replaced in init by the view of the same id found in the activity's layout, which animateFAB
     * hides.
     */
    @ViewById(R.id.filter)
    ImageView filter;
    /**
     * Planning button; animateFAB sets its icon, label and visibility from the loaded modules.
     */
    @ViewById(R.id.visit)
    FloatingActionButton call;
    @ViewById(R.id.video)
    FloatingActionButton video;
    @ViewById(R.id.album)
    FloatingActionButton manus;
    @ViewById(R.id.food)
    FloatingActionButton food;
    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Dimming overlay behind the open menu; tapping it closes the menu, and it is also handed to
     * DemandeAdapter.
     */
    @ViewById(R.id.fade)
    RelativeLayout fade;
    @ViewById(R.id.invisibleheader)
    FloatingActionButton invisibleheader;
    @ViewById(R.id.background)
    RelativeLayout background;
    /**
     * One empty view serves both tabs, so each tab branch and each callback decides whether it
     * shows.
     */
    @ViewById(R.id.empty_view)
    LinearLayout emptyView;


    /**
     * Built once in init and shared by the first load, the refreshes and the scroll pages, so
     * loadCP must not run before init has assigned it.
     */
    Callback callbackCP;
    /**
     * One-based page of the news list, static and so shared by every instance; it is raised before
     * a scroll load and lowered again when that load fails.
     */
    public static Integer currentPageCP = 1;
    public static final String POST_TO = "post_to";
    /**
     * Backing list handed to CPParentAdapter.
     */
    private ArrayList<News> cpArray;
    private CPParentAdapter adapter;
    private DemandeAdapter demandeAdapter;
    /**
     * Static flag read by onResume: when true, the news list is reloaded from page 1 and the flag
     * is cleared.
     */
    public static boolean refresh;
    /**
     * Module map keyed by module name; only "visitation" and "videocall" are read here, by
     * handleTab and the floating button handler.
     */
    public HashMap<java.lang.String, Module> modules;

    private String postContent;
    private Uri postPhoto;
    public static final int ONE_CHILD = 4000;
    /**
     * Zero-based page of the request list, unlike the news page; it advances only when a response
     * reports more data.
     */
    int demandePage = 0;
    /**
     * Set by the planning button so that, if the tabs get built next, the request tab is added
     * selected; handleTab clears it.
     */
    boolean goForDemande = false;
    LinearLayoutManager manager;
    private String childName;
    /**
     * Computed by the floating button handler from the modules and passed as the "video" and
     * "visit" extras to PlanificationActivity.
     */
    boolean videob, visit;

    /**
     * The loading flags stop overlapping requests for the same list, and the no-more flags stop
     * scroll paging until a refresh clears them.
     */
    boolean isLoadingCP = false, isLoadingDemande = false, noMoreCP = false, noMoreDemande = false;

    private Map<String, String> map = new HashMap<>();
    /**
     * True only while the menu is open; it is set 100 ms after the opening tap and cleared at once
     * by hide.
     */
    Boolean open = false;
    /**
     * A dedicated handler, so animateFAB can cancel a pending hide without removing the delayed
     * open, which uses its own Handler.
     */
    private final Handler hideHandler = new Handler();

    /**
     * Does nothing unless the menu is open. The buttons are hidden only after the 400 ms fade
     * ends, while open is cleared at once; reopening the menu cancels that pending hide.
     */
    public void hide() {
        if (open) {
            fade.animate().setDuration(400).alpha(0).start();
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fade.setVisibility(View.GONE);
                    manus.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                    call.setVisibility(View.GONE);
                    invisibleheader.setVisibility(View.GONE);
                }
            }, 400);
            open = false;
            create_cp.close(true);
        }
    }

    /**
     * Written only by the loadMeal callback and read when the floating button is tapped, so the
     * food button stays hidden until a positive answer arrives.
     */
    boolean mealActivated = false;

    /**
     * Order matters: the module and meal requests start first, then click listeners, the news
     * adapter and callbackCP are set up, and the first loads run last, because loadCP passes
     * callbackCP and would pass null if called before it is assigned.
     */
    @AfterViews
    void init() {
        loadModule();
        loadMeal();
        filter = (ImageView) getActivity().findViewById(R.id.filter);
        // The name comes from the first child, not from the current child index used by the
        // loaders.
        if (getCurrentUser() != null)
            if (getCurrentUser().getChildren() != null) {
                this.childName = getCurrentUser().getChildren().get(0).getFullName();
            }
        manus.setOnClickListener((View v) -> {
            // If the storage check fails, the click does nothing here; onRequestPermissionsResult
            // opens NewCPActivity once that permission is granted.
            if (PermissionUtil.checkSDPermission(getActivity())) {
                // Switches to the news tab so that the new post will be in view after returning.
                if (tabLayout != null)
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                hide();
                startActivity(new Intent(getContext(), NewCPActivity.class));
            }

        });

        // The planning result comes back to onActivityResult under PLANIFICATION, which reloads
        // the requests from page 0.
        call.setOnClickListener((View v) -> {
            if (PermissionUtil.checkSDPermission(getActivity())) {
                if (tabLayout != null)
                    tabLayout.selectTab(tabLayout.getTabAt(1));
                hide();
                goForDemande = true;
                Intent intent = new Intent(getContext(), PlanificationActivity.class);
                intent.putExtra("video", videob);
                intent.putExtra("visit", visit);
                // PLANIFICATION is declared further down, but field initializers run at
                // construction, so it already holds 4732 when this click runs.
                startActivityForResult(intent, PLANIFICATION);
            }


        });
        // Unlike the other menu buttons, lunch needs no permission check; an OK result shows the
        // confirmation dialog in onActivityResult.
        food.setOnClickListener((View v) -> {
            hide();
            Intent foodIntent = new Intent(getContext(), LunchActivity.class);
            startActivityForResult(foodIntent, FOODREQUEST);
        });

        fade.setOnClickListener((View v) -> hide());
        // A video needs both the storage and the camera check to pass.
        video.setOnClickListener((View v) -> {
            if (PermissionUtil.checkSDPermission(getActivity()) && PermissionUtil.checkCameraPermission(getActivity())) {
                hide();
                startActivity(new Intent(getContext(), CPVideoActivity.class));
            }

        });

        cpArray = new ArrayList<>();
        adapter = new CPParentAdapter(getContext(), cpArray);
        manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Stable ids must be enabled before setAdapter, because RecyclerView refuses the change
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.showShimmerAdapter();
        recyclerView.setHasFixedSize(true);
        emptyView.setVisibility(View.INVISIBLE);


        // Handles both first pages and further pages: it clears the loading flag, replaces the
        // list when currentPageCP is 1, appends otherwise, and treats an empty page as the end of
        // the news.
        callbackCP = new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                isLoadingCP = false;
                List<News> n;


                if ((n = response.body()) != null) {


                    // The emptiness test reads the adapter before the page-1 clear below, so it
                    // reflects the list shown before this response; the empty view appears only
                    // when that list was empty and the new page is empty too.
                    if (adapter == null || adapter.getsArrayList() == null || adapter.getsArrayList().size() == 0) {
                        if (recyclerView != null)
                            recyclerView.hideShimmerAdapter();
                        if (n.size() == 0 && emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        if (emptyView != null)
                            emptyView.setVisibility(View.INVISIBLE);
                    }
                    if (swipeRefresh != null)
                        swipeRefresh.setRefreshing(false);


                    //that means is refresh or list is empty
                    if (currentPageCP == 1) {

                        // Dropping pooled view holders on page 1 keeps views built for the old
                        // list from being reused for the replacement.
                        if (recyclerView != null && recyclerView.getRecycledViewPool() != null)
                            recyclerView.getRecycledViewPool().clear();

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter.clear();
                        }


                    }

                    // An empty page sets noMoreCP, which blocks loadMore until a pull-to-refresh
                    // or a refresh on resume resets it.
                    if (n == null || n.size() == 0) {
                        noMoreCP = true;
                        loadmore.setVisibility(View.GONE);
                    } else {
                        if (adapter != null)
                            adapter.addAll(n);
                        if (loadmore != null)
                            loadmore.setVisibility(View.GONE);
                    }

                }
                // Runs whether or not a body came back, making the list visible whenever the
                // adapter holds items.
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Steps the page back so the next scroll asks for the same page again; for example
                // a failed page 3 leaves 2, and the retry raises it to 3 again, while page 1 never
                // drops below 1.
                if (currentPageCP > 1)
                    currentPageCP--;
                if (loadmore != null)
                    loadmore.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.hideShimmerAdapter();
                    // The spinner is stopped only inside the list's null check.
                    swipeRefresh.setRefreshing(false);
                }


                isLoadingCP = false;
            }
        };

        // Paging: when loadMore allows it, the footer is shown, the flag is set before the request
        // so further scroll events cannot start another one, and the page is raised by one.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMore(manager, isLoadingCP, noMoreCP) && !isLoadingCP) {


                    loadmore.setVisibility(View.VISIBLE);
                    isLoadingCP = true;
                    currentPageCP++;
                    // Ten items are requested per page, as on the first load.
                    loadNews(currentPageCP, 10, callbackCP);

                }
            }
        });


        // Shows the spinner before the first request, which starts at the end of init.
        swipeRefresh.setRefreshing(true);


        // A pull is ignored while a news load is running; otherwise the list restarts at page 1,
        // which makes callbackCP replace the current items.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VibratorStyle.refreshVibration(recyclerView);
                Log.e("ON REFRESH", "REFRESH !!");
                if (!isLoadingCP) {
                    noMoreCP = false;
                    currentPageCP = 1;
                    loadCP();
                }
            }
        });


        // Puts the list into its first-page state before the initial loadCP at the end of init.
        if (adapter != null)
            adapter.clear();
        recyclerView.showShimmerAdapter();

        noMoreCP = false;
        currentPageCP = 1;
        swipeRefresh.setRefreshing(true);

        //DEMANDES
        LinearLayoutManager demandeManager = new LinearLayoutManager(getContext());
        // The manager is captured by the scroll listener below, so it must stay effectively final.
        recyclerViewDemande.setLayoutManager(demandeManager);


        // Created with a null list; items arrive through addAll in the loadDemande callback.
        demandeAdapter = new DemandeAdapter(null, getContext(), fade);
        recyclerViewDemande.setAdapter(demandeAdapter);
        recyclerViewDemande.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loadDemande sets isLoadingDemande itself, and the page number is advanced by its
                // response, not here.
                if (loadMore(demandeManager, isLoadingDemande, noMoreDemande) && !isLoadingDemande) {
                    loadDemande();
                }
            }
        });


        // Unlike the news refresh, this one does not check the loading flag; it empties the list
        // and restarts from page 0.
        swipeRefreshDemande.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (demandeAdapter != null)
                    demandeAdapter.clear();
                noMoreDemande = false;
                demandePage = 0;
                loadDemande();

            }
        });
        // Both lists start loading only now, after callbackCP and both adapters exist.
        loadCP();
        loadDemande();
    }


    /**
     * Fetches the module map for the current child's school, falling back to the first child when
     * the index is out of range (a current index of 5 with two children uses child 0). On success
     * the map is stored globally and in modules and handleTab rebuilds the tabs; a failure leaves
     * modules as it was. It runs from both init and onResume.
     */
    private void loadModule() {
        if (getCurrentUser() != null)
            if (getCurrentUser().getChildren() != null && getCurrentUser().getChildren().size() > 0) {

                // Falls back to the first child when the current child index is out of range.
                int current = getCurrentUser().getCurrentChild();
                int pos = 0;
                if (current >= 0 && current < getCurrentUser().getChildren().size()) {
                    pos = current;
                }
                // The school id is turned into a String by concatenation, as getModule takes it.
                int schoolId = getCurrentUser().getChildren().get(pos).getSchool_id();

                ScheduleAccessor.getModule(schoolId + "", new Callback<HashMap<java.lang.String, Module>>() {
                    @Override
                    public void onResponse(Call<HashMap<java.lang.String, Module>> call, Response<HashMap<java.lang.String, Module>> response) {
                        if (response.isSuccessful()) {
                            Global.getInstance().setModuleHashMap(response.body());
                            modules = response.body();
                            handleTab();
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap<java.lang.String, Module>> call, Throwable t) {

                    }
                });
            }
    }

    /**
     * Like loadModule, this does nothing without a current user that has children.
     */
    private void loadMeal() {
        if (getCurrentUser() == null || getCurrentUser().getChildren() == null || getCurrentUser().getChildren().size() == 0)
            return;
        int current = getCurrentUser().getCurrentChild();
        int pos = 0;
        int schoolId = 0;
        if (current >= 0 && current < getCurrentUser().getChildren().size()) {
            pos = current;
        }

        schoolId = getCurrentUser().getChildren().get(pos).getSchool_id();
        // Meal ordering is on only when the JSON body holds a "result" that reads as true; a
        // missing or false result, or an unsuccessful response, turns it off, and a network
        // failure keeps the previous value.
        Global.getInstance().getApiClient().getMealActivation(schoolId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("result") != null && response.body().get("result").getAsBoolean()) {
                        mealActivated = true;
                    } else mealActivated = false;
                } else {
                    mealActivated = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Shows two tabs only when "visitation" or "videocall" is bookable, and hides the tab bar
     * otherwise. Tabs are built only when none exist, so repeated module loads do not duplicate
     * them, and each call replaces the selection listener.
     */
    private void handleTab() {
        Module courrier = modules.get("visitation");

        Module demande = modules.get("videocall");


        // Tabs are removed only when both modules are present and neither is bookable; for
        // example, with "visitation" not bookable and "videocall" absent, nothing is removed here,
        // but the check below fails and the bar is hidden.
        if (courrier != null && !courrier.getBookable() && demande != null && !demande.getBookable()) {
            tabLayout.removeAllTabs();
        }

        if ((courrier != null && courrier.getBookable()) || (demande != null && demande.getBookable())) {

            if (tabLayout.getTabCount() == 0) {


                TabLayout.Tab tabCourrier = tabLayout.newTab();
                TabLayout.Tab tabDemande = tabLayout.newTab();

                tabCourrier.setText(getContext().getString(R.string.courrierenvoyer));
                tabDemande.setText(getContext().getString(R.string.demande));
                // The tabs are added before the listeners are replaced below, so the new listener
                // does not receive these first selections.
                tabLayout.addTab(tabCourrier, true);
                if (!goForDemande) {
                    tabLayout.addTab(tabDemande, false);
                } else {
                    tabLayout.addTab(tabDemande, true);
                }
            }
            // Cleared even when the tabs already existed, so the flag affects only the next build.
            goForDemande = false;
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    int index = tab.getPosition();
                    switch (index) {
                        case 0: {
                            // News tab: the shared empty view follows the news adapter's item
                            // count.
                            if (adapter != null && adapter.getItemCount() == 0) {
                                recyclerView.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                            swipeRefresh.setVisibility(View.VISIBLE);
                            swipeRefreshDemande.setVisibility(View.GONE);

                        }
                        break;
                        case 1: {
                            // Request tab: only the request list's wrapper is shown, and the
                            // requests are reloaded from page 0.
                            swipeRefresh.setVisibility(View.GONE);
                            swipeRefreshDemande.setVisibility(View.VISIBLE);

                            if (demandeAdapter != null && demandeAdapter.getItemCount() == 0)
                                recyclerViewDemande.setVisibility(View.INVISIBLE);
                            else recyclerViewDemande.setVisibility(View.VISIBLE);
                            //load demande here, unless a request load is already running
                            if (!isLoadingDemande) {
                                noMoreDemande = false;
                                demandePage = 0;
                                loadDemande();
                            }
                        }
                        break;


                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of requests for the current child's school, using the same index fallback as
     * loadModule. The spinner and the loading flag are set before the user check, and the callback
     * clears the flag. Page 0 replaces the list and later pages append; for example, page 0
     * returning three items with hasMore true moves demandePage to 1, so the next scroll asks for
     * page 1.
     */
    private void loadDemande() {

        if (swipeRefreshDemande != null) {
            swipeRefreshDemande.setRefreshing(true);
        }
        isLoadingDemande = true;
        if (getCurrentUser() != null && getCurrentUser().getChildren() != null && getCurrentUser().getChildren().size() > 0) {
            // Falls back to the first child when the current child index is out of range.
            int current = getCurrentUser().getCurrentChild();
            int pos = (current >= 0 && current < getCurrentUser().getChildren().size()) ? current : 0;
            int schoolId = getCurrentUser().getChildren().get(pos).getSchool_id();

            ScheduleAccessor.getDemand(schoolId, demandePage, new Callback<Request>() {
                @Override
                public void onResponse(Call<Request> call, Response<Request> response) {
                    if (swipeRefreshDemande != null)
                        swipeRefreshDemande.setRefreshing(false);
                    if (response.isSuccessful()) {
                        Request request = response.body();
                        if (request != null) {
                            if (demandeAdapter != null && request.data != null && request.data.size() > 0) {
                                // Placeholders are hidden only when this page brought items.
                                recyclerViewDemande.hideShimmerAdapter();

                                // Page 0 means a fresh load, so existing items are replaced
                                // instead of extended.
                                if (demandePage == 0) demandeAdapter.clear();

                                demandeAdapter.addAll(request.data);

                            }

                            // When hasMore is false, noMoreDemande stops scroll paging until a
                            // reset sets it false again.
                            if (request.hasMore)
                                demandePage++;
                            else noMoreDemande = true;
                        }
                    }
                    isLoadingDemande = false;
                    // Visibility follows the adapter's item count after the update, not the size
                    // of this page.
                    if (demandeAdapter.getItemCount() > 0) {
                        if (recyclerViewDemande != null)
                            recyclerViewDemande.setVisibility(View.VISIBLE);
                    } else {
                        // The empty view is shared with the news tab, so an empty request list
                        // shows it only while the request tab is selected.
                        if (emptyView != null && tabLayout != null && tabLayout.getSelectedTabPosition() == 1)
                            emptyView.setVisibility(View.VISIBLE);
                        if (recyclerViewDemande != null)
                            recyclerViewDemande.setVisibility(View.INVISIBLE);
                    }
                }

                // The page number is left unchanged, so the next attempt asks for the same page.
                @Override
                public void onFailure(Call<Request> call, Throwable t) {
                    if (swipeRefreshDemande != null)
                        swipeRefreshDemande.setRefreshing(false);

                    isLoadingDemande = false;
                }
            });

        }
    }

    /**
     * Allows the next page when nothing is loading, the list is not finished, the connectivity
     * check on global passes, more than two items are held, and the last item is visible. The test
     * lastVisibleItem + 2 > count means the last visible index is at least count - 1: with count
     * 10, index 9 passes (11 > 10) and index 8 does not (10 > 10 is false).
     */
    public boolean loadMore(LinearLayoutManager recyclerViewLinearLayoutManager, boolean isloadsingMore, boolean nomore) {

        int count = recyclerViewLinearLayoutManager.getItemCount();
        int lastVisibleItem = recyclerViewLinearLayoutManager.findLastVisibleItemPosition();

        if (!isloadsingMore && !nomore && global.isCONNECTED() && lastVisibleItem + 2 > count && count > 2) {
            return true;
        }
        return false;
    }

    /**
     * Asks for page 1 with 10 items but does not reset currentPageCP; callers set it to 1 first,
     * because callbackCP replaces the list only when it reads 1.
     */
    public void loadCP() {

        emptyView.setVisibility(View.INVISIBLE);
        loadNews(1, 10, callbackCP);
    }

    /**
     * Picks the news endpoint by role: a guardian with children and a current child in
     * MainActivity gets guardian news when the app flag or a letter feature is on, otherwise
     * parent news; a user with a school and a current school id gets coordinator news; anyone else
     * gets the PRO feed. The result always goes to the given callback.
     */
    void loadNews(int page, int per_page, Callback<List<News>> callback) {
        isLoadingCP = true;
        emptyView.setVisibility(View.INVISIBLE);
        // getActivity() is cast to MainActivity, so the fragment must be hosted by MainActivity or
        // the cast throws ClassCastException.
        if (getCurrentUser() != null && getCurrentUser().isGuardianAndHasChildren() && getActivity() != null && (((MainActivity) getActivity()).getCurrentChild() != null)) {

            if (global.isFamilizzApp() || getCurrentUser().isLetterFeatureEnabled() || (getCurrentUser().isCoordinatorAndHasSchool() && getCurrentUser().getSelectedSchool().isLetterFeatureEnabled())) {

                NewsAccessor.getNewsForGuardians(((MainActivity) getActivity()).getCurrentChild().getId(), per_page, page, callback);
            } else {
                //TWO params are childId and page number

                NewsAccessor.getNewsForParents(((MainActivity) getActivity()).getCurrentChild().getId(), page, callback);

            }
        } else if (getCurrentUser() != null && getCurrentUser().HasSchool() && getActivity() != null && (((MainActivity) getActivity()).getCurrentSchoolId() != null)) {
            NewsAccessor.getNewsForCoordo(((MainActivity) getActivity()).getCurrentSchoolId(), per_page, page, callback);
        } else {
            //PRO
            NewsAccessor.getNewsForPRO(per_page, page, callback);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the storage permission is granted, post creation resumes.
        if (requestCode == PermissionUtil.SD_PERMISSION_REQ_CODE &&
                PermissionUtil.checkSDPermissionGranted(getActivity(), requestCode, permissions, grantResults)) {
            startActivity(new Intent(getContext(), NewCPActivity.class));
        }
    }

    /**
     * Re-registers the floating button handler on MainActivity and refetches modules and meal
     * activation each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        animateFAB(null);
        loadModule();
        loadMeal();
        // Requests reload from page 0 on resume unless a request load is already running, while
        // news is reloaded only when the static refresh flag was set elsewhere.
        if (!isLoadingDemande) {
            if (demandeAdapter != null)
                demandeAdapter.clear();
            noMoreDemande = false;
            demandePage = 0;
            loadDemande();
        }
        if (adapter != null && refresh) {
            adapter.clear();
            recyclerView.showShimmerAdapter();
            // The request list gets placeholders only when it has no items.
            if (demandeAdapter == null || demandeAdapter.getItemCount() == 0) recyclerViewDemande.showShimmerAdapter();
            noMoreCP = false;
            currentPageCP = 1;
            swipeRefresh.setRefreshing(true);
            loadCP();
            // Cleared after the reload starts, so one resume consumes one refresh request.
            refresh = false;
        }

    }


    /**
     * Request code for PlanificationActivity, shared by the planning button and onActivityResult.
     */
    private int PLANIFICATION = 4732;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No loading-flag check here; the page-0 branch in loadDemande replaces the list once data
        // arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == PLANIFICATION) {
            demandePage = 0;
            noMoreDemande = false;
            loadDemande();

        }
        if (resultCode == Activity.RESULT_OK && requestCode == FOODREQUEST) {
            // Confirmation dialog for an accepted lunch order, closed by its button.
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.validate_food_request_dialog);

            Button btnDialog = (Button) dialog.findViewById(R.id.btn_dialog);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            // The transparent window background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The final setCancelable(true) leaves the dialog closable with the back key as well
            // as with its button.
            dialog.setCancelable(true);
        }
    }

    /**
     * Request code for LunchActivity, checked in onActivityResult.
     */
    private int FOODREQUEST = 7421;

    public void onBackPressed() {
    }

    /**
     * The fab argument is not read. The handler is installed only when MainActivity's current
     * fragment is the generated RelativesFragment_. Each tap toggles the menu: when closed, it
     * sets the food and planning buttons from mealActivated and modules, cancels any pending hide,
     * shows the overlay and opens the menu 100 ms later; when open, it calls hide.
     */
    @Override
    public void animateFAB(com.google.android.material.floatingactionbutton.FloatingActionButton fab) {
        if (MainActivity.currentFragment != null) {
            if (MainActivity.currentFragment instanceof RelativesFragment_) {
                if (this.filter != null) {
                    this.filter.setVisibility(View.INVISIBLE);
                }
                MainActivity.setFloatingActionButton((View v) -> {
                    v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);

                    if (mealActivated) {
                        food.setVisibility(View.VISIBLE);
                    } else {
                        food.setVisibility(View.GONE);
                    }

                    if (!open) {
                        manus.setVisibility(View.VISIBLE);
                        video.setVisibility(View.VISIBLE);
                        invisibleheader.setVisibility(View.INVISIBLE);


                        // Without loaded modules the planning button is hidden.
                        if (modules != null && modules.size() > 0) {
                            call.setVisibility(View.GONE);
                            Module courrier = modules.get("visitation");
                            Module demande = modules.get("videocall");

                            // Video only: videocall bookable and enabled, and visitation absent or
                            // not bookable, sets videob true and visit false.
                            if (demande != null && demande.getBookable() && demande.getEnable() && (courrier == null || !courrier.getBookable())) {
                                videob = true;
                                visit = false;
                                call.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ab_appel_video));
                                call.setLabelText(getContext().getResources().getString(R.string.call_video_start));
                                call.setVisibility(View.VISIBLE);
                            }
                            // Visit only: videocall not both bookable and enabled, and visitation
                            // bookable and enabled.
                            if (!(demande != null && demande.getBookable() && demande.getEnable()) && courrier != null && courrier.getBookable() && courrier.getEnable()) {
                                visit = true;
                                videob = false;
                                call.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ab_visite));

                                call.setLabelText(getContext().getResources().getString(R.string.demandeButtonspace));


                                call.setVisibility(View.VISIBLE);
                            }

                            // Both modules bookable and enabled set both flags and use the
                            // combined icon and label. If visitation is bookable but not enabled
                            // while videocall is bookable and enabled, none of the three branches
                            // match and the button stays hidden.
                            if (demande != null && demande.getBookable() && demande.getEnable() && courrier != null && courrier.getBookable() && courrier.getEnable()) {
                                call.setImageDrawable(getContext().getResources().getDrawable(R.drawable.both));

                                visit = true;
                                videob = true;
                                call.setLabelText(getContext().getResources().getString(R.string.demandeButton) + " / " + getContext().getResources().getString(R.string.call_video_start));

                                call.setVisibility(View.VISIBLE);
                            }
                        } else call.setVisibility(View.GONE);

                        // Removes a hide still waiting from an earlier close, whose GONE calls
                        // would otherwise hide the buttons of the menu now opening.
                        hideHandler.removeCallbacksAndMessages(null);
                        fade.setVisibility(View.VISIBLE);
                        // The overlay is made visible first, then faded to 0.7 and the menu opened
                        // 100 ms later, and open becomes true only at that point.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fade.animate().setDuration(400).alpha(0.7f).start();
                                create_cp.open(true);
                                open = true;

                            }
                        }, 100);
                    } else {
                        hide();
                    }

                });

            }
        }
    }
}
