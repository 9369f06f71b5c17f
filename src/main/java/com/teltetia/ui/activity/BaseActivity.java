/*
 * Abstract base for the app's activities. onCreate caches the Global singleton, its user manager,
 * its REST client and the support action bar, so subclasses must call it before they use these
 * fields or initCustomActionBar. It tracks a running flag between onResume and onStop, which
 * SafeAlertDialogBuilder reads so that dialogs are not shown while the activity is stopped.
 * Progress dialogs made through spinner are kept in a weak set and dismissed in onDestroy. Other
 * helpers cover form validation, the soft keyboard, string formatting, the share-with summary,
 * reminder spinner positions, file copying and the DCIM album folder.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.service.Client.RestClient;
import com.teltetia.util.Animations;
import com.mobsandgeeks.saripaar.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseActivity extends AppCompatActivity{
    public static final String TELTETIA_ALBUM = "teltetia";
    public static final String SHARED_PREFERENCES_NAME = "first_pref";

    /**
     * Flags for starting an activity in a new task, clearing existing tasks and skipping the
     * transition animation.
     */
    public final static int LAUNCHING_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
    public final static String EMAIL_REGEX = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@"
            + "[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*(\\.[A-Za-z]{2,})$";
    /**
     * True from onResume until onStop; read by SafeAlertDialogBuilder.show.
     */
    private boolean running;

    /**
     * Logs the user out through userManager on any broadcast it receives, whatever the intent
     * holds.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            userManager.logout();
        }
    };

    public boolean isRunning() {
        return running;
    }

    public String getApplicationName() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to "Teltetia" when the package lookup fails.
        return (applicationInfo != null) ? getPackageManager().getApplicationLabel(applicationInfo).toString() : "Teltetia";
    }

    protected Global global;
    protected UserManager userManager;
    protected RestClient restClient;
    protected ActionBar actionBar;

    /**
     * Does nothing while actionBar is null, for example before onCreate or under a theme without
     * an action bar. Otherwise the title becomes a white, centred, single-line TextView cut off
     * with an ellipsis. Setting DISPLAY_SHOW_CUSTOM alone also turns off the standard title, and
     * passing false does not undo an up arrow that is already enabled.
     */
    public void initCustomActionBar(String title, boolean displayHomeAsUpEnabled, Activity activity) {
        if (actionBar != null) {
            TextView textView = new TextView(activity);
            textView.setText(title);
            textView.setTextColor(Color.WHITE);

            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(textView);
            actionBar.setElevation(0);
            if (displayHomeAsUpEnabled) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Creates dest if needed and copies all of src into it through file channels, starting at
     * position 0; FileOutputStream truncates any existing content first.
     */
    public static void copyFile(File src, File dest) throws IOException {
        if (!dest.exists()) {
            dest.createNewFile();

        }
        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(dest).getChannel();

            out.transferFrom(in, 0, in.size());
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses read these fields, so they are only usable after super.onCreate has run.
        global = Global.getInstance();
        userManager = global.getUserManager();
        restClient = global.getRestClient();
        actionBar= getSupportActionBar();
    }

    @Override
    protected void onResume() {
        running = true;
        // Called on every resume, before the framework's onResume.
        trackScreenView();
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        running = false;
    }

    // dismiss any progress spinners still alive
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The set stays null until the first spinner is made, so this check handles activities
        // that never made one.
        if (weakSpinnerSet != null) {
            for (ProgressDialog spinner : weakSpinnerSet) {
                spinner.dismiss();
            }
        }
    }

    protected void startValidation(Validator.ValidationListener listener) {
        Validator validator = new Validator(this);
        validator.setValidationListener(listener);
        validator.validate();
    }

    protected void hideSoftKeyboard() {
        hideSoftKeyboard(null);
    }

    protected void hideSoftKeyboard(ResultReceiver callback) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0, callback);
        }
    }

    private Set<ProgressDialog> weakSpinnerSet;

    /**
     * Creates the set lazily; backing it with a WeakHashMap means a dialog that is no longer
     * referenced elsewhere can be garbage-collected and drop out.
     */
    protected Set<ProgressDialog> getWeakSpinnerSet() {
        if (weakSpinnerSet == null) {
            weakSpinnerSet = Collections.newSetFromMap(
                    new WeakHashMap<>());
        }
        return weakSpinnerSet;
    }

    public ProgressDialog spinner(int message) {
        return spinner(getText(message));
    }

    /**
     * Builds a spinner dialog that cannot be dismissed by touching outside it, but does not show
     * it; the caller must call show(). It is registered so onDestroy can dismiss it.
     */
    public ProgressDialog spinner(CharSequence message) {
        ProgressDialog spinner = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        spinner.setMessage(message);
        spinner.setCanceledOnTouchOutside(false);
        getWeakSpinnerSet().add(spinner);
        return spinner;
    }

    // Only shows the dialog while the activity is running
    public class SafeAlertDialogBuilder extends AlertDialog.Builder {
        public SafeAlertDialogBuilder(Context context) {
            super(context);
        }

        public SafeAlertDialogBuilder(Context context, int themeRes) {
            super(context, themeRes);
        }

        @Override
        public AlertDialog show() {
            // When stopped, the dialog is created but not shown, so callers still get a usable
            // AlertDialog object.
            if (isRunning()) {
                return super.show();
            } else {
                return create(); // a fake one that doesn't do anything
            }
        }
    }

    /**
     * A dialog whose only text is the title, with a single button that closes it.
     */
    public AlertDialog.Builder noticeDialogBuilder(CharSequence message) {
        return new SafeAlertDialogBuilder(this)
                .setTitle(message)
                .setPositiveButton(R.string.dismiss,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
    }

    public AlertDialog.Builder noticeDialogBuilder(int message) {
        return noticeDialogBuilder(getText(message));
    }

    /**
     * Gives a cancelable dialog with a Cancel button only; callers add the message and the
     * confirming button.
     */
    public AlertDialog.Builder confirmDialogBuilder() {
        return new SafeAlertDialogBuilder(this)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

    }

    protected Animation buildAnimation(int animation, Animation.AnimationListener listener) {
        return Animations.buildAnimation(this, animation, listener);
    }

    protected Animation buildAnimation(int animation) {
        return buildAnimation(animation, null);
    }

    /**
     * Dismissing can throw IllegalArgumentException, for example once the dialog's window is no
     * longer attached; that case is logged and ignored.
     */
    public void dismissSpinner(ProgressDialog spinner) {
        try {
            if (spinner != null && spinner.isShowing()) {
                spinner.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.w("BaseActivity", "IllegalArgumentException in spinner dismiss");
        }
    }


    /**
     * Returns "" for null or empty input; "abc" becomes "Abc", and the rest of the string is left
     * unchanged.
     */
    public String upperCaseFirstLetter(String str) {
        String result = "";
        if (str == null || str.length() == 0) return result;
        result = str.substring(0, 1).toUpperCase() + str.substring(1);
        return result;
    }

    /**
     * Returns a single space for null or empty input. It looks for a string resource named after
     * the lowercased input, so "Hello" uses resource "hello" if it exists and otherwise stays
     * "Hello"; the result then gets an upper-case first letter.
     */
    public String upperCaseResourcesString(String str) {
        String result = " ";
        if (TextUtils.isEmpty(str)) return result;
        int messageId = getResources().getIdentifier(str.toLowerCase(), "string",
                getPackageName());
        String finalStr = str;
        if (messageId != 0)
            try {
                finalStr = getResources().getString(messageId);
            } catch (Resources.NotFoundException nfe) {
                Log.w(BaseActivity.class.getSimpleName(), finalStr + "not found in resources");
            }
        result = upperCaseFirstLetter(finalStr);
        return result;
    }

    /**
     * Binds the utility callback to this activity; the constructor that takes a spinner stores the
     * dialog for subclasses.
     */
    abstract public class RetrofitCallback<T> extends com.teltetia.util.RetrofitCallback<T> {
        ProgressDialog spinner;

        public RetrofitCallback(ProgressDialog spinner){
            this();
            this.spinner=spinner;
        }

        protected RetrofitCallback() {
            super(BaseActivity.this);
        }
    }

    /**
     * Requires a current account with a user and non-null lists. For a child user, no guardians
     * gives the "all" label, several give the guardians label, and one gives that guardian's name.
     * For other users, the section part and the child part are joined with the "and" label: one
     * section "A" and two children give prefix + "A and " + the children label, and empty lists
     * give "all".
     */
    String toShareWithInfo(List<Section> sectionWithNames, List<Child> childWithNames, List<User> guardianWithNames) {
        String toShareWith = getString(R.string.to_share_with);
        if (userManager.getCurrentAccount().getUser().isChild()) {
            if (guardianWithNames.size() == 0) {
                toShareWith += getString(R.string.all);
            } else if (guardianWithNames.size() > 1) {
                toShareWith += getString(R.string.guardians);
            } else {
                toShareWith += guardianWithNames.get(0).getName();
            }
        } else {
            if (sectionWithNames.size() != 0) {
                if (sectionWithNames.size() > 1) {
                    toShareWith += getString(R.string.sections);
                } else {
                    toShareWith += sectionWithNames.get(0).getName();
                }
                if (childWithNames.size() != 0)
                    toShareWith += " " + getString(R.string.and) + " ";
            }
            if (childWithNames.size() == 0) {
                if (sectionWithNames.size() == 0) toShareWith += getString(R.string.all);
            } else if (childWithNames.size() > 1) {
                toShareWith += getString(R.string.children);
            } else {
                toShareWith += childWithNames.get(0).getFirstname();
            }
        }
        return toShareWith;
    }

    /**
     * Maps the English reminder labels to spinner positions 1 to 9; any other text maps to 0.
     */
    public int getSpinnerPosition(String key) {
        int position;
        switch (key) {
            case "At time of event":
                position = 1;
                break;
            case "5 minutes before":
                position = 2;
                break;
            case "15 minutes before":
                position = 3;
                break;
            case "30 minutes before":
                position = 4;
                break;
            case "1 hour before":
                position = 5;
                break;
            case "2 hours before":
                position = 6;
                break;
            case "1 day before":
                position = 7;
                break;
            case "2 days before":
                position = 8;
                break;
            case "1 week before":
                position = 9;
                break;
            default:
                position = 0;
                break;
        }
        return position;
    }

    protected File getTeltetiaAlbum() {
        // Public DCIM folder with a "teltetia" subfolder.
        File albumFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), TELTETIA_ALBUM);
        // When the teltetia folder under DCIM cannot be created, DCIM itself is used instead.
        if ((!albumFile.exists()) && (!albumFile.mkdirs())) {
            albumFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        return albumFile;
    }

    /**
     * Empty hook run from onResume; subclasses can override it to record screen views.
     */
    protected void trackScreenView() {
    }
}
