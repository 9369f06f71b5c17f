/*
 * Shows the main screen on top of MainActivity: it reads launch extras and saved state into
 * MainActivity's fields, binds the layout's views to those fields, wires three click handlers, and
 * then calls init(). The order is fixed: onCreate registers this object for view-change notices,
 * applies extras and then saved state, runs the parent's onCreate, and finally inflates the
 * layout. Inflating the layout triggers onViewChanged, which looks up the views and calls init().
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back, so callers should start
 * the screen through intent(...).
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; changing one string breaks the other
     * side. "currentMenuSection" is also the saved-state key, but that lives in a separate Bundle.
     */
    public final static String CURRENT_MENU_SECTION_EXTRA = "currentMenuSection";
    public final static String TOPIC_ID_EXTRA = "topicId";
    /**
     * Belongs to this instance; every setContentView overload fires it, and the only listener on
     * it is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that init_'s registerOnViewChangedListener
        // attaches this activity to its own notifier. The previous one is put back after
        // super.onCreate so other objects are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so MainActivity.onCreate already sees the injected extras
        // and restored fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so view fields and init() are only ready after this
        // line, not during super.onCreate.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById returns null for an id that is not in the current layout. The unchecked
        // cast then passes null through, which is why the listener bindings below check for null.
        return (T) findViewById(id);
    }

    /**
     * Saved state is applied after extras, so after a recreation the restored currentMenuSection
     * replaces the one from the launch intent.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later setContentView call binds all view fields again
        // and runs init() again.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses the layout that was just set. A field becomes null when that layout has
        // no view with the id, and the cast throws if the view has another type.
        messageTools = (ImageView) hasViews.internalFindViewById(R.id.messageTools);
        eventAction = (RelativeLayout) hasViews.internalFindViewById(R.id.eventAction);
        avatarImageView = (CircleImageView) hasViews.internalFindViewById(R.id.avatarImageView);
        avatarImageViewList = (CircleImageView) hasViews.internalFindViewById(R.id.avatarImageViewList);
        currentUserImage = (CircleImageView) hasViews.internalFindViewById(R.id.currentUserImage);
        communAction = (FloatingActionButton) hasViews.internalFindViewById(R.id.communAction);
        main = (RelativeLayout) hasViews.internalFindViewById(R.id.main);
        container = (FrameLayout) hasViews.internalFindViewById(R.id.container);
        newsMenu = (LinearLayout) hasViews.internalFindViewById(R.id.newsMenu);
        messagesMenu = (LinearLayout) hasViews.internalFindViewById(R.id.messagesMenu);
        eventsMenu = (LinearLayout) hasViews.internalFindViewById(R.id.eventsMenu);
        babilouNewsMenu = (LinearLayout) hasViews.internalFindViewById(R.id.babilouNewsMenu);
        documentsMenu = (LinearLayout) hasViews.internalFindViewById(R.id.documentsMenu);
        contactsMenu = (LinearLayout) hasViews.internalFindViewById(R.id.contactsMenu);
        aboutMenu = (LinearLayout) hasViews.internalFindViewById(R.id.aboutMenu);
        logOutMenu = (LinearLayout) hasViews.internalFindViewById(R.id.logOutMenu);
        schoolsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.schoolsContainer);
        keyView = (LinearLayout) hasViews.internalFindViewById(R.id.keyView);
        messageUs = (LinearLayout) hasViews.internalFindViewById(R.id.messageUs);
        SuiviMenu = (LinearLayout) hasViews.internalFindViewById(R.id.SuiviMenu);
        messageLine = (ImageView) hasViews.internalFindViewById(R.id.messageLine);
        eventLine = (ImageView) hasViews.internalFindViewById(R.id.eventLine);
        documentLine = (ImageView) hasViews.internalFindViewById(R.id.documentLine);
        contactLine = (ImageView) hasViews.internalFindViewById(R.id.contactLine);
        aboutLine = (ImageView) hasViews.internalFindViewById(R.id.aboutLine);
        last = (ImageButton) hasViews.internalFindViewById(R.id.last);
        next = (ImageButton) hasViews.internalFindViewById(R.id.next);
        reloadInternet = (TextView) hasViews.internalFindViewById(R.id.reloadInternet);
        avatarViewPager = (ViewPager) hasViews.internalFindViewById(R.id.avatarViewPager);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        schoolListView = (ListView) hasViews.internalFindViewById(R.id.schoolListView);
        navigationBar = (CommonTabLayout) hasViews.internalFindViewById(R.id.navigationBar);
        offline = (RelativeLayout) hasViews.internalFindViewById(R.id.offline);
        coordinator = (CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator);
        // This view is not stored in a field; it only receives a click handler that calls
        // currentSchool().
        View view_currentSchool = hasViews.internalFindViewById(R.id.currentSchool);
        if (view_currentSchool != null) {
            view_currentSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.currentSchool();
                }
            });
        }
        if (last != null) {
            last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.last();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.next();
                }
            });
        }
        // Runs last, so init() can rely on every field above and on the click handlers already
        // being attached.
        init();
    }

    private void injectExtras_() {
        // Extras are null when the intent has none, and then both fields keep their current
        // values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CURRENT_MENU_SECTION_EXTRA)) {
                // Only keys that are present overwrite a field. An absent key leaves the value
                // from an earlier intent or from the class default.
                currentMenuSection = ((MainActivity.MenuSection) extras_.getParcelable(CURRENT_MENU_SECTION_EXTRA));
            }
            if (extras_.containsKey(TOPIC_ID_EXTRA)) {
                topicId = extras_.getString(TOPIC_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras when a new intent is set, but a key missing from the new intent does not
        // clear the old value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three fields survive recreation. topicId is not saved and comes back only
        // through the intent extras.
        outState.putBoolean("currentChildInitialized", currentChildInitialized);
        outState.putInt("currentIndex", currentIndex);
        outState.putParcelable("currentMenuSection", currentMenuSection);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null Bundle means a fresh launch, so the fields keep what the extras gave them.
        if (savedInstanceState == null) {
            return;
        }
        currentChildInitialized = savedInstanceState.getBoolean("currentChildInitialized");
        currentIndex = savedInstanceState.getInt("currentIndex");
        currentMenuSection = ((MainActivity.MenuSection) savedInstanceState.getParcelable("currentMenuSection"));
    }

    /**
     * Builds the Intent for MainActivity_; the typed setters put values under the same keys that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and remembers the fragment so that
            // results are delivered to it.
            super(fragment.getActivity(), MainActivity_.class);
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

        public MainActivity_.IntentBuilder_ currentMenuSection(MainActivity.MenuSection currentMenuSection) {
            // The cast picks the Parcelable overload of extra, so MenuSection must be Parcelable
            // for this call to compile.
            return super.extra(CURRENT_MENU_SECTION_EXTRA, ((Parcelable) currentMenuSection));
        }

        public MainActivity_.IntentBuilder_ topicId(String topicId) {
            return super.extra(TOPIC_ID_EXTRA, topicId);
        }

    }

}
