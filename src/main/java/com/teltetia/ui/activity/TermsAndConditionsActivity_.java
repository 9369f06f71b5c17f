/*
 * Subclass of TermsAndConditionsActivity that, using AndroidAnnotations view and intent helpers,
 * reads the isThirdParty and fromSignUp extras and saved state, inflates the layout, binds views
 * and click handlers, and then calls init(). The order is fixed: the extras and saved state are
 * read before super.onCreate, and setContentView after it notifies this activity's own notifier.
 * That notifier calls onViewChanged, which finds the views and ends by running init(), so init()
 * sees bound views and injected flags. IntentBuilder_ starts the activity with the same extra
 * keys.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.teltetia.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsActivity_ extends TermsAndConditionsActivity implements HasViews, OnViewChangedListener {
  /**
   * These keys serve both as intent extra names and as saved-state keys.
   */
  public static final String IS_THIRD_PARTY_EXTRA = "isThirdParty";
  public static final String FROM_SIGN_UP_EXTRA = "fromSignUp";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one while init_ registers the listener, then
    // restores the previous notifier so later registrations go elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers onViewChanged and therefore init(), which runs only after the base onCreate has
    // finished.
    setContentView(R.layout.activity_new_terms_conditions);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a wrong view type fails with ClassCastException where the result
    // is assigned.
    return (T) findViewById(id);
  }

  /**
   * Saved state is applied after the extras, so after recreation the saved flags win over the
   * original intent's values.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each setContentView overload notifies listeners, so every content change rebinds views and
    // runs init() again.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Lookups return null when the layout lacks an id; only the click wiring below checks for
    // null, and init() does not.
    nextButton = hasViews.internalFindViewById(R.id.nextButton);
    backButton = hasViews.internalFindViewById(R.id.backButton);
    tvGeneral = hasViews.internalFindViewById(R.id.tvGeneral);
    progressBar = hasViews.internalFindViewById(R.id.progressBar);
    generalCondition = hasViews.internalFindViewById(R.id.generalCondition);
    imageRight = hasViews.internalFindViewById(R.id.imageRight);
    ivCheck01 = hasViews.internalFindViewById(R.id.ivCheck01);
    ivCheck02 = hasViews.internalFindViewById(R.id.ivCheck02);
    tvRead = hasViews.internalFindViewById(R.id.tvRead);
    web_view = hasViews.internalFindViewById(R.id.web_view);
    cgupdf = hasViews.internalFindViewById(R.id.cgupdf);
    text = hasViews.internalFindViewById(R.id.text);
    cguPRO = hasViews.internalFindViewById(R.id.cguPRO);
    if (generalCondition != null) {
      generalCondition.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TermsAndConditionsActivity_.this.generalCondition();
        }
      });
    }
    if (imageRight != null) {
      imageRight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TermsAndConditionsActivity_.this.imageRight();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TermsAndConditionsActivity_.this.backButton();
        }
      });
    }
    if (nextButton != null) {
      nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TermsAndConditionsActivity_.this.nextButton();
        }
      });
    }
    // Runs last so that every field it touches is already bound.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Only keys present in the intent override the fields, so missing extras keep the defaults
      // (false).
      if (extras_.containsKey(IS_THIRD_PARTY_EXTRA)) {
        isThirdParty = extras_.getBoolean(IS_THIRD_PARTY_EXTRA);
      }
      if (extras_.containsKey(FROM_SIGN_UP_EXTRA)) {
        fromSignUp = extras_.getBoolean(FROM_SIGN_UP_EXTRA);
      }
    }
  }

  /**
   * Re-reads the extras whenever the intent is replaced, so the flags follow the newest intent.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the extra keys so restoreSavedInstanceState_ can read them back.
    outState.putBoolean(IS_THIRD_PARTY_EXTRA, isThirdParty);
    outState.putBoolean(FROM_SIGN_UP_EXTRA, fromSignUp);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    // Bundle.getBoolean returns false for a missing key, so partial state falls back to false.
    isThirdParty = savedInstanceState.getBoolean(IS_THIRD_PARTY_EXTRA);
    fromSignUp = savedInstanceState.getBoolean(FROM_SIGN_UP_EXTRA);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TermsAndConditionsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), TermsAndConditionsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment-built intent delivers the result to the fragment, an Activity context uses
      // ActivityCompat with any options set, and any other context starts the activity without a
      // result, ignoring requestCode.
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

    /**
     * Sets the extra that injectExtras_ reads into isThirdParty.
     */
    public IntentBuilder_ isThirdParty(boolean isThirdParty) {
      return super.extra(IS_THIRD_PARTY_EXTRA, isThirdParty);
    }

    /**
     * Sets the extra that injectExtras_ reads into fromSignUp.
     */
    public IntentBuilder_ fromSignUp(boolean fromSignUp) {
      return super.extra(FROM_SIGN_UP_EXTRA, fromSignUp);
    }
  }
}
