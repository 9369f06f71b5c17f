/*
 * Extends ChildrenAndSectionsActivity with AndroidAnnotations wiring. It reads preset selections
 * from the launch intent and from saved state, finds the views once the layout is set, and then
 * calls init. A private notifier is swapped in while init_ registers the view listener, and
 * setting the content view later fires onViewChanged. IntentBuilder_ lets activities or support
 * fragments start this screen, optionally for a result, with preset selection lists.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildrenAndSectionsActivity_
        extends ChildrenAndSectionsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Incoming extra keys; they are also used for saved state, and they differ from the parent's
     * result keys such as SELECTED_CHILDREN.
     */
    public static final String SELECTED_CHILDREN_EXTRA = "selectedChildren";
    public static final String SELECTED_GUARDIANS_EXTRA = "selectedGuardians";
    public static final String SELECTED_SECTIONS_EXTRA = "selectedSections";
    /**
     * Per-instance notifier, so view injection reaches only this activity's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ makes registerOnViewChangedListener bind to this
        // instance's notifier; putting the previous one back afterwards keeps later registrations
        // elsewhere from landing here.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last so that onViewChanged, and with it init, runs only after the selections are
        // loaded and once the views can be found.
        setContentView(R.layout.activity_childern_and_sections);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Saved state is applied after the extras, so on re-creation it replaces the intent's
        // selections; a missing key gives null, which init turns into an empty list.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views are found again and init runs again
        // whenever the content is replaced.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(
            Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        nointernet = (RelativeLayout) hasViews.internalFindViewById(R.id.nointernet);
        // init is called only after all four views are assigned, because it uses each of them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave the fields unchanged.
        if (extras_!= null) {
            if (extras_.containsKey(SELECTED_CHILDREN_EXTRA)) {
                selectedChildren = ((ArrayList<Child>) extras_.<Child>getParcelableArrayList(SELECTED_CHILDREN_EXTRA));
            }
            if (extras_.containsKey(SELECTED_SECTIONS_EXTRA)) {
                selectedSections = ((ArrayList<Section>) extras_.<Section>getParcelableArrayList(SELECTED_SECTIONS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_GUARDIANS_EXTRA)) {
                selectedGuardians = ((ArrayList<User>) extras_.<User>getParcelableArrayList(SELECTED_GUARDIANS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the selections from the new intent but does not re-run init, so the rows show
        // them only after the next load.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current selections under the incoming keys so that restoreSavedInstanceState_
        // reads them back.
        outState.putParcelableArrayList(SELECTED_CHILDREN_EXTRA, selectedChildren);
        outState.putParcelableArrayList(SELECTED_SECTIONS_EXTRA, selectedSections);
        outState.putParcelableArrayList(SELECTED_GUARDIANS_EXTRA, selectedGuardians);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        selectedChildren = ((ArrayList<Child>) savedInstanceState.<Child>getParcelableArrayList(SELECTED_CHILDREN_EXTRA));
        selectedSections = ((ArrayList<Section>) savedInstanceState.<Section>getParcelableArrayList(SELECTED_SECTIONS_EXTRA));
        selectedGuardians = ((ArrayList<User>) savedInstanceState.<User>getParcelableArrayList(SELECTED_GUARDIANS_EXTRA));
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChildrenAndSectionsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChildrenAndSectionsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result through its own startActivityForResult; an Activity
            // context uses ActivityCompat with lastOptions; any other context starts the screen
            // with no result and ignores requestCode.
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

        public IntentBuilder_ selectedChildren(ArrayList<Child> selectedChildren) {
            // Each setter stores a list under the key that injectExtras_ reads.
            return super.extra(SELECTED_CHILDREN_EXTRA, selectedChildren);
        }

        public IntentBuilder_ selectedSections(ArrayList<Section> selectedSections) {
            return super.extra(SELECTED_SECTIONS_EXTRA, selectedSections);
        }

        public IntentBuilder_ selectedGuardians(ArrayList<User> selectedGuardians) {
            return super.extra(SELECTED_GUARDIANS_EXTRA, selectedGuardians);
        }
    }

}
