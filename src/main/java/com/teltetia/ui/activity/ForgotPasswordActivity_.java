/*
 * Extends ForgotPasswordActivity with reading the email extra, saving and restoring it, binding
 * views and the reset click, and building launch intents. In onCreate the extras and saved state
 * are loaded first, then the base onCreate runs. setContentView then fires onViewChanged, which
 * binds every field and finally calls init. Because init runs only from onViewChanged, every view
 * it touches has been looked up before it executes.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordActivity_
        extends ForgotPasswordActivity
        implements HasViews, OnViewChangedListener
{


    /**
     * The same key serves as the intent extra and the saved-state key, so a launched email and a
     * restored email read the same entry.
     */
    public final static String EMAIL_EXTRA = "email";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only around init_ and the base onCreate, so the registration in
        // init_ lands on this activity's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate has returned, so onViewChanged and init come after the base
        // onCreate.
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Saved state is read after the extras, so after recreation the saved email replaces the
        // launch extra, even when it was saved as null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the fields and runs init
        // again.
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

    public static ForgotPasswordActivity_ .IntentBuilder_ intent(Context context) {
        return new ForgotPasswordActivity_ .IntentBuilder_(context);
    }

    public static ForgotPasswordActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ForgotPasswordActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar14 = hasViews.internalFindViewById(R.id.progressBar14);
        emailField = hasViews.internalFindViewById(R.id.emailField);
        textView70 = hasViews.internalFindViewById(R.id.textView70);
        fond = hasViews.internalFindViewById(R.id.fond);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        mainLayout = hasViews.internalFindViewById(R.id.mainLayout);
        View view_reset = hasViews.internalFindViewById(R.id.reset);
        // A layout without a reset view leaves the action unbound rather than failing.
        if (view_reset!= null) {
            view_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset();
                }
            });
        }
        // init runs last, after all six fields are assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_EXTRA)) {
                email = extras_.getString(EMAIL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent passed to setIntent refreshes email, but the field text changes only if
        // init runs again.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EMAIL_EXTRA, email);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        email = savedInstanceState.getString(EMAIL_EXTRA);
    }

    /**
     * Launch builder; a fragment-backed builder routes the result to the fragment, otherwise to
     * the starting activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ForgotPasswordActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // A context that is not an activity cannot receive a result, so the intent is
                // started plainly and requestCode is dropped.
                if (context instanceof Activity) {
                    Activity activity_ = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ForgotPasswordActivity_ .IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

    }

}
