/*
 * Concrete subclass that the builder creates, wiring the layout into DocumentsFragment's view
 * fields. onCreate registers this instance with a notifier that is swapped in only for that call.
 * onCreateView inflates fragment_documents when the parent supplies no view. onViewCreated then
 * fires onViewChanged, which looks up each view in that layout and calls init. onDestroyView sets
 * those fields back to null, which is why the parent's network callbacks check views for null.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentsFragment_
    extends DocumentsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The private notifier is current only during init_, so the registration lands on this
        // instance's notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because no content view is
        // held then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_documents, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so no destroyed view is kept. Callbacks arriving later see
        // null fields.
        contentView_ = null;
        recyclerView = null;
        swipeRefresh = null;
        progressBar = null;
        searchView = null;
        emptyView = null;
        documentPageBg = null;
        back = null;
        name = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so lookups in onViewChanged find views from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DocumentsFragment_.FragmentBuilder_ builder() {
        return new DocumentsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        documentPageBg = ((RelativeLayout) hasViews.internalFindViewById(R.id.documentPageBg));
        back = ((RelativeLayout) hasViews.internalFindViewById(R.id.back));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        // Called only after every view field is assigned, since init uses them immediately.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DocumentsFragment_.FragmentBuilder_, DocumentsFragment>
    {


        @Override
        public DocumentsFragment build() {
            DocumentsFragment_ fragment_ = new DocumentsFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
