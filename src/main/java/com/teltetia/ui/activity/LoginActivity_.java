/*
 * Subclass of the sign-in screen that binds its layout and builds launch intents; it reads no
 * extras and handles no activity results. onCreate makes its own notifier current so init_ can
 * register this activity on it, runs the parent onCreate, restores the previous notifier and then
 * sets the layout. That setContentView triggers onViewChanged, which binds the email, password and
 * progress views, wires four buttons to login, forgotPassword, signUp and tutorial, and calls
 * init().
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView overload, so any content change rebinds the views and runs
     * init() again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ attaches to the current notifier, which is why this one is swapped
        // in first and the old one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the parent onCreate; it fires onViewChanged, which ends with init().
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null for an id not in the layout, hence the null checks before wiring listeners; the
        // cast is unchecked.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener, as this screen takes no extras.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are the fields carrying the validation annotations, so they must be bound before
        // login() runs.
        emailField = ((EditText) hasViews.internalFindViewById(R.id.emailField));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.passwordField));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // The buttons have no fields; they are looked up only to attach click handlers.
        View view_loginButton = hasViews.internalFindViewById(R.id.loginButton);
        View view_forgotPassword = hasViews.internalFindViewById(R.id.forgotPassword);
        View view_signUp = hasViews.internalFindViewById(R.id.signUp);
        View view_tutorial = hasViews.internalFindViewById(R.id.tutorial);
        if (view_loginButton!= null) {
            view_loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.login();
                }

            }
            );
        }
        if (view_forgotPassword!= null) {
            view_forgotPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.forgotPassword();
                }

            }
            );
        }
        if (view_signUp!= null) {
            view_signUp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.signUp();
                }

            }
            );
        }
        if (view_tutorial!= null) {
            view_tutorial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.tutorial();
                }

            }
            );
        }
        // init() writes into emailField, so it runs only after binding.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * The fragment must be attached, because its activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment receives the result itself, an Activity context gets it through
         * ActivityCompat with the stored options, and any other context just starts the screen,
         * losing the request code.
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

    }

}
