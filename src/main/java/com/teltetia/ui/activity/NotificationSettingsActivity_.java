/*
 * Binds NotificationSettingsActivity's views and switch handlers, then runs its init(). onCreate
 * makes this instance's notifier the current one and registers the activity with it. It runs the
 * parent's onCreate, puts the previous notifier back and sets the layout. Setting the layout makes
 * onViewChanged fill the nine view fields and attach the listeners. Each listener routes to the
 * parent's matching handler method, and init() is called last. The nested builder starts the
 * screen from a Context or a Fragment, with no extras of its own.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationSettingsActivity_ extends NotificationSettingsActivity implements HasViews, OnViewChangedListener {

    /**
     * A per-instance notifier; the activity is its listener once onCreate has made it the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // Only the listener is registered here; this screen reads no extras and restores no state.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier makes the registration in init_ land on this
        // instance; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, and setting it triggers binding and
        // init(), so the settings request starts here.
        setContentView(R.layout.activity_notification_settings);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return (T) (findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the fields, attaches fresh listeners and runs init() again,
        // which fetches the settings again.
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

    public static NotificationSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new NotificationSettingsActivity_.IntentBuilder_(context);
    }

    public static NotificationSettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NotificationSettingsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and the null checks below then skip that listener.
        allSwitch = ((Switch) hasViews.internalFindViewById(R.id.allSwitch));
        newsSwitch = ((Switch) hasViews.internalFindViewById(R.id.newsSwitch));
        messageSwitch = ((Switch) hasViews.internalFindViewById(R.id.messageSwitch));
        eventSwitch = ((Switch) hasViews.internalFindViewById(R.id.eventSwitch));
        messageBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.messageBar));
        eventBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.eventBar));
        activeAll = ((RelativeLayout) hasViews.internalFindViewById(R.id.activeAll));
        loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.loading));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        {
            // Taps on the subtitle go to subTitle(), which advances the counter.
            View view = hasViews.internalFindViewById(R.id.subTitle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subTitle();
                    }
                });
            }
        }
        {
            // The listener fires on any change of the checked state, including setChecked calls
            // from updateAllSwitch and from the settings load.
            View view = hasViews.internalFindViewById(R.id.allSwitch);
            if (view!= null) {
                ((Switch) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        allSwitch();
                    }
                });
            }
        }
        {
            // News, message and event changes each end in updateAllSwitch, so the master switch
            // follows them.
            View view = hasViews.internalFindViewById(R.id.newsSwitch);
            if (view!= null) {
                ((Switch) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        newsSwitch();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.messageSwitch);
            if (view!= null) {
                ((Switch) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        messageSwitch();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.eventSwitch);
            if (view!= null) {
                ((Switch) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        eventSwitch();
                    }
                });
            }
        }
        // init() runs last, so every field is bound and every listener attached when its load
        // callback sets the switches.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotificationSettingsActivity_.IntentBuilder_>
    {


        /**
         * Set only by the Fragment constructor; non-null makes startForResult start through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotificationSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotificationSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to the fragment. An Activity context starts for
            // result with the last options. Other contexts only start the activity and receive no
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
