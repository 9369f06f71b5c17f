/*
 * Hosts the add-document screen on top of AddDocumentActivity. It fills the screen's fields from
 * intent extras or saved state, binds its views once a layout is set, and sends two of its methods
 * to other threads. During onCreate it registers itself with its own OnViewChangedNotifier, loads
 * the extras and then any saved state, and after super.onCreate sets the layout. Setting the
 * layout fires onViewChanged, which looks up the views, wires the click handlers and finally calls
 * init(). afterLoadFile is pushed to the UI thread and uploadFileAndSavePost to a background
 * executor, while IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddDocumentActivity_
    extends AddDocumentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, injectExtras_ and the saved-state bundle, so
     * renaming one changes all three paths at once.
     */
    public final static String FILE_URI_EXTRA = "fileUri";
    public final static String CHILDREN_EXTRA = "children";
    public final static String SECTIONS_EXTRA = "sections";
    public final static String GUARDIANS_EXTRA = "guardians";
    /**
     * Collects the listeners registered during init_; the setContentView overrides use it to tell
     * them the views now exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current before init_ is what lets registerOnViewChangedListener
        // attach this activity to it; the previous notifier is put back right after
        // super.onCreate, so the swap lasts only for this setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and through it init(), runs after extras
        // and saved state are already in the fields.
        setContentView(R.layout.activity_add_document);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong type argument at the call site fails with
        // ClassCastException where the result is used, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation the saved values replace whatever the intent
        // carried.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the super call, because the lookups in
        // onViewChanged need the new view hierarchy in place.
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

    public static AddDocumentActivity_.IntentBuilder_ intent(Context context) {
        return new AddDocumentActivity_.IntentBuilder_(context);
    }

    public static AddDocumentActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new AddDocumentActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current layout; an id missing from it leaves the field
        // null.
        titleField = ((EditText) hasViews.internalFindViewById(R.id.titleField));
        addDocument = ((ImageButton) hasViews.internalFindViewById(R.id.addDocument));
        shareDetails = ((TextView) hasViews.internalFindViewById(R.id.shareDetails));
        filePath = ((TextView) hasViews.internalFindViewById(R.id.filePath));
        View view_sharedListBar = hasViews.internalFindViewById(R.id.sharedListBar);
        // The null checks skip wiring a handler when the layout lacks that view, instead of
        // throwing.
        if (view_sharedListBar!= null) {
            view_sharedListBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddDocumentActivity_.this.sharedListBar();
                }

            }
            );
        }
        if (addDocument!= null) {
            addDocument.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddDocumentActivity_.this.addDocument();
                }

            }
            );
        }
        // Called last so init() can rely on every field above being bound.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, the fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a partial intent leaves
            // the other fields untouched.
            if (extras_.containsKey(CHILDREN_EXTRA)) {
                children = extras_.getParcelableArrayList(CHILDREN_EXTRA);
            }
            if (extras_.containsKey(SECTIONS_EXTRA)) {
                sections = extras_.getParcelableArrayList(SECTIONS_EXTRA);
            }
            if (extras_.containsKey(GUARDIANS_EXTRA)) {
                guardians = extras_.getParcelableArrayList(GUARDIANS_EXTRA);
            }
            if (extras_.containsKey(FILE_URI_EXTRA)) {
                fileUri = ((Uri) extras_.getParcelable(FILE_URI_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras, so later code sees the new values; views are
        // not looked up again.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(CHILDREN_EXTRA, children);
        outState.putParcelableArrayList(SECTIONS_EXTRA, sections);
        outState.putParcelableArrayList(GUARDIANS_EXTRA, guardians);
        // ids has no intent extra and survives only through this bundle.
        outState.putStringArrayList("ids", ids);
        outState.putParcelable(FILE_URI_EXTRA, fileUri);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Unlike injectExtras_, keys are read without a presence check, so a key absent from the
        // bundle sets its field to null.
        children = savedInstanceState.getParcelableArrayList(CHILDREN_EXTRA);
        sections = savedInstanceState.getParcelableArrayList(SECTIONS_EXTRA);
        guardians = savedInstanceState.getParcelableArrayList(GUARDIANS_EXTRA);
        ids = savedInstanceState.getStringArrayList("ids");
        fileUri = ((Uri) savedInstanceState.getParcelable(FILE_URI_EXTRA));
    }

    @Override
    void afterLoadFile(final  ProgressDialog spinner, final boolean failed) {
        // Posts the base implementation to the main thread with no delay, so it always runs there
        // whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddDocumentActivity_.super.afterLoadFile(spinner, failed);
            }

        }
        , 0L);
    }

    @Override
    void uploadFileAndSavePost(final ProgressDialog spinner) {
        // Returns at once; the base upload runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddDocumentActivity_.super.uploadFileAndSavePost(spinner);
                } catch (Throwable e) {
                    // Errors from the upload are passed to the default uncaught-exception handler
                    // rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddDocumentActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, startForResult launches through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddDocumentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must be
            // attached, since getActivity() returns null otherwise.
            super(fragment.getActivity(), AddDocumentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Launching through the fragment delivers the result to that fragment's
                // onActivityResult rather than to the activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so requestCode is
                    // dropped and a plain start is made.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its list or Uri under the matching key that injectExtras_ reads back.
         */
        public AddDocumentActivity_.IntentBuilder_ children(ArrayList<Child> children) {
            return super.extra(CHILDREN_EXTRA, children);
        }

        public AddDocumentActivity_.IntentBuilder_ sections(ArrayList<Section> sections) {
            return super.extra(SECTIONS_EXTRA, sections);
        }

        public AddDocumentActivity_.IntentBuilder_ guardians(ArrayList<User> guardians) {
            return super.extra(GUARDIANS_EXTRA, guardians);
        }

        public AddDocumentActivity_.IntentBuilder_ fileUri(Uri fileUri) {
            return super.extra(FILE_URI_EXTRA, fileUri);
        }

    }

}
