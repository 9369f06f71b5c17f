/*
 * Shows the user's contacts in a RecyclerView, loading them page by page from the REST client as
 * the list is scrolled, with pull-to-refresh and a search box that filters locally. init, run once
 * the view fields are bound, installs the adapter, search listener and scroll listener and starts
 * the first load. loadContacts sets isLoading and calls loadContact, which chooses a school-scoped
 * or general endpoint from the user's role. The callback appends accepted users to both
 * usersreceived and the adapter, and marks noMore when a page comes back empty. Search rebuilds
 * the adapter from usersreceived without any network call, and onRefresh resets paging to page 1.
 */
package com.teltetia.ui.activity.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.ContactAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener , Reloadable {
    private static final int CONTACTS_PER_PAGE = 10;

    RecyclerView listview;
    SwipeRefreshLayout swipeRefresh;
    //Menu Layout
    ViewGroup menuLayout,buttonsLayout;
    Button phoneCall,phoneCallT,sendMessage;
    ProgressBar progressBar;
    SearchView searchView;
    RelativeLayout contactPageBg;
    LinearLayout emptyView;
    /**
     * Latest text from onQueryTextChange; onRefresh checks it to decide whether to clear the
     * search box.
     */
    private String searchContent;
    private EditText searchInput;
    private View footerView;
    /**
     * 1-based page number sent to the server; the scroll listener advances it, onRefresh resets it
     * to 1, and a failed request steps it back.
     */
    private int currentPage = 1;
    /**
     * Prevents overlapping requests; it is true from loadContacts until the callback runs and is
     * passed to loadMore.
     */
    private boolean isLoading;
    /**
     * Set when a page returns a null or empty body, which stops scroll loads until onRefresh
     * clears it.
     */
    private boolean noMore = false;

    private ContactAdapter adapter;
    private User selectedUser;
    /**
     * Every user accepted so far across all pages; search filters this list, so the adapter shows
     * either all of it or a subset.
     */
    private ArrayList<User> usersreceived = new ArrayList<>();;
    /**
     * True until the first loadContacts call, which shows the swipe-refresh spinner; later scroll
     * loads show the footer progress bar instead.
     */
    private boolean first=true;
    LinearLayoutManager manager;
    ImageView filter;

    @Override
    public void onResume() {
        super.onResume();
        // animateFAB ignores its argument, so null is passed; it hides the filter icon and the FAB
        // while this fragment is current.
        animateFAB(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        footerView = layoutInflater.inflate(R.layout.footer_view, null);
        final IntentFilter filter = new IntentFilter("com.teltetia.ACTION_RELOAD");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Must run after listview, swipeRefresh, searchView and contactPageBg are bound, since it uses
     * each of them directly.
     */
    void init() {
        setHasOptionsMenu(true);
        filter  = getActivity().findViewById(R.id.filter);
        manager = new LinearLayoutManager(getContext());
        listview.setLayoutManager(manager);
        adapter = new ContactAdapter((MainActivity)getActivity(),null);
        listview.setAdapter(adapter);
        if(global.isTeltetia() || global.isLenolia()) {

            contactPageBg.setBackgroundColor(global.getResources().getColor(R.color.newsfeed_bg));
        }

        swipeRefresh.setOnRefreshListener(this);
        setUpSearchView();
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The page counter is advanced before the request; a failed request steps it back.
                if (loadMore(manager, isLoading, noMore)) {
                    currentPage = currentPage + 1;
                    if (!first) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    loadContacts();
                }
            }
        });
        // Only the first init starts a load; after that, new data arrives through refresh or
        // scrolling.
        if (first) {
            loadContacts();
        }
    }
    /**
     * The first argument is the total item count, so a load fires once the last item is visible.
     * With 10 items and last visible position 8, 8+2=10 is not above 10; at position 9, 11>10
     * passes. Lists of 2 or fewer items never page.
     */
    public boolean loadMore(LinearLayoutManager layoutManager, boolean isLoading, boolean isLastPage) {
        int visibleItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return !(isLoading || isLastPage) && global.isCONNECTED() && (lastVisibleItemPosition + 2) > visibleItemCount && visibleItemCount > 2;
    }
    private void setUpSearchView() {
        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_contacts));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onRefresh() {
        VibratorStyle.refreshVibration(listview);
        noMore = false;
        isLoading = false;
        // A new master list is started here, but the adapter is only cleared when the page-1
        // response arrives.
        usersreceived = new ArrayList<>();
        if (!TextUtils.isEmpty(searchContent)) {
            searchView.setQuery("", false);
            searchView.clearFocus();

        }
        currentPage = 1;
        loadContacts();
    }

    void loadContacts() {
        // onRefresh clears noMore before calling here, so a refresh always gets past this check.
        if (noMore && !isLoading){
            // NO VOLVEMOS A INTENTAR SI NOMORE DE MOMENTO
            return;
        }
        isLoading = true;
        if (first) {
            first = false;
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        }
        loadContact(currentPage, new Callback<ArrayList<User>>() {
                    @Override
                    public void onResponse(Call<ArrayList<User>> call, Response<ArrayList<User>> response) {

                        // Runs for every HTTP response, including error codes; Retrofit gives an
                        // unsuccessful response a null body, which takes the noMore branch.
                        isLoading = false;
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        ArrayList<User> users = new ArrayList<>();
                        users = response.body();
                        // Page 1 replaces the adapter contents, so a refresh does not duplicate
                        // rows.
                        if (currentPage==1 && adapter!=null) {
                            adapter.clear();
                        }
                        if (emptyView != null) {
                            // The empty view shows only when an empty list came back and the
                            // adapter holds nothing; a null body hides it.
                            if (users!=null && users.size()==0 && adapter!=null && adapter.getItemCount()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (users!=null && users.size()>0) {
                            for (User user : users){
                                // Skips names that are null, empty, or exactly one or two spaces;
                                // names made of other whitespace are kept.
                                if (user.getName()!=null && user.getName().length()>0 && !user.getName().equals("") && !user.getName().equals(" ") &&  !user.getName().equals("  "))
                                    if (Global.getInstance().isFamilizzApp()){
                                        if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()){
                                            if (user.isDirector() || user.isTeacher()) {
                                                usersreceived.add(user);
                                                adapter.add(user);
                                            }
                                        }else{
                                            usersreceived.add(user);
                                            adapter.add(user);
                                        }
                                    }else{
                                        usersreceived.add(user);
                                        adapter.add(user);
                                    }
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // A null or empty page means there is nothing further to load.
                            noMore = true;
                        }


                    }

                    @Override
                    public void onFailure(Call<ArrayList<User>> call, Throwable t) {
                        // On failure the footer progress bar is hidden, the page counter steps
                        // back, and noMore is not set, so scrolling can retry the same page.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Never steps below page 1.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        isLoading=false;
                    }
                }
        );
    }
    void loadContact(int page, Callback<ArrayList<User>> callback) {
        // If getCurrentUser returns null, which also logs the user out, no request is sent.
        User cu = getCurrentUser();
        if (cu != null) {
            // A coordinator with a school gets contacts for the school id held by the host, which
            // must be a MainActivity for the cast to succeed.
            if (cu.isCoordinatorAndHasSchool()) {
                String coordinatorSchoolId = ((MainActivity)getActivity()).getCurrentSchoolId();
                restClient.getContacts(coordinatorSchoolId, page).enqueue(callback);
            } else {
                restClient.getContacts(page).enqueue(callback);
            }
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView, since filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The field keeps the current query for onRefresh.
        searchContent=newText;
        ArrayList<User> filteredUsers = new ArrayList<>();
        // método de filtrado de lista
        if(searchContent.equals("")){
            adapter.clear();
            adapter.addAll(usersreceived);
        }else{
            for (User user:usersreceived) {
                boolean check = user.getName().toLowerCase().contains(searchContent.toLowerCase());
                if (check) {
                    filteredUsers.add(user);
                }
            }
            adapter.clear();
            adapter.addAll(filteredUsers);
        }
        //actualizando la vista con los filtros datos
        return true;
    }


    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }
    @Override
    public void reload() {

    }

    @Override
    public void animateFAB(FloatingActionButton mFAB){
        // The check is against the ContactsFragment_ type, and the mFAB argument is not used.
        if (MainActivity.currentFragment != null && MainActivity.currentFragment instanceof ContactsFragment_){
            if(filter!=null)
                filter.setVisibility(View.INVISIBLE);
            MainActivity.hideFloatingActionButton();
        }
    }
}
