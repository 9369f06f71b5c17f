/*
 * Shows a paged list of documents with the user's directories above them, and opens one
 * directory's contents in place of the list. A directory request goes out first, and its callback
 * always starts the first document page. Scrolling near the end fetches further pages. The search
 * box filters the held folders and documents locally, with no new request. The back row is the
 * shared mode flag: while it is visible, the list shows one directory loaded by loadDetails, and
 * paging, refresh and search all change behaviour. Paging state lives in currentPage, isLoading
 * and noMore, and every load path resets or advances it.
 */
package com.teltetia.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Directory;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.DocumentFolder;
import com.teltetia.data.model.User;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.RecyclerDocumentCellAdapter;
import com.teltetia.util.LoadDetails;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener,Reloadable,LoadDetails {

    ShimmerRecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    SearchView searchView;
    LinearLayout emptyView;
    RelativeLayout documentPageBg;
    RelativeLayout back;
    TextView name;
    String id;
    private EditText searchInput;
    private MenuItem searchItem;

    private AsyncTask<String, Void, ArrayList<Document>> asyncSearchDocumentsTask;

    /**
     * Request code checked in onActivityResult. Only a RESULT_OK result carrying this code causes
     * another page load.
     */
    private static final int ADD_DOCUMENT = 101;
    /**
     * Threshold that moreDocuments compares against the running total of received documents, not
     * against the size of one page.
     */
    private static final int DOCUMENTS_PER_PAGE = 10;

    /**
     * Number of pages appended so far. Requests ask for currentPage + 1, so the first request
     * after a refresh is page 1.
     */
    private int currentPage = 0;

    RecyclerDocumentCellAdapter recyclerAdapter;
    LinearLayoutManager linearLayoutManager;

    private String searchContent;
    /**
     * Set while a page request may be in flight, so the scroll listener does not send the same
     * page twice. moreDocuments and the failure callback clear it.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back empty or the total stays under DOCUMENTS_PER_PAGE. It stops
     * loadMore until a refresh or an added document clears it.
     */
    private boolean noMore;
    /**
     * True while the query text is non-empty. moreDocuments then stores incoming pages without
     * showing them, so the filtered list is not overwritten.
     */
    private boolean isSearching;
    ImageView filter;
    private View footerView;
    private HashMap<String, ArrayList<Document>> folders=new HashMap<>();

    /**
     * Source list for local search. At top level it holds the loaded document pages. Inside a
     * directory it holds that directory's converted papers instead.
     */
    private ArrayList<Document> documentsReceived=new ArrayList<>();
    /**
     * Folder rows from the last directory response, kept apart so top-level search can match them
     * ahead of documents.
     */
    private ArrayList<Document> foldersreceived=new ArrayList<>();

    /**
     * Any local broadcast of com.teltetia.ACTION_RELOAD triggers a full refresh. It is registered in
     * onCreate and unregistered in onDestroy, so it spans the whole fragment lifetime, not the
     * view lifetime.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Shows the list again after the fragment was hidden, and fetches a page only if nothing
        // is displayed yet.
        if (!hidden && recyclerAdapter != null && recyclerAdapter.getItemCount() == 0) {
            loadDocuments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing null is enough, because animateFAB only hides the activity's button and never
        // uses its argument.
        animateFAB(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reload receiver
        IntentFilter filter = new IntentFilter("com.teltetia.ACTION_RELOAD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
    }

    /**
     * Runs once the views are bound. Every view field must be non-null here.
     */
    void init() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving a directory hides the back row first, so onRefresh takes the top-level
                // path and reloads directories.
                back.setVisibility(View.GONE);
                onRefresh();
            }
        });
        filter=(ImageView)getActivity().findViewById(R.id.filter);
        setHasOptionsMenu(true);
        swipeRefresh.setOnRefreshListener(this);
        // The shimmer placeholder stays up until a directory or document response hides it.
        recyclerView.showShimmerAdapter();
        recyclerAdapter = new RecyclerDocumentCellAdapter(getContext(),getActivity(),this, new ArrayList<>(),searchView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        setUpSearchView();
        swipeRefresh.setRefreshing(true);
        // Starts the load chain. The document page is requested from inside the directory
        // callback, not here.
        loadDirectories();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (loadMore(linearLayoutManager, DocumentsFragment.this.isLoading, noMore)) {
                    // Inside an opened directory there is nothing to page, so no request is sent
                    // from here.
                    if(back.getVisibility()!=View.VISIBLE) {
                        loadDocuments();
                    }

                    DocumentsFragment.this.isLoading = true;
                }
            }
        });
    }

    /**
     * Decides whether to fetch the next page. It requires more than two rows, no load in flight,
     * more pages expected, a connection, and the last visible row within one of the end. For
     * example, with 10 items, a last visible position of 8 gives 10 > 10, which is false. A last
     * visible position of 9 gives 11 > 10, which is true.
     */
    public boolean loadMore(LinearLayoutManager layoutManager, boolean isLoading, boolean noMore) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        boolean endHasBeenReached = lastVisible + 2 > totalItemCount;

        if (totalItemCount > 2 && !isLoading && !noMore && global.isCONNECTED() && endHasBeenReached) {
            return true;
        } else {
            return false;
        }

    }

    private void setUpSearchView() {

        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_documents));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

    }

    private void loadSearchDocuments() {

        restClient.searchDocuments(searchContent, currentPage + 1).enqueue(new Callback<ArrayList<Document>>() {
            @Override
            public void onResponse(Call<ArrayList<Document>> call, Response<ArrayList<Document>> response) {
                ArrayList<Document> documents = response.body();
                if (documents != null) {
                    moreDocuments(documents);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Document>> call, Throwable t) {
            }
        });
    }

    /**
     * Does nothing without a current user. The optional map narrows the directory query to the
     * current child for a guardian, or to the current school for everyone else.
     */
    private void loadDirectories(){
        if(getCurrentUser()!=null) {
            User user = getCurrentUser();
            Map<String,String> map=new HashMap<>();
            // This if has no braces, so it guards only the guardian/school branch below;
            // getDirectories still runs when the activity is gone. A guardian with no current
            // child sends no current_child entry.
            if(getActivity()!=null)
            if (user.isGuardian()) {
                if (((MainActivity)getActivity()).getCurrentChild() != null)
                map.put("current_child",((MainActivity)getActivity()).getCurrentChild().getId());
            } else {
                if (((MainActivity)getActivity()).getCurrentSchoolId() != null) {
                    map.put("current_school",((MainActivity)getActivity()).getCurrentSchoolId());
                }
            }
            restClient.getDirectories(map).enqueue(new BaseFragment.RetrofitCallback<List<Document>>() {
                @Override
                public void onResponse(Call<List<Document>> call, Response<List<Document>> response) {
                    if (recyclerView != null) {
                        recyclerView.hideShimmerAdapter();
                    }
                    if (recyclerAdapter != null) {
                        // Empties the list before folders are added, so a refresh does not
                        // duplicate rows.
                        recyclerAdapter.clear();
                    }
                    // The first document page is requested before the folder rows are added.
                    // Documents are therefore appended after the folders by moreDocuments.
                    loadDocuments();
                    if (response.isSuccessful()) {
                        foldersreceived.clear();
                        ArrayList<Document> documentFolders=(ArrayList<Document>) response.body();
                        for (Document df:documentFolders) {
                            // Only directories with at least one subfolder become rows. They are
                            // flagged as folders, and their name is copied into the title so local
                            // search can match them.
                            if(df.getCount_folders()>0){
                                df.setFolder(true);
                                df.setTitle(df.getName());
                                recyclerAdapter.add(df);
                                foldersreceived.add(df);
                            }
                        }
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        recyclerAdapter.clear();
                    }
                }

                @Override
                public void onFailure(Call<List<Document>> call, Throwable t) {
                    if (recyclerView != null) {
                        recyclerView.hideShimmerAdapter();
                    }
                    loadDocuments();
                }
            });
        }
    }

    /**
     * Tracks whether the first response has already hidden the shimmer, so later pages skip that
     * step. The empty-result branch below hides it again regardless.
     */
    boolean hide=false;

    /**
     * Requests the next page with the role-specific query. An empty or null body marks the end of
     * paging. A non-empty body is handed to moreDocuments, which appends it and advances
     * currentPage.
     */
    private void loadDocuments() {
        loadDocument(currentPage + 1, new Callback<ArrayList<Document>>() {
            @Override
            public void onResponse(Call<ArrayList<Document>> call, Response<ArrayList<Document>> response) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                ArrayList<Document> documents = response.body();

                if (!hide) {
                    if (recyclerView != null) {
                        recyclerView.hideShimmerAdapter();
                        hide = true;
                    }
                }

                // The empty view appears only when this page is empty and nothing, including
                // folder rows, is already listed.
                if ((documents != null && documents.size() == 0) && (recyclerAdapter != null && recyclerAdapter.getItemCount() == 0)) {
                    recyclerView.hideShimmerAdapter();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (documents != null && documents.size() > 0) {
                    moreDocuments(documents);
                } else {
                    noMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Document>> call, Throwable t) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                if (recyclerView != null && !hide) {
                    recyclerView.hideShimmerAdapter();
                    hide = true;
                }
                // A failed page clears only the loading flag. currentPage and noMore are
                // unchanged, so the next scroll retries the same page.
                isLoading = false;
            }
        });
    }

    /**
     * Picks the getFolders variant by role. A coordinator with a school queries by school id. A
     * guardian with children queries by the current child, or without a child when none is
     * selected. Everyone else gets the plain paged call. With no current user, nothing is sent and
     * the callback never runs.
     */
    void loadDocument(int page, Callback<ArrayList<Document>> loadDocument) {
        if (getCurrentUser() != null) {
            boolean hasSchool = getCurrentUser().isCoordinatorAndHasSchool();
            if (hasSchool) {
                String schoolId = ((MainActivity) getActivity()).getCurrentSchoolId();
                restClient.getFolders(schoolId,page).enqueue(loadDocument);
            } else {
                boolean isGuardian = getCurrentUser().isGuardianAndHasChildren();
                if (isGuardian) {
                    Child child = ((MainActivity) getActivity()).getCurrentChild();
                    if (child != null) {
                        restClient.getFolders(page,child.getId()).enqueue(loadDocument);
                    } else {
                        restClient.getFolders(page).enqueue(loadDocument);
                    }
                } else {
                    restClient.getFolders(page).enqueue(loadDocument);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_DOCUMENT:
                    // After a document is added, paging is re-enabled and the next page is
                    // appended to the current list. The list is not reloaded from page 1.
                    noMore = false;
                    isLoading = true;
                    loadDocuments();
                    break;
            }
        }
    }

    /**
     * Resets paging to page 1 and clears any query. What it reloads depends on the back row. At
     * top level it clears the list and reloads directories. Inside a directory it reloads that
     * directory by its remembered id. If no id is stored, it hides the back row and loads
     * documents.
     */
    @Override
    public void onRefresh() {
        VibratorStyle.refreshVibration(recyclerView);

        noMore = false;
        isLoading = true;
        currentPage = 0;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        if((!TextUtils.isEmpty(searchContent))) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            folders.clear();
        }
        if(recyclerAdapter!=null) {
            if(back.getVisibility()!=View.VISIBLE) {
                recyclerAdapter.clear();
                recyclerView.showShimmerAdapter();
            }
        }
        if(documentsReceived!=null)
            documentsReceived.clear();
        if(back.getVisibility()!=View.VISIBLE) {
            loadDirectories();
        }else{
            if(id!=null){
                loadDetails(id);
            }else{
                back.setVisibility(View.GONE);
                loadDocuments();
            }
        }
    }

    @Override
    public  void reload(){
    }

    /**
     * Appends a received page and updates paging state. For example, a first page of 6 documents
     * gives a total of 6 < 10, so noMore is set. A first page of 10 leaves paging open, and the
     * second page then adds to a running total of at least 10.
     */
    void moreDocuments(ArrayList<Document> newDocuments) {
        // An empty first page shows a short toast, but only while the fragment is visible.
        if (currentPage == 0 && (newDocuments == null || newDocuments.size() == 0)) {
            if(!isHidden()) {
                showToast(R.string.no_document_found, Toast.LENGTH_SHORT);
            }
            if (global.isFamilizzApp()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            documentsReceived.addAll(newDocuments);
            currentPage++;
            if (documentsReceived.size() < DOCUMENTS_PER_PAGE) {
                noMore = true;
            }
        }
        // During a search, the new page is kept in documentsReceived for filtering but not added
        // to the visible list.
        if (!isSearching) {
            recyclerAdapter.addAll(newDocuments);
        }

        isLoading = false;
        if (newDocuments != null && newDocuments.size() == 0 && (recyclerAdapter != null && recyclerAdapter.getItemCount() == 0)) {
            if (recyclerAdapter != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Returning false leaves submit handling to SearchView. Filtering already happens on every
     * text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters locally by case-insensitive substring match on titles. For example, "rep" matches
     * "Monthly Report". At top level, matching folders come first and then matching documents.
     * Inside a directory only its papers are searched. An empty query matches every title, so the
     * full list comes back.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchContent = newText;
        isSearching = !TextUtils.isEmpty(newText);

        if (documentsReceived != null) {
            if (newText == null && "".equals(newText)) {
                recyclerAdapter.clear();
                recyclerAdapter.addAll(documentsReceived);
            } else {
                ArrayList<Document> filtereddocuments = new ArrayList<>();
                ArrayList<Document> documentList = new ArrayList<>();
                if(back.getVisibility()!=View.VISIBLE) {
                    for (Document document: foldersreceived) {
                        String text = document.getTitle().toLowerCase();
                        if (text.contains(newText.toLowerCase())) {
                            filtereddocuments.add(document);

                        }
                    }
                    for (Document document: documentsReceived) {
                        String text = document.getTitle().toLowerCase();
                        if (text.contains(newText.toLowerCase())) {
                            filtereddocuments.add(document);

                        }
                    }

                   recyclerAdapter.clear();
                   recyclerAdapter.addAll(filtereddocuments);
                }else{
                    for (Document document: documentsReceived) {
                        String text = document.getTitle().toLowerCase();
                        if (text.contains(newText.toLowerCase())) {
                            documentList.add(document);
                        }
                    }
                    recyclerAdapter.clear();
                    recyclerAdapter.addAll(documentList);
                }
            }
        }

        return true;
    }

    @Override
    public void animateFAB(FloatingActionButton floatingActionButton) {
        // Acts only while this fragment type is the activity's current fragment. It hides the
        // shared button and the activity's filter icon, which are not used on this screen.
        if (MainActivity.currentFragment != null && MainActivity.currentFragment instanceof DocumentsFragment_) {

            // Hide FAB
            MainActivity.hideFloatingActionButton();
            if(filter!=null){
                filter.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Opens one directory in place of the list. The id is stored so onRefresh can reload this
     * directory. The request carries the same child or school map as loadDirectories.
     */
    @Override
    public void loadDetails(String id) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        this.id=id;
        Map<String,String> map=new HashMap<>();
        if(getActivity()!=null)
        if (getCurrentUser() != null && getCurrentUser().isGuardian()) {
           if (((MainActivity)getActivity()).getCurrentChild() != null)
           map.put("current_child",((MainActivity)getActivity()).getCurrentChild().getId());
        } else {
            if (((MainActivity)getActivity()).getCurrentSchoolId() != null) {
               map.put("current_school",((MainActivity)getActivity()).getCurrentSchoolId());
            }
        }
        restClient.getDirectory(id,map).enqueue(new Callback<Directory>() {
            @Override
            public void onResponse(Call<Directory> call, Response<Directory> response) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                // Only a successful response switches to directory mode. The back row is shown and
                // both the list and the search source are replaced.
                if(response.isSuccessful()){
                    documentsReceived.clear();
                    back.setVisibility(View.VISIBLE);
                    if(recyclerAdapter!=null){
                        recyclerAdapter.clear();
                    }
                    Directory directory=response.body();
                    if(directory!=null){
                        name.setText(directory.name);
                        // Each folder contributes only its first paper, converted to a Document. A
                        // folder with an empty papers list is skipped.
                        for (DocumentFolder documentFolder:directory.getFolders()) {
                            if(documentFolder!=null&&documentFolder.papers!=null&&!documentFolder.getPapers().isEmpty()) {
                                recyclerAdapter.add(documentFolder.getPapers().get(0).folderTodoc());
                                documentsReceived.add(documentFolder.getPapers().get(0).folderTodoc());
                            }
                        }
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<Directory> call, Throwable t) {
                // On failure only the spinner stops. The list and the back row keep their previous
                // state.
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

    }
}
