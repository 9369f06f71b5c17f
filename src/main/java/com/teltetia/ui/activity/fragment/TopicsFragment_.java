/*
 * Wires the topics screen's views into fields inherited from TopicsFragment and forwards
 * push-message broadcasts to it. onCreate registers the view listener, builds the intent filter
 * and registers a local broadcast receiver. onCreateView and onViewCreated then bind the list,
 * search box, refresh layout and empty view by id. The receiver hands each PushNotification from a
 * matching broadcast to messageReceived. onDestroyView drops the view references, and onDestroy
 * unregisters the receiver.
 */
package com.teltetia.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.teltetia.R;
import com.teltetia.data.model.PushNotification;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class TopicsFragment_
    extends TopicsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver messageReceivedReceiver_ = new BroadcastReceiver() {


        public static final String EXTRAPUSH_EXTRA = "EXTRA_PUSH";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras_ = intent.getExtras();
            // A broadcast without extras gets an empty bundle, so the lookup below runs on a
            // non-null bundle instead of failing.
            if (extras_ == null) {
                extras_ = new Bundle();
            }
            // Reads the notification stored under the EXTRA_PUSH key and unwraps it with Parceler
            // before passing it to messageReceived.
            PushNotification messageWithPath = Parcels.unwrap(extras_.getParcelable(EXTRAPUSH_EXTRA));

            messageReceived(messageWithPath);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receiver stays registered from onCreate to onDestroy, so messageReceived can run
        // while no view exists, and the view fields can then be null.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceivedReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_topics, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        search = null;
        swipeRefresh = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The action must be added to the filter before onCreate registers the receiver with it.
        initIntentFilter_();
    }

    private void initIntentFilter_() {
        // Only broadcasts with this exact action reach the receiver.
        intentFilter1_.addAction("com.teltetia.ACTION_MESSAGE_RECEIVED");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's setup, with contentView_ already stored, so the lookups in
        // onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicsFragment_ .FragmentBuilder_ builder() {
        return new TopicsFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave fields null; no further setup method is called after binding here.
        recyclerView = ((ShimmerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        search = ((SearchView) hasViews.internalFindViewById(R.id.search));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while getActivity still returns the host, matching
        // the registration made in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceivedReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TopicsFragment_ .FragmentBuilder_, TopicsFragment>
    {


        @Override
        public TopicsFragment build() {
            TopicsFragment_ fragment_ = new TopicsFragment_();
            // The builder's accumulated arguments are attached before the new fragment is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
