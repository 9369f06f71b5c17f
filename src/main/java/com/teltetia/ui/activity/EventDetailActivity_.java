/*
 * Subclass of the event detail screen that reads the event and the fromMainActivity flag from the
 * intent, binds the layout's views and builds launch intents. onCreate makes its own notifier
 * current, registers itself on it and copies the extras before the parent onCreate, then restores
 * the old notifier and sets the layout. That setContentView fires onViewChanged, which binds the
 * text fields and the edit button, wires the button to editButton() and calls init(). Results for
 * request code 102 go to onEdited.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.data.model.Event;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventDetailActivity_
    extends EventDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_; the event key also equals the literal
     * "event" that onEdited reads from the editor's reply.
     */
    public final static String EVENT_EXTRA = "event";
    public final static String FROM_MAIN_ACTIVITY_EXTRA = "fromMainActivity";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is installed
        // first and the previous one restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Last step: this call fires onViewChanged, so init() runs only after the extras are in
        // place.
        setContentView(R.layout.activity_event_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the layout; the cast to the caller's type is
        // unchecked.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static EventDetailActivity_.IntentBuilder_ intent(Context context) {
        return new EventDetailActivity_.IntentBuilder_(context);
    }

    public static EventDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EventDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds the views by id; only the edit button gets a listener, and only when it exists in the
     * layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleField = ((TextView) hasViews.internalFindViewById(R.id.titleField));
        timeField = ((TextView) hasViews.internalFindViewById(R.id.timeField));
        descriptionField = ((TextView) hasViews.internalFindViewById(R.id.descriptionField));
        alertField = ((TextView) hasViews.internalFindViewById(R.id.alertField));
        shareDetails = ((TextView) hasViews.internalFindViewById(R.id.shareDetails));
        editButton = ((Button) hasViews.internalFindViewById(R.id.editButton));
        if (editButton!= null) {
            editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EventDetailActivity_.this.editButton();
                }

            }
            );
        }
        // Called after binding, because init() and showEvent() write into these fields.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 102, the value of EDIT_EVENT, reaches onEdited; results for other codes end at
        // the parent.
        switch (requestCode) {
            case  102 :
                EventDetailActivity_.this.onEdited(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        // Missing keys leave the fields untouched; without a fromMainActivity extra the flag keeps
        // its prior value, false on a fresh instance, so going back then opens the main screen.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = ((Event) extras_.getParcelable(EVENT_EXTRA));
            }
            if (extras_.containsKey(FROM_MAIN_ACTIVITY_EXTRA)) {
                fromMainActivity = extras_.getBoolean(FROM_MAIN_ACTIVITY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Picks up the new intent's extras, but init() is not called again, so the displayed event
        // is not redrawn here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EventDetailActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EventDetailActivity_.class);
        }

        /**
         * Uses the fragment's activity as context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EventDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment receives the result itself, an Activity context receives it through
         * ActivityCompat with the last options, and any other context just starts the screen so no
         * result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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

        public EventDetailActivity_.IntentBuilder_ event(Event event) {
            return super.extra(EVENT_EXTRA, event);
        }

        /**
         * Stored as a boolean extra; onBackPressed reads it to decide whether to open the main
         * screen first.
         */
        public EventDetailActivity_.IntentBuilder_ fromMainActivity(boolean fromMainActivity) {
            return super.extra(FROM_MAIN_ACTIVITY_EXTRA, fromMainActivity);
        }

    }

}
