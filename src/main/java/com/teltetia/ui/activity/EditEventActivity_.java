/*
 * Subclass of the event editor that binds its layout, reads its launch extras and builds its
 * launch intents. onCreate makes its own OnViewChangedNotifier current, registers itself on it and
 * copies the extras into the inherited fields. It then runs the parent onCreate, restores the
 * previous notifier and sets the layout. That setContentView fires onViewChanged, which looks up
 * every view, wires clicks to the parent's handlers and finally calls init(), so by then the
 * extras are in place and the views are bound. Results for request code 101 are forwarded to
 * onResult, and IntentBuilder_ writes extras under the same keys that injectExtras_ reads.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.data.model.Event;

import java.util.Calendar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditEventActivity_
    extends EditEventActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; each must match between IntentBuilder_, which writes them, and injectExtras_,
     * which reads them back.
     */
    public final static String EVENT_EXTRA = "event";
    public final static String CURRENT_DATE_EXTRA = "currentDate";
    public final static String CURRENT_SCHOOL_ID_EXTRA = "currentSchoolId";
    /**
     * Notifier owned by this instance; each setContentView overload fires it, so the views are
     * rebound and init() runs again whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is installed
        // for init_ and the parent onCreate, and the previous one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and then runs
        // init().
        setContentView(R.layout.activity_edit_event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked and follows whatever type the caller expects; findViewById gives
        // null for an id not in the layout, which is why onViewChanged checks each view before
        // wiring it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent onCreate, so the fields already hold the caller's
        // values when it runs.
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

    public static EditEventActivity_.IntentBuilder_ intent(Context context) {
        return new EditEventActivity_.IntentBuilder_(context);
    }

    public static EditEventActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditEventActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each widget field and hooks its click or check listener to the same-named method; a
     * view missing from the layout stays null and gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleField = ((EditText) hasViews.internalFindViewById(R.id.titleField));
        checkAllDay = ((Switch) hasViews.internalFindViewById(R.id.checkAllDay));
        contentField = ((EditText) hasViews.internalFindViewById(R.id.contentField));
        startDay = ((Button) hasViews.internalFindViewById(R.id.startDay));
        startTime = ((Button) hasViews.internalFindViewById(R.id.startTime));
        endDay = ((Button) hasViews.internalFindViewById(R.id.endDay));
        endTime = ((Button) hasViews.internalFindViewById(R.id.endTime));
        spinnerNumbers = ((Spinner) hasViews.internalFindViewById(R.id.spinnerNumbers));
        spinnerTimeUnit = ((Spinner) hasViews.internalFindViewById(R.id.spinnerTimeUnit));
        shareDetails = ((TextView) hasViews.internalFindViewById(R.id.shareDetails));
        // These two views have no field; they are looked up only long enough to attach click
        // handlers.
        View view_sharedListBar = hasViews.internalFindViewById(R.id.sharedListBar);
        View view_allDayLayout = hasViews.internalFindViewById(R.id.allDayLayout);
        if (view_sharedListBar!= null) {
            view_sharedListBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.sharedListBar();
                }

            }
            );
        }
        if (startDay!= null) {
            startDay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.startDay();
                }

            }
            );
        }
        if (startTime!= null) {
            startTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.startTime();
                }

            }
            );
        }
        if (endDay!= null) {
            endDay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.endDay();
                }

            }
            );
        }
        if (endTime!= null) {
            endTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.endTime();
                }

            }
            );
        }
        if (view_allDayLayout!= null) {
            view_allDayLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditEventActivity_.this.allDayLayout();
                }

            }
            );
        }
        if (checkAllDay!= null) {
            // Fires for any change of the switch, whether from a tap or from code calling
            // setChecked; isChecked is not passed on, as checkAllDay() takes no argument.
            checkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EditEventActivity_.this.checkAllDay();
                }

            }
            );
        }
        // Runs last, once every field and listener is in place.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is routed; results for other codes stop at the parent
        // implementation.
        switch (requestCode) {
            case  101 :
                EditEventActivity_.this.onResult(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        // Each key is read only when present, so a missing key, or a missing bundle, leaves its
        // field unchanged; the Calendar travels as a Serializable and the Event as a Parcelable.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = ((Event) extras_.getParcelable(EVENT_EXTRA));
            }
            if (extras_.containsKey(CURRENT_DATE_EXTRA)) {
                currentDate = ((Calendar) extras_.getSerializable(CURRENT_DATE_EXTRA));
            }
            if (extras_.containsKey(CURRENT_SCHOOL_ID_EXTRA)) {
                currentSchoolId = extras_.getString(CURRENT_SCHOOL_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent, but init() is not called again here, so
        // whatever it drew from the old values is not refreshed.
        injectExtras_();
    }

    /**
     * Fluent builder whose setters store extras on the intent under the keys declared above.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditEventActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditEventActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context for the
            // intent.
            super(fragment.getActivity(), EditEventActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses where the result goes: a fragment gets it in its own onActivityResult, an
         * Activity context gets it through ActivityCompat with any stored options, and any other
         * context starts the screen with no result, dropping requestCode.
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

        public EditEventActivity_.IntentBuilder_ event(Event event) {
            return super.extra(EVENT_EXTRA, event);
        }

        public EditEventActivity_.IntentBuilder_ currentDate(Calendar currentDate) {
            return super.extra(CURRENT_DATE_EXTRA, currentDate);
        }

        public EditEventActivity_.IntentBuilder_ currentSchoolId(String currentSchoolId) {
            return super.extra(CURRENT_SCHOOL_ID_EXTRA, currentSchoolId);
        }

    }

}
