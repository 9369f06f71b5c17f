/*
 * Abstract fragment base that, in onCreate, takes the shared Global instance, its RestClient and
 * its UserManager, and keeps the signed-in user if an account exists. It also gives subclasses
 * toast helpers, unshown progress dialogs with a guarded dismiss, and a single-thread executor
 * that is created on demand and shut down in onDestroy. onResume calls the trackScreenView hook.
 * RetrofitCallback is an inner class, so its context and dialog dismissal go through the enclosing
 * fragment.
 */
package com.teltetia.ui.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.service.Client.RestClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseFragment extends Fragment {
    /**
     * Stays null until getExecutorService is first called, so onDestroy only shuts down an
     * executor that was actually requested.
     */
    private ExecutorService executorService;

    protected Global global;
    protected UserManager userManager;
    protected RestClient restClient;
    /**
     * Empty by default and called from every onResume, so a subclass can override it to record
     * that the screen was shown.
     */
    protected void trackScreenView() {}
    private User currentUser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        global       = Global.getInstance();
        restClient   = global.getRestClient();
        userManager  = global.getUserManager();

        // With no current account, currentUser keeps its previous value, which is null on a new
        // instance.
        if (userManager.getCurrentAccount()!=null){

            currentUser=userManager.getCurrentAccount().getUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executorService != null){
            // shutdownNow interrupts the running task and drops queued ones, so work still pending
            // when the fragment dies is discarded.
            executorService.shutdownNow();
        }
    }

    /**
     * Reads the user through Global's fields on each call instead of using the cached currentUser;
     * when the account or its user is missing it calls logout and returns null.
     */
    public User getCurrentUser() {

        User user=null;

        if(Global.getInstance().userManager!=null && Global.getInstance().userManager.currentAccount!=null && Global.getInstance().userManager.currentAccount.user!=null){
            user=Global.getInstance().userManager.currentAccount.user;
        }else{
            Global.getInstance().userManager.logout();
        }

        return user;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }

    public void showToast(String message, int duration) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), message, duration).show();
    }

    public void showToast(int resId, int duration) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), resId, duration).show();
    }

    public ExecutorService getExecutorService() {
        if (executorService == null) {
            // With a single thread, submitted tasks run one at a time in submission order.
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    public ProgressDialog spinner(int stringId) {
        return spinner(getText(stringId));
    }

    public ProgressDialog spinner(CharSequence message) {
       // The dialog is returned unshown; the caller must call show and later pass it to
       // dismissSpinner.
       ProgressDialog dialog = new ProgressDialog(getContext(), 0);
       dialog.setMessage(message);
       dialog.setCanceledOnTouchOutside(false);
       return dialog;
    }

    public void dismissSpinner(ProgressDialog dialog) {
        try {
            // A null dialog or one not showing is ignored, and an IllegalArgumentException from
            // dismiss is logged and swallowed instead of being thrown.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w("BaseActivity", "IllegalArgumentException in spinner dismiss");
        }
    }

    protected abstract class RetrofitCallback<T> extends com.teltetia.util.RetrofitCallback<T> {
        ProgressDialog dialog;
        public RetrofitCallback(ProgressDialog dialog) {
            // Chains through the no-argument constructor so both constructors run the parent
            // constructor before dialog is set.
            this();
            this.dialog = dialog;
        }

        protected RetrofitCallback() {
            super();
        }

        @Override
        public Context getContext() {
            // Returns null once the fragment is detached, because getActivity does.
            return getActivity();
        }

        public void dismissDialog() {
            dismissSpinner(dialog);
        }
    }
}
