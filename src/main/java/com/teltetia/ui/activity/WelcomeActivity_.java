/*
 * Subclass of WelcomeActivity that binds its views. onCreate registers this activity as a
 * view-changed listener on its own notifier, then sets welcome_page. That finds the logo, bottom
 * logo, footer text and root frame, then calls init() to style the splash and start its timer.
 * IntentBuilder_ launches the activity from a context or a support fragment; it reads no extras
 * and saves no state.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltetia.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_
  extends WelcomeActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is installed only for the listener registration and super.onCreate, then the
    // previous one is put back before the layout is inflated.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The base class onCreate runs before this call, while the views are still null, so it must
    // not touch them; init() runs from here.
    setContentView(R.layout.welcome_page);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each layout change rebinds all four views and reruns init(), which restyles the splash and
    // starts its login timer again.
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

  public static WelcomeActivity_.IntentBuilder_ intent(Context context) {
    return new WelcomeActivity_.IntentBuilder_(context);
  }

  public static WelcomeActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new WelcomeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    logoImageView = ((ImageView) hasViews.internalFindViewById(R.id.logoImageView));
    logoBottom = ((ImageView) hasViews.internalFindViewById(R.id.logoBottom));
    tvSplashFooter = ((TextView) hasViews.internalFindViewById(R.id.tvSplashFooter));
    welcomeMainPage = ((FrameLayout) hasViews.internalFindViewById(R.id.welcomeMainPage));
    init();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<WelcomeActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WelcomeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The intent context is the fragment's host activity, so the fragment must be attached.
      super(fragment.getActivity(), WelcomeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launches from a fragment return the result to that fragment. An Activity context goes
      // through ActivityCompat with lastOptions. Any other context starts without a result and
      // ignores requestCode.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent, lastOptions);
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
