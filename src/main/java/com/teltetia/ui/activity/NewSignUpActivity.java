/*
 * Hosts the sign-up steps in R.id.frame, beginning with a SignUpFragmentCode tagged ONE, and
 * records the "Adding" intent flag in a static field. Back presses are refused with a toast while
 * the fragment tagged FOUR is visible and the static SignUpFragmentCode.code does not start with
 * "g". The remaining methods are helpers for the fragments. They hide or show the soft keyboard,
 * flash the header image red and bounce an error message, and tint the header blue before fading
 * it and a title in. Both visual helpers look up the header image again on each call and store it
 * in the shared fond field.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.teltetia.R;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.util.SignUpInterface;

/**
 * Sign-up host that shows the sign-up fragments in R.id.frame and gives them keyboard, focus
 * and header-animation helpers through SignUpInterface.
 */
public class NewSignUpActivity extends FragmentActivity  implements
        NavigationView.OnNavigationItemSelectedListener,
        SignUpInterface {

    FragmentManager  fm;
    /**
     * Static, so it is shared by all instances and readable without a reference to the activity.
     * Each onCreate overwrites it, and it is false when the extra is absent.
     */
    public static boolean Adding;
    /**
     * Fragment tags; of these, only ONE and FOUR are used in this class.
     */
    public static final String TWO = "TWO";
    public static final String THREE = "THREE";
    public static final String FOUR = "FOUR";
    public static final String FIVE = "FIVE";
    public static final String SIX = "SIX";
    public static final String ONE = "ONE";
    public static final String LOGIN = "LOGIN";
    /**
     * Reassigned from R.id.fond in HandleErreur and AnimateHeader; it is null if the current
     * hierarchy has no such view.
     */
    ImageView fond ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.signup_fragment);

        Adding = getIntent().getBooleanExtra("Adding",false);


        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // This runs on every onCreate, including recreation, so a restored fragment in R.id.frame
        // is replaced by a fresh SignUpFragmentCode.
        transaction.replace(R.id.frame, new SignUpFragmentCode(),ONE);

        transaction.commit();


    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means the tapped item is not shown as selected.
        return false;
    }

    @Override
    public void onBackPressed() {

        SignUpFragmentProfil tmp = (SignUpFragmentProfil) getSupportFragmentManager().findFragmentByTag(FOUR);
        // The code check ignores case. For example, "G12" lowercases to "g12" and back works,
        // while "A12" shows the toast and back is ignored.
        if (tmp!=null && tmp.isVisible() &&  SignUpFragmentCode.code !=null && !SignUpFragmentCode.code.toLowerCase().startsWith("g")){
            Toast.makeText(this, getResources().getString(R.string.inscription_pwd_back) , Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void hideKeyboard() {
        InputMethodManager  imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        // Flag 0 asks for no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void HandleErreur(String message) {

        TextView text = (TextView) findViewById(R.id.textView70);
        fond = (ImageView) findViewById(R.id.fond);
        // The whole error effect is skipped when R.id.textView70 is not in the current view
        // hierarchy.
        if ( text!=null) {
            // Tint failures are swallowed so that the bounce and the message still run.
            try {
                // The red is applied both as a background tint list and as a MULTIPLY color filter
                // on the background drawable.
                fond.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_red_50)));
                fond.getBackground().setColorFilter(getResources().getColor(R.color.md_red_50), PorterDuff.Mode.MULTIPLY);

            } catch (Throwable ex) {
                ;
            }
            // Below Lollipop only the tint changes; the message text is not set and nothing
            // bounces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                YoYo.with(Techniques.Bounce)
                        .duration(800)
                        .repeat(0)
                        .playOn(text);
                YoYo.with(Techniques.Bounce)
                        .duration(800)
                        .repeat(0)
                        .playOn(fond);
                text.setText("🤔 " + message);

            }
        }
    }

    @Override
    public void GetFocus(EditText editText) {
        if (editText != null) {
            // Focusable-in-touch-mode has to be on, or requestFocus has no effect while the user
            // is touching the screen.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // The field may not be in a window yet, so the keyboard is asked for once it is.
            editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    @Override
    public void AnimateHeader(TextView text) {
        fond = (ImageView) findViewById(R.id.fond);
        try {
            fond.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_blue_50)));
            fond.getBackground().setColorFilter(getResources().getColor(R.color.md_blue_50), PorterDuff.Mode.MULTIPLY);
        } catch ( Throwable ex) {
            // A failed tint is only logged, and the fade still follows.
            Log.e("Tint", "tint");
        }

        // The fade is posted 100 ms later on the looper of the calling thread. The header image is
        // made visible first, so the animation is seen.
        new Handler().postDelayed(() -> {

            if (fond != null) {
                fond.setVisibility(View.VISIBLE);
                }
            YoYo.with(Techniques.FadeInLeft)
                    .duration(600)
                    .repeat(0)
                    .playOn(fond);
            // The text is made visible before it fades in, because a hidden view shows no
            // animation.
            text.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInLeft)
                    .duration(600)
                    .repeat(0)
                    .playOn(text);
        }, 100);



    }
}
