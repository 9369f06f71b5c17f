/*
 * Wraps MultiPhotoSelectActivity so that its image-URL list and grid view are filled in before its
 * init() runs. In onCreate it makes its own notifier the current one and registers itself with it.
 * It then reads imageUrls from the intent extras, lets any saved state replace that list, and runs
 * the parent's onCreate. Last, it sets the layout, which notifies onViewChanged to bind gridView
 * and call init(). The nested builder lets callers put the list into an intent and start the
 * screen from a Context or a Fragment.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiPhotoSelectActivity_ extends MultiPhotoSelectActivity implements HasViews, OnViewChangedListener {

    /**
     * One key is used for the intent extra, the saved-state entry and the builder's imageUrls
     * method, so all three read and write the same slot.
     */
    public static final String IMAGE_URLS_EXTRA = "imageUrls";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extras are read before saved state, so after a recreation the saved list replaces whatever
     * the intent carried.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is the current one, the registration in init_ lands on it; the
        // previous notifier is put back once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so init() runs only after imageUrls has
        // been injected or restored.
        setContentView(R.layout.acitivity_multiphoto_select);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) (findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so gridView is bound again and init() runs again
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

    public static MultiPhotoSelectActivity_.IntentBuilder_ intent(Context context) {
        return new MultiPhotoSelectActivity_.IntentBuilder_(context);
    }

    public static MultiPhotoSelectActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MultiPhotoSelectActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // gridView is null if the current layout has no R.id.gridView, and init() runs right after
        // this binding.
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // An intent with no extras, or without the key, leaves imageUrls as it was.
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_URLS_EXTRA)) {
                imageUrls = ((ArrayList<String> ) extras_.getStringArrayList(IMAGE_URLS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent is read right away, so its list overrides the current field.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current list, which may be null, is saved under the same key that
        // restoreSavedInstanceState_ reads.
        outState.putStringArrayList(IMAGE_URLS_EXTRA, imageUrls);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A bundle without this key yields null, so imageUrls is cleared rather than kept.
        imageUrls = ((ArrayList<String> ) savedInstanceState.getStringArrayList(IMAGE_URLS_EXTRA));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiPhotoSelectActivity_.IntentBuilder_>
    {


        /**
         * Set only by the Fragment constructor; it decides which start path startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiPhotoSelectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MultiPhotoSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to that fragment. An Activity context starts for
            // result with the last options. Any other context only calls startActivity, so no
            // result comes back.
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

        public MultiPhotoSelectActivity_.IntentBuilder_ imageUrls(ArrayList<String> imageUrls) {
            // Stores the list under IMAGE_URLS_EXTRA, where injectExtras_ reads it on the started
            // activity.
            return super.extra(IMAGE_URLS_EXTRA, imageUrls);
        }


    }

}
