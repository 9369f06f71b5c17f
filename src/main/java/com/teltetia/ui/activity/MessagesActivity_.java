/*
 * Shows the messages screen on top of MessagesActivity: it fills recipients and id from the launch
 * intent or saved state, binds the layout's views, and forwards local broadcasts about received
 * messages to messageReceived. Registration runs in init_ before super.onCreate, extras are
 * applied before saved state, and inflating the layout fires onViewChanged, which binds the views
 * and calls init(). The broadcast receiver stays registered until onDestroy unregisters it.
 * IntentBuilder_ writes the extras under the keys injectExtras_ reads back.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.PushNotification;
import com.teltetia.data.model.User;
import com.stfalcon.chatkit.messages.MessageInput;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class MessagesActivity_ extends MessagesActivity implements HasViews, OnViewChangedListener {

    /**
     * Keys written by IntentBuilder_ and read by injectExtras_; they match the saved-state keys,
     * but those live in a different Bundle.
     */
    public final static String RECIPIENTS_EXTRA = "recipients";
    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives its single action in init_; it is kept as a field so registration uses the same
     * filter instance.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Lives as long as the activity; registered in init_ and removed in onDestroy, so the screen
     * stops getting message events once it is destroyed.
     */
    private final BroadcastReceiver messageReceivedReceiver_ = new BroadcastReceiver() {

        public static final String EXTRAPUSH_EXTRA = "EXTRA_PUSH";

        @Override
        public void onReceive(Context context, Intent intent_) {
            // A broadcast without extras gets an empty Bundle, so the lookup below does not run on
            // null extras.
            Bundle extras_ = (intent_.getExtras()!= null?intent_.getExtras():new Bundle());
            // The payload is a Parceler wrapper under "EXTRA_PUSH"; unwrapping gives back the
            // PushNotification, which is passed straight to messageReceived.
            PushNotification pushNotification = ((PushNotification) Parcels.unwrap(extras_.getParcelable(EXTRAPUSH_EXTRA)));
            MessagesActivity_.this.messageReceived(pushNotification);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current while init_ registers this activity as its
        // listener, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so view fields and init() are only ready after this
        // line.
        setContentView(R.layout.activity_messages);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras come before saved state, so recreated state wins. Registering the receiver here
        // means it is active before the first layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        intentFilter1_.addAction("com.teltetia.ACTION_MESSAGE_RECEIVED");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceivedReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting content again rebinds every view and reruns init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessagesActivity_.IntentBuilder_ intent(Context context) {
        return new MessagesActivity_.IntentBuilder_(context);
    }

    public static MessagesActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MessagesActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields become null when the layout lacks an id; only contactsDetail gets a null check,
        // because it is the only one given a listener here.
        swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        childlayout = (LinearLayout) hasViews.internalFindViewById(R.id.childlayout);
        shareContacts = (TextView) hasViews.internalFindViewById(R.id.shareContacts);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        mainLayout = (ViewGroup) hasViews.internalFindViewById(R.id.mainLayout);
        floatingActionButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.floatingActionButton);
        contactsDetail = (LinearLayout) hasViews.internalFindViewById(R.id.contactsDetail);
        eventAction = (RelativeLayout) hasViews.internalFindViewById(R.id.eventAction);
        input = (MessageInput) hasViews.internalFindViewById(R.id.input);
        if (contactsDetail != null) {
            contactsDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessagesActivity_.this.contactsDetail();
                }
            });
        }
        // Called last, after all view fields and the click handler are in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field; others keep their earlier values.
            if (extras_.containsKey(RECIPIENTS_EXTRA)) {
                // The list comes back as Parcelables, so User must be Parcelable for this extra to
                // round-trip.
                recipients = ((ArrayList<User>) extras_.<User>getParcelableArrayList(RECIPIENTS_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Lets a new intent update recipients and id without recreating the activity.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are always written, so a non-null saved Bundle restores both fields, even when
        // the value is null.
        outState.putParcelableArrayList("recipients", recipients);
        outState.putString("id", id);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        recipients = ((ArrayList<User>) savedInstanceState.<User>getParcelableArrayList("recipients"));
        id = savedInstanceState.getString("id");
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent's teardown, to match the registration in init_.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceivedReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MessagesActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MessagesActivity_.class);
        }

        /**
         * Results from startForResult go to this fragment instead of its activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessagesActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public MessagesActivity_.IntentBuilder_ recipients(ArrayList<User> recipients) {
            return super.extra(RECIPIENTS_EXTRA, recipients);
        }

        public MessagesActivity_.IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
