/*
 * Adds view binding and a push-event receiver on top of EventsFragment through the
 * AndroidAnnotations runtime. onCreate registers this instance as a view-change listener. Once the
 * view exists, onViewCreated fires onViewChanged, which looks up the list, refresh layout,
 * background and calendar and then calls init. A local ACTION_EVENT_RECEIVED broadcast is
 * unwrapped into a PushNotification and handed to eventReceived. View fields are nulled in
 * onDestroyView, and the receiver is unregistered in onDestroy.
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
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.R.id;
import com.teltetia.data.model.PushNotification;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class EventsFragment_ extends EventsFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in, so the listener registration in init_ lands on
        // it, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The filter's action is added in init_ just above, so registering here already matches
        // ACTION_EVENT_RECEIVED.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceivedReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is inflated or after onDestroyView, so the lookups in
        // onViewChanged need a live view.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the fragment_events layout when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_events, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The views are dropped with the view hierarchy; this is why the response callbacks in
        // reloadEvents check swipeRefreshLayout for null.
        listView = null;
        swipeRefreshLayout = null;
        eventPageBg = null;
        calendarView2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("com.teltetia.ACTION_EVENT_RECEIVED");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged below, which binds the views and only then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.listView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        eventPageBg = ((FrameLayout) hasViews.internalFindViewById(R.id.eventPageBg));
        calendarView2 = ((MaterialCalendarView) hasViews.internalFindViewById(R.id.calendarView2));
        // init relies on the four fields just bound, such as swipeRefreshLayout and calendarView2.
        init();
    }

    private final BroadcastReceiver eventReceivedReceiver_ = new BroadcastReceiver() {

        public static final String EXTRAPUSH_EXTRA = "EXTRA_PUSH";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extras bundle is replaced by an empty one, so reading the EXTRA_PUSH
            // parcelable does not hit a null bundle.
            android.os.Parcelable parcelable_ = ((Bundle)(intent.getExtras() != null ? intent.getExtras() : new Bundle())).getParcelable(EXTRAPUSH_EXTRA);
            PushNotification notification_ = ((PushNotification) Parcels.unwrap(parcelable_));
            eventReceived(notification_);
        }

    }
    ;

    private final IntentFilter intentFilter1_ = new IntentFilter();

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the parent tears down its own two receivers.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(eventReceivedReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EventsFragment> {


        @Override
        public EventsFragment build() {
            // build always returns this subclass, carrying the builder's arguments, so the view
            // binding and push receiver are present.
            EventsFragment_ fragment_ = new EventsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
