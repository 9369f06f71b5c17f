/*
 * Binds the views of a relatives screen into fields inherited from RelativesFragment, using the
 * AndroidAnnotations view-notification API. onCreate makes this fragment's own notifier current
 * and registers the fragment as its listener. onCreateView keeps the root view, and onViewCreated
 * fires the notifier. That calls onViewChanged, which looks up every view by id in the stored root
 * and then runs init(). onDestroyView clears the root and every bound field, and builder() creates
 * instances that carry an argument bundle.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelativesFragment_
    extends RelativesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is current only while init_ and the parent's onCreate run, so
        // listeners registered in that window attach to this fragment; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null instead of searching. The
        // cast is unchecked, so a wrong expected type only fails where the result is used.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view supplied by the parent class takes priority; the fixed layout below is
        // inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_new_card_post_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so references to the destroyed hierarchy are dropped
        // here; they are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        background = null;
        loadmore = null;
        create_cp = null;
        manus = null;
        call = null;
        video = null;
        invisibleheader = null;
        food = null;
        tabLayout = null;
        emptyView = null;
        fade = null;
        recyclerView = null;
        swipeRefresh = null;
        recyclerViewDemande = null;
        swipeRefreshDemande = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set, so every lookup
        // in onViewChanged searches the new root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RelativesFragment_ .FragmentBuilder_ builder() {
        return new RelativesFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, while a view of another type throws
        // ClassCastException at the cast.
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        loadmore = ((RelativeLayout) hasViews.internalFindViewById(R.id.loadmore));
        create_cp = ((FloatingActionMenu) hasViews.internalFindViewById(R.id.create_cp));
        manus = ((FloatingActionButton) hasViews.internalFindViewById(R.id.manus));
        call = ((FloatingActionButton) hasViews.internalFindViewById(R.id.call));
        video = ((FloatingActionButton) hasViews.internalFindViewById(R.id.video));
        invisibleheader = ((FloatingActionButton) hasViews.internalFindViewById(R.id.invisibleheader));
        food = ((FloatingActionButton) hasViews.internalFindViewById(R.id.food));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        fade = ((RelativeLayout) hasViews.internalFindViewById(R.id.fade));
        recyclerView = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        recyclerViewDemande = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerViewDemande));
        swipeRefreshDemande = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshDemande));
        // Called only after all fifteen fields are assigned, so init can rely on them, though any
        // field may still be null as noted above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RelativesFragment_ .FragmentBuilder_, RelativesFragment>
    {


        @Override
        public RelativesFragment build() {
            RelativesFragment_ fragment_ = new RelativesFragment_();
            // The builder's bundle becomes the fragment arguments before the instance is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
