/*
 * Extends ImageRollerActivity with launch extras, saved-state handling, view binding and thread
 * routing. onCreate loads the four extras and any saved state, runs the base onCreate, then sets
 * the layout. The layout change binds the pager and buttons and calls init. downloadCurrentImage
 * is moved to a background executor and toast back to the UI thread, so the cache lookup and file
 * copy run off the main thread while their toasts still appear on it.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageRollerActivity_
        extends ImageRollerActivity
        implements HasViews, OnViewChangedListener
{


    /**
     * Each key also serves as the saved-state key for the same field.
     */
    public final static String START_INDEX_EXTRA = "startIndex";
    public final static String NAME_EXTRA = "name";
    public final static String CREATE_AT_EXTRA = "createAt";
    public final static String NEWS_ID_EXTRA = "newsId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only listeners registered while this notifier is current, as init_ does, hear this
        // activity's layout changes; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate returns, so init, which reads preferences and
        // fills the pager, runs after the base setup.
        setContentView(R.layout.activity_image_roller);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Saved state overrides the extras, so after recreation startIndex holds the saved value
        // rather than the launch one.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting content again rebinds the views and repeats init.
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

    public static ImageRollerActivity_ .IntentBuilder_ intent(Context context) {
        return new ImageRollerActivity_ .IntentBuilder_(context);
    }

    public static ImageRollerActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ImageRollerActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        closeButton = hasViews.internalFindViewById(R.id.closeButton);
        menuButton = hasViews.internalFindViewById(R.id.menuButton);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        // A missing view leaves the matching click unbound instead of failing.
        View view_closeButton = hasViews.internalFindViewById(R.id.closeButton);
        if (view_closeButton!= null) {
            view_closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeButton();
                }
            });
        }
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        if (view_menuButton!= null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view anchors the popup menu.
                    menuButton(view);
                }
            });
        }
        // init comes after every field is assigned, since it reads menuButton and viewPager.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(START_INDEX_EXTRA)) {
                startIndex = extras_.getInt(START_INDEX_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(CREATE_AT_EXTRA)) {
                createAt = extras_.getString(CREATE_AT_EXTRA);
            }
            if (extras_.containsKey(NEWS_ID_EXTRA)) {
                newsId = extras_.getString(NEWS_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // startIndex is saved as it was launched; paging does not change it.
        outState.putInt(START_INDEX_EXTRA, startIndex);
        outState.putString(NAME_EXTRA, name);
        outState.putString(CREATE_AT_EXTRA, createAt);
        outState.putString(NEWS_ID_EXTRA, newsId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        startIndex = savedInstanceState.getInt(START_INDEX_EXTRA);
        name = savedInstanceState.getString(NAME_EXTRA);
        createAt = savedInstanceState.getString(CREATE_AT_EXTRA);
        newsId = savedInstanceState.getString(NEWS_ID_EXTRA);
    }

    /**
     * Posting through UiThreadExecutor with no delay lets toasts raised by the background download
     * reach the main thread.
     */
    @Override
    void toast(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ImageRollerActivity_.super.toast(msg);
            }
        }, 0L);
    }

    @Override
    void downloadCurrentImage(final int page) {
        // The base method runs on a background thread, so each call, whether from the options
        // menu, the popup or a permission result, returns at once; page is captured before the
        // switch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ImageRollerActivity_.super.downloadCurrentImage(page);
                } catch (Throwable e) {
                    // Any throwable, including an index past the end of the list, is passed to the
                    // default uncaught handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Launch builder; extras set through the named methods are read back by injectExtras_.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ImageRollerActivity_ .IntentBuilder_>
    {

        /**
         * When set, the result goes to this fragment instead of its activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageRollerActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImageRollerActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Only an activity context can receive a result; any other context starts the
                // gallery plainly and the request code is lost.
                if (context instanceof Activity) {
                    Activity activity_ = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Zero-based page shown first; init applies it to the pager after the images are loaded.
         */
        public ImageRollerActivity_ .IntentBuilder_ startIndex(int startIndex) {
            return super.extra(START_INDEX_EXTRA, startIndex);
        }

        public ImageRollerActivity_ .IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public ImageRollerActivity_ .IntentBuilder_ createAt(String createAt) {
            return super.extra(CREATE_AT_EXTRA, createAt);
        }

        public ImageRollerActivity_ .IntentBuilder_ newsId(String newsId) {
            return super.extra(NEWS_ID_EXTRA, newsId);
        }

    }

}
