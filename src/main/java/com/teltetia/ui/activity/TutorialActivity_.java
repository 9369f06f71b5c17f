/*
 * Subclass of TutorialActivity that wires view and extra injection through the AndroidAnnotations
 * notifier. onCreate first reads the isThirdParty extra and any saved state. Setting the layout
 * then fires the notifier, which binds viewPager and dotsViewGroup and calls init(). The nested
 * IntentBuilder_ builds launch intents under the same extra key that injectExtras_ reads.
 * onSaveInstanceState and restoreSavedInstanceState_ carry the flag across recreation.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;
import com.teltetia.ui.view.ViewPagerDots;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialActivity_
  extends TutorialActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_ and super.onCreate, so
    // registerOnViewChangedListener attaches this activity to its own notifier; the previous
    // notifier is put back before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, so views are bound and init() runs only after
    // isThirdParty has already been filled in.
    setContentView(R.layout.activity_tutorial);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    // Restore runs after extra injection, so on recreation the saved value overrides whatever the
    // intent carries.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change rebinds the views and calls init() again.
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

  public final static String IS_THIRD_PARTY_EXTRA = "isThirdParty";

  public static TutorialActivity_.IntentBuilder_ intent(Context context) {
    return new TutorialActivity_.IntentBuilder_(context);
  }

  public static TutorialActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TutorialActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    dotsViewGroup = ((ViewPagerDots) hasViews.internalFindViewById(R.id.dotsViewGroup));
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // A missing extras bundle or a missing key leaves isThirdParty at its inherited default.
    if (extras_!= null) {
      if (extras_.containsKey(IS_THIRD_PARTY_EXTRA)) {
        isThirdParty = extras_.getBoolean(IS_THIRD_PARTY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Only the field is refreshed here; the views are not rebound and init() is not rerun.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putBoolean("isThirdParty", isThirdParty);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    // getBoolean yields false when the key is absent from a non-null bundle.
    isThirdParty = savedInstanceState.getBoolean("isThirdParty");
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TutorialActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TutorialActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must be attached so getActivity returns a context for the intent.
      super(fragment.getActivity(), TutorialActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // If the builder came from a fragment, the result goes to that fragment. An Activity context
      // goes through ActivityCompat with lastOptions. Any other context just starts the activity,
      // so requestCode is dropped and no result comes back.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    public TutorialActivity_.IntentBuilder_ isThirdParty(boolean isThirdParty) {
      return super.extra(IS_THIRD_PARTY_EXTRA, isThirdParty);
    }

  }

}
