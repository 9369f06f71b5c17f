/*
 * Shows the current account's galleries in a two-column grid, loaded page by page through the REST
 * client. onCreate wires the views, shows the add button only to a signed-in non-guardian user and
 * starts a first load that replaces the list. Swipe-to-refresh reloads from page 1, and the scroll
 * listener asks for the next page when the user nears the end. currentPage, isLoading and noMore
 * are shared by the scroll listener, the refresh listener and the asynchronous callbacks. The
 * callbacks clear isLoading and roll the page number back when a later-page request fails.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.Gallery;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumActivity extends BaseActivity {

    RecyclerView albumRecycler;

    LinearLayout emptyView;

    FloatingActionButton floatingActionButton;


    GalleryAdapter galleryAdapter;
    GridLayoutManager mLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;

    ProgressBar progressBar15;

    /**
     * Page number sent as "page", starting at 1; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    int currentPage = 1;



    /**
     * Blocks a second load-more while one is in flight; only the scroll listener sets it, and both
     * callbacks clear it.
     */
    boolean isLoading = false;
    /**
     * Set once the server returns an empty page, which stops loadMore until a refresh resets it.
     */
    boolean noMore = false;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow enabled through initCustomActionBar, leads
        // to back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        currentPage=1;
        Log.e("ON CREATE","ON CREATE");
        setContentView(R.layout.activity_album);
        albumRecycler=findViewById(R.id.albumRecycler);
        emptyView=findViewById(R.id.emptyView);
        floatingActionButton=findViewById(R.id.communAction);
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        progressBar15=findViewById(R.id.progressBar15);

        initCustomActionBar(getResources().getString(R.string.albums),true,this);
        mLayoutManager = new GridLayoutManager(this, 2);

        albumRecycler.setLayoutManager(mLayoutManager);


        if (galleryAdapter == null) {
            galleryAdapter = new GalleryAdapter(this);
        }
        albumRecycler.setAdapter(galleryAdapter);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        User user=null;
        // Any failure while reading the current user leaves user null, which hides the add button
        // below.
        try{
            user=Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }catch (Throwable t){

        }
        // With no user, or with a guardian, the button is made invisible instead.
        if(user!=null&&!user.isGuardian()) {

                    floatingActionButton.setVisibility(View.VISIBLE);

                floatingActionButton.setOnClickListener(view -> {
                    Intent newAction = new Intent(this, NewPostActivity.class);
                    newAction.putExtra("album", true);
                    startActivity(newAction);

                });
        }else{
            floatingActionButton.setVisibility(View.INVISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }

            // a refresh starts again from the first page
            currentPage = 1;
            noMore = false;
            // isLoading is not touched here; clear=true makes a successful response replace the
            // adapter's items.
            getAlbum(true);


        });
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }


            // First load; the refresh spinner set just above is stopped by either callback.
            getAlbum(true);


        albumRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // loadMore already tests isLoading, and the page is raised before the request so
                // getAlbum sends the next page number.
                if (loadMore(mLayoutManager, isLoading, noMore)&&!isLoading){
                    isLoading=true;
                    progressBar15.setVisibility(View.VISIBLE);
                    currentPage=currentPage+1;

                    getAlbum(false);

                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the query from current_child when a child is selected, otherwise current_school when
     * a school id exists, plus page. With clear=true a successful response replaces the list;
     * otherwise it is appended.
     */
    public void getAlbum(boolean clear) {
         User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        Map<String, String> data = new HashMap<>();
        if (user != null) {

                if (MainActivity.getCurrentChild(this) != null) {
                    data.put("current_child", MainActivity.getCurrentChild(this).getId());
                } else if (MainActivity.getCurrentSchoolId(this) != null) {
                    data.put("current_school", MainActivity.getCurrentSchoolId(this));
                }
        }

        data.put("page", "" + currentPage);
        // Captures the requested page so that a failure rolls back only if no newer request moved
        // currentPage. For example, a failed page-3 request sets currentPage to 2, but if a
        // refresh has reset it to 1 it stays 1.
        final int page = currentPage;
            Global.getInstance().getRestClient().getGallery(data).enqueue(new Callback<ArrayList<Gallery>>() {
                @Override
                public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
                    isLoading=false;
                    progressBar15.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (response.isSuccessful()) {

                        ArrayList<Gallery> galleryArrayList = response.body();

                        // The empty view shows only when the server returned nothing and nothing
                        // is shown yet or the list is being replaced; an empty later page keeps it hidden.
                        if (galleryArrayList != null && galleryArrayList.size() == 0 && galleryAdapter != null && (clear || galleryAdapter.getItemCount() == 0)) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }

                        // same first item as already shown: nothing new to add
                        if (!clear && galleryArrayList != null && galleryArrayList.size() > 0 && galleryAdapter != null && galleryAdapter.getItemCount() > 0&&
                                galleryArrayList.get(0).getId()==galleryAdapter.getsArrayList().get(0).getId()) {
                            // This early return also skips setting noMore and adding items.
                            return;
                        }
                        if (galleryArrayList != null) {
                            if (galleryArrayList.size() == 0) {
                                // An empty page marks the end of the data for later scrolling.
                                noMore = true;
                            }

                            if (clear) {
                                // The old items are cleared only after a successful response, so a
                                // failed refresh keeps what is shown.
                                galleryAdapter.clear();
                            }
                            galleryAdapter.addAll(galleryArrayList);

                        }
                    } else if (!clear && currentPage == page) {
                        // A non-successful HTTP status on a load-more is handled like a failure
                        // and gives the page back.
                        currentPage = page - 1;
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Gallery>> call, Throwable t) {
                    isLoading=false;
                    if (!clear && currentPage == page) {
                        currentPage = page - 1;
                    }
                    progressBar15.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

    }




    /**
     * True only when nothing is loading, more pages may exist, the device is connected, more than
     * 4 items are present and the last visible position plus 4 exceeds the item count. With 20
     * items, last visible position 16 gives 20 > 20, false; position 17 gives 21 > 20, true. The
     * boolean parameters shadow the fields of the same name.
     */
    public boolean loadMore(GridLayoutManager linearLayoutManager, boolean isLoading, boolean noMore) {
        boolean loadmore = false;
        int totalItemCount = linearLayoutManager.getItemCount();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (!isLoading && !noMore && global.isCONNECTED() && (lastVisibleItem + 4 > totalItemCount) && totalItemCount >4) {
            loadmore = true;
        }
        return loadmore;
    }

    @Override
    protected void onPause() {
        super.onPause();
     Log.e("ON PAUSE","ON PAUSE");
    }



    @Override
    protected void onStop() {
        super.onStop();

        Log.e("ON Stop","ON Stop");

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ON Destroy","ON Destroy");


    }





}
