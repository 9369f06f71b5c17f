/*
 * Extends DocumentViewActivity so that its document field is filled from the launching intent or
 * from saved state, and its webView field is bound once a layout is set, after which init() is
 * called. In onCreate, this instance is registered as a view-change listener on its own notifier,
 * and extras and saved state are read before the superclass onCreate runs. Every setContentView
 * overload then notifies that listener, which looks up the web view and calls init(), so init()
 * only runs once the layout exists. The nested builder creates launch intents that carry the
 * document under the same "document" key used for saved state.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.data.model.Document;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentViewActivity_
    extends DocumentViewActivity
    implements HasViews, OnViewChangedListener
{

    public final static String DOCUMENT_EXTRA = "document";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it; the previous notifier is
        // put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so document already holds the extra or the saved value when
        // the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which reaches onViewChanged and so binds
        // webView and calls init().
        setContentView(R.layout.activity_document_view);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so a saved bundle wins over the intent extra, even when the
        // saved value is null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has inflated the layout, so internalFindViewById can find the
        // views.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Yields null if the current layout has no view with this id.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "document" key, document keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(DOCUMENT_EXTRA)) {
                document = ((Document) extras_.getParcelable(DOCUMENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates document only when it carries the key.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key string as DOCUMENT_EXTRA, so restore and injection read the same slot.
        outState.putParcelable("document", document);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        document = ((Document) savedInstanceState.getParcelable("document"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DocumentViewActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DocumentViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so that
            // startForResult can route the result back to it.
            super(fragment.getActivity(), DocumentViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes priority; an Activity context starts for a result with any options
            // set on the builder; any other context starts plainly, so requestCode is dropped and
            // no result comes back.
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

        public DocumentViewActivity_.IntentBuilder_ document(Document document) {
            // Puts the document under DOCUMENT_EXTRA, the key injectExtras_ reads.
            return super.extra(DOCUMENT_EXTRA, document);
        }

    }

}
