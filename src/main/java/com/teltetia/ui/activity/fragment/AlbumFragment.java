/*
 * Lists the albums for the current child or school in a two-column grid, with pull-to-refresh and
 * a shimmer placeholder. getAlbum builds a filter from MainActivity's state and the current user,
 * fetches the gallery list, and replaces the adapter's contents unless the first item is
 * unchanged. It runs when the view is created, on each resume, on pull-to-refresh and on reload,
 * so opening the screen sends at least two requests. For users who are not guardians, animateFAB
 * turns the floating button into a shortcut to NewPostActivity in album mode.
 */
package com.teltetia.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.Gallery;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumFragment extends BaseFragment implements Reloadable {

    ShimmerRecyclerView albumRecycler;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyView;

    GalleryAdapter galleryAdapter;
    ImageView filter;

    /**
     * Stays true until the first response of any status arrives while albumRecycler is bound; that
     * response hides the shimmer, and later ones skip this step. onFailure hides the shimmer
     * without changing the flag.
     */
    boolean once = true;

    public void getAlbum() {
        // Assumes a current account exists, and the host activity must be a MainActivity.
        // Guardians send current_child when a child is selected; other users send current_school
        // when a school id is set. Example: a guardian with no child selected, or a call made with
        // no activity, sends an empty map.
        User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        Map<String, String> map = new HashMap<>();
        if (getActivity() != null) {
            if (user.isGuardian()) {
                if (((MainActivity) getActivity()).getCurrentChild() != null)
                    map.put("current_child", ((MainActivity) getActivity()).getCurrentChild().getId());
            } else {
                if (((MainActivity) getActivity()).getCurrentSchoolId() != null) {
                    map.put("current_school", ((MainActivity) getActivity()).getCurrentSchoolId());
                }
            }
        }
        Global.getInstance().getRestClient().getGallery(map).enqueue(new Callback<ArrayList<Gallery>>() {
            @Override
            public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {

                // The view fields may be null after onDestroyView, so each one is checked before
                // use.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                if (albumRecycler != null && once) {
                    once = false;
                    albumRecycler.hideShimmerAdapter();
                }

                if (response.isSuccessful()) {

                    ArrayList<Gallery> galleryArrayList = response.body();

                    // The answer replaces what is shown, so the empty view follows the answer.
                    if (galleryArrayList != null && galleryArrayList.size() == 0) {

                        if (emptyView != null)
                            emptyView.setVisibility(View.VISIBLE);

                    } else {
                        // A null body also lands here, so the empty view is hidden even though
                        // nothing new is shown.
                        if (emptyView != null)
                            emptyView.setVisibility(View.INVISIBLE);
                    }

                    if (galleryArrayList != null) {

                        // The answer is always the first page, so it replaces the shown albums
                        // unless its first id matches the adapter's first item. If the adapter is
                        // null while the list is non-empty, this throws.
                        if (!(galleryArrayList.size() > 0 && galleryAdapter != null && galleryAdapter.getItemCount() > 0 && Objects.equals(galleryArrayList.get(0).getId(), galleryAdapter.getsArrayList().get(0).getId()))) {
                            // Example: if the first album from the server has id 7 and the
                            // adapter's first item is also 7, the grid is left as it is even when
                            // later items differ. A different first id, an empty adapter or an
                            // empty answer causes a full clear and refill; an empty answer leaves
                            // the grid empty.
                            galleryAdapter.clear();
                            galleryAdapter.addAll(galleryArrayList);
                        }
                    }


                }
            }

            @Override
            public void onFailure(Call<ArrayList<Gallery>> call, Throwable throwable) {

                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                if(albumRecycler!=null)
                    albumRecycler.hideShimmerAdapter();

            }
        });
    }

    /**
     * On the exit transition, galleryAdapter.getPosition is taken as the selected item. If that
     * row is not laid out, nothing is mapped and the transition runs without a shared element;
     * names must hold at least one entry.
     */
    SharedElementCallback callback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            RecyclerView.ViewHolder selectedViewHolder = albumRecycler.findViewHolderForAdapterPosition(galleryAdapter.getPosition());
            if (selectedViewHolder == null || selectedViewHolder.itemView == null) {
                return;
            }
            sharedElements.put(names.get(0), selectedViewHolder.itemView.findViewById(R.id.header));
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // filter belongs to the host activity's layout; onActivityCreated runs before onResume, so
        // animateFAB can already see it.
        filter = getActivity().findViewById(R.id.filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // animateFAB does not read its argument here, so null is enough.
        animateFAB(null);
        getAlbum();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        albumRecycler = view.findViewById(R.id.albumRecycler);
        setExitSharedElementCallback(callback);
        // The placeholder stays until hideShimmerAdapter runs in one of getAlbum's callbacks.
        albumRecycler.showShimmerAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        albumRecycler.setLayoutManager(gridLayoutManager);

        // Each created view gets a new adapter, which the next getAlbum response then fills.
        galleryAdapter = new GalleryAdapter(getActivity());
        albumRecycler.setAdapter(galleryAdapter);


        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // This null check does not cover setOnRefreshListener below, which uses swipeRefreshLayout directly; the
        // layout must contain it.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        getAlbum();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
            getAlbum();
        });
    }

    @Override
    public void reload() {
        getAlbum();
    }

    @Override
    public void animateFAB(FloatingActionButton floatingActionButton) {
        if (MainActivity.currentFragment != null && MainActivity.currentFragment instanceof AlbumFragment_) {

            if (filter != null)
                filter.setVisibility(View.INVISIBLE);


            // Users who are not guardians get the add button, and guardians have it hidden; with
            // no current user, the button is left as it was.
            if (getCurrentUser() != null && !getCurrentUser().isGuardian()) {
                MainActivity.setFloatingActionButton(v -> {
                    v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                    Intent intent = new Intent(getActivity(), NewPostActivity.class);
                    intent.putExtra("album", true);
                    // Request code 101 gets no handling beyond the parent's onActivityResult; the
                    // album list is fetched again by onResume when this fragment returns.
                    startActivityForResult(intent, 101);
                });
            } else {
                if (getCurrentUser() != null && getCurrentUser().isGuardian()) {
                    MainActivity.hideFloatingActionButton();
                }

            }
        }


    }


}
