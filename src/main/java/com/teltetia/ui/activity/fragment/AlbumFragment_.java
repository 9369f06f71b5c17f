/*
 * Binds AlbumFragment's recycler, empty view and swipe layout from the album layout. onCreate
 * registers this instance with its own notifier while super.onCreate runs, and onCreateView
 * inflates picture_first_fragment when the parent returns no view. onViewCreated first runs
 * AlbumFragment's own setup, then notifies the notifier, whose onViewChanged assigns the three
 * fields. Unlike the about screen, the binding calls no init, and onDestroyView clears the fields
 * so that AlbumFragment's callbacks skip them.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumFragment_
        extends AlbumFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the register call in init_ to onViewChangedNotifier_; restoring the
        // previous notifier leaves other components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any binding done then yields null
        // fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without being attached to container; this happens only when the parent's
            // onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.picture_first_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields makes responses that arrive later in AlbumFragment skip their
        // view updates.
        contentView_ = null;
        albumRecycler = null;
        emptyView = null;
        swipeRefreshLayout = null;

    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // AlbumFragment's onViewCreated runs first and starts a request, but emptyView is set only
        // here; the response is delivered later on the main thread, normally after this binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlbumFragment_.FragmentBuilder_ builder() {
        return new AlbumFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        albumRecycler = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.albumRecycler));
        // emptyView is bound only by this method; AlbumFragment never looks it up itself.
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AlbumFragment_.FragmentBuilder_, AlbumFragment> {


        @Override
        public AlbumFragment build() {
            // Returns this subclass so that the view binding takes place; args holds the arguments
            // gathered by the builder.
            AlbumFragment_ fragment_ = new AlbumFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }


    }

}
