/*
 * Splash screen that styles its logo, bottom logo and background from the app-variant flags on
 * global, then forwards to the login screen. init() runs after the views are bound. It usually
 * starts a logo animation, and the end of that animation posts a delayed message. The Handler
 * turns that message into startLogin(), which opens LoginActivity_ and, on most paths, finishes
 * this activity. One variant skips the animation and posts the message directly.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.teltetia.R;

public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Both delay paths send this code, but handleMessage does not look at msg.what, so any message
     * leads to startLogin.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    // 延迟1秒
    private static final long SPLASH_DELAY_MILLIS = 1000;
    ImageView logoImageView, logoBottom;
    TextView tvSplashFooter;

    FrameLayout welcomeMainPage;
    private Animation anim = null;
    /**
     * Handler:跳转到登录界面
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            startLogin();
            super.handleMessage(msg);
        }
    };

    /**
     * Called once the views are bound. The checks are independent ifs, so when several flags are
     * true, later blocks overwrite earlier settings. For example, with isO2kids the first shared
     * block sets the bottom logo to 0.75 scale, and the following block sets the main logo to
     * logo_welcome at 2x scale.
     */
    protected void init() {
        if (global.isRigolo() || global.isColisee()) {
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            logoBottom.setVisibility(View.VISIBLE);
        }

        if (global.isPopapp()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.splash_logo));
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
        }
        if (global.isClichy() || global.isCabane()){
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoImageView.setScaleX(1.5f);
            logoImageView.setScaleY(1.5f);
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
            logoBottom.setImageDrawable(getResources().getDrawable(R.drawable.logo_bottom));
            logoBottom.setVisibility(View.VISIBLE);
        }
        if (global.isLycee()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            tvSplashFooter.setVisibility(View.VISIBLE);
        }
        if (global.isTeltetia()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_intro));
        }
        // Only this else-if chain schedules the login without the animation; the omerisetmoi
        // variant gets no animation below, so its 1000 ms timer starts here, when init runs.
        if (global.isLenolia()){
            welcomeMainPage.setBackground(getResources().getDrawable(R.drawable.gradiant_primary));
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
        } else if (global.isOmerisetmoi()){
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        }
        if (global.isSiempre()){
            logoImageView.setScaleX(1.5f);
            logoImageView.setScaleY(1.5f);
        }
        if (global.isCascanueces()){
            logoImageView.setScaleX(1.25f);
            logoImageView.setScaleY(1.25f);
        }
        // For isLeolagrange, this block sets the logo image at 1.25 scale, and the next block adds
        // the primary background and a 0.75-scaled bottom logo.
        if (global.isBabypop() || global.isLeolagrange()){
            logoImageView.setScaleX(1.25f);
            logoImageView.setScaleY(1.25f);
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
        }

        if (global.isLeolagrange() || global.isO2kids()){
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
            logoBottom.setScaleX(0.75f);
            logoBottom.setScaleY(0.75f);

        }

        if (global.isO2kids() || global.isMyiroise() ||  global.isUssap()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
            logoImageView.setScaleX(2f);
            logoImageView.setScaleY(2f);

            logoBottom.setScaleX(0.75f);
            logoBottom.setScaleY(0.75f);
        }
        if (global.isApajh()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
            logoImageView.setScaleX(2.5f);
            logoImageView.setScaleY(2.5f);

            logoBottom.setScaleX(0.75f);
            logoBottom.setScaleY(0.75f);
        }

        if (global.isUdaf75()){
            logoImageView.setScaleX(1.5f);
            logoImageView.setScaleY(1.5f);
            logoBottom.setVisibility(View.VISIBLE);
        }
        // fillAfter keeps the logo at the animation's last frame; the listener set here is what
        // later starts the login delay.
        if(!global.isOmerisetmoi()) {
            anim = AnimationUtils.loadAnimation(this,
                    R.anim.welcome_anim);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            logoImageView.setAnimation(anim);
            anim.setAnimationListener(this);
        }

        if (global.isUcpa() || global.isDenkmit() || global.isOrigami() ||
                global.isPatatin() || global.isLacroix() || global.isUcpa()|global.isBlossom() || global.isCanailles()) {
            logoBottom.setVisibility(View.VISIBLE);
        }

        if (global.isUcpa()){
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        }
        if (global.isCanailles()){
            logoImageView.setScaleX(2f);
            logoImageView.setScaleY(2f);
        }
        if (global.isBabilou()){
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoImageView.setScaleX(1.25f);
            logoImageView.setScaleY(1.25f);
            logoBottom.setVisibility(View.VISIBLE);
        }
        if (global.isHoplakids() || global.isBebedu17() ){
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setScaleX(1.25f);
            logoImageView.setScaleY(1.25f);
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
        }
        if (global.isMafrimousse()){
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setScaleX(2f);
            logoImageView.setScaleY(2f);
            logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_welcome));
            welcomeMainPage.setBackgroundColor(getResources().getColor(R.color.primary));
            logoBottom.setVisibility(View.VISIBLE);
        }
    }

    private void startLogin(){
        // The two variants here get a shared-element transition that moves logoImageView into the
        // login screen under the name "logo". On that path this activity is not finished, so it
        // stays below the login screen.
        if ( global.isEmera() || global.isUcpa() ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(new Intent(this, LoginActivity_.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, logoImageView, "logo").toBundle());
            } else {
                LoginActivity_.intent(WelcomeActivity.this).start();
                finish();
            }
        }else {
            // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task, and
            // NO_ANIMATION suppresses the window transition; finish() also ends this activity.
            LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            finish();
        }
    }

    /**
     * Opens the tutorial pager without an isThirdParty extra, so TutorialActivity_ keeps its
     * default, and closes the splash.
     */
    private void goSlideShow() {
        TutorialActivity_.intent(WelcomeActivity.this).start();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Both branches return false without calling super.onKeyDown, so the base class key
        // handling is skipped for every key, back included.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            return false;
        }
        return false;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The login opens SPLASH_DELAY_MILLIS (1000 ms) after the animation ends, not after it
        // starts.
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
