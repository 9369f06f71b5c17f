/*
 * Hosts the app's main screen. A bottom tab bar switches between section fragments; each is
 * created on first use, cached per MenuSection and swapped by hide/show inside one transaction.
 * Which tabs exist, and which tab index a section maps to, depends on the signed-in user (guardian
 * with children, picture or letter features, messaging). That choice is computed the same way in
 * initNavigationBar, setCurrentSection and the tab listener. Lifecycle callbacks check for app
 * updates, terms acceptance and per-child modules, while a connectivity subscription toggles an
 * offline banner and sends queued posts when the network returns. School and child choices are
 * saved as list indexes in SharedPreferences and mirrored into static fields.
 */
package com.teltetia.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltetia.R;
import com.teltetia.accesor.ScheduleAccessor;
import com.teltetia.data.model.AppUpdate;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.PushNotification;
import com.teltetia.data.model.School;
import com.teltetia.data.model.TabEntity;
import com.teltetia.data.model.User;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.service.UploadFileAndSavePost;
import com.teltetia.ui.activity.fragment.AboutFragment_;
import com.teltetia.ui.activity.fragment.AlbumFragment_;
import com.teltetia.ui.activity.fragment.DocumentsFragment_;
import com.teltetia.ui.activity.fragment.EventsFragment_;
import com.teltetia.ui.activity.fragment.RelativesFragment_;
import com.teltetia.ui.activity.fragment.Reloadable;
import com.teltetia.ui.activity.kotlintransition.contacts.ContactsActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicsActivity;
import com.teltetia.ui.activity.sondage.SondageActivity;
import com.teltetia.ui.adapter.PendingListAdapter;
import com.teltetia.ui.adapter.SchoolCellAdapter;
import com.teltetia.util.ChoosePhotoHelper;
import com.teltetia.util.CommonUtil;
import com.teltetia.util.RateApplication;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity
{

    public static final String EXTRA_FROM_UP_NAV = "EXTRA_FROM_UP_NAV";
    public static final String TOOLBAR_TITLE = "TOOLBAR_TITLE";
    public static final String EXTRA_PUSH = "EXTRA_PUSH";
    /**
     * Request code for editing a pending post; when it comes back with RESULT_OK, onActivityResult
     * dismisses the moderation popup, lowers pendingNewsCount and broadcasts ACTION_NEWS_CHANGED.
     */
    public static final int MODIFY_PENDING_POST = 5;
    /**
     * Static, so it is shared by every instance and survives a recreated activity. onPause sets it
     * to false and onResume sets it back to true on the NEWS path; the static restart overload
     * acts only while it is true.
     */
    public static boolean activityVisible = true;
    /**
     * Fragment currently shown, assigned by showFragment and restored in onCreate; static helpers
     * such as restart and setFloatingActionButton read it without an activity reference.
     */
    public static Fragment currentFragment;

    /**
     * Section last applied by setCurrentSection; init defaults it to NEWS, and the five switch
     * methods read it to pick the highlighted tab.
     */
    public static MenuSection currentMenuSection;

    public static RelativeLayout eventAction;

    /**
     * Static school choice written by both getCurrentSchoolId overloads and handleIntent; once
     * set, it is reused by later calls until one of them replaces it.
     */
    public static School selectedSchool;
    public static boolean isuploading = false;

    /**
     * Sent only through LocalBroadcastManager, so a receiver sees it only when registered with the
     * same local manager.
     */
    public static final String ACTION_BADGE_CHANGED = "com.teltetia.ACTION_BADGE_CHANGED";


    /**
     * Each constant's ordinal indexes both the fragment class table and the titles array, and is
     * the value written to a Parcel. Adding or reordering constants therefore has to keep both
     * arrays aligned, and it changes what previously written parcels decode to.
     */
    public enum MenuSection implements android.os.Parcelable
    {
        NEWS,
        MESSAGES,
        EVENTS,
        SPONSOR_NEWS,
        DOCUMENTS,
        CONTACTS,
        SETTINGS,
        ABOUT,
        POST_CARD,
        PICTURES;

        public static final android.os.Parcelable.Creator<MenuSection> CREATOR = new android.os.Parcelable.Creator<MenuSection>()
        {
            @Override
            public MenuSection createFromParcel(android.os.Parcel source)
            {
                // Reads back the ordinal written by writeToParcel; with ten constants, any int
                // outside 0 to 9 throws ArrayIndexOutOfBoundsException.
                return values()[source.readInt()];
            }

            @Override
            public MenuSection[] newArray(int size)
            {
                return new MenuSection[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags)
        {
            dest.writeInt(ordinal());
        }
    }


    Toolbar toolbar;

    /**
     * Loaded by initNavigationBar; the default branch of each switch method reads the unselected
     * set to reset tab 0's icon, so initNavigationBar must have run first.
     */
    private TypedArray iconSelectIds;
    private TypedArray iconUnSelectIds;


    private String[] tabTitles;
    /**
     * Tab entries handed to the tab layout; colorIcons loops over this list, so its size must
     * match the number of tabs actually shown.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    LinearLayout messagesMenu;
    /**
     * Static so the static FAB helpers can reach the button without an activity instance.
     */
    static FloatingActionButton communAction;
    CoordinatorLayout coordinator;
    LinearLayout schoolsContainer;

    private ArrayList<School> schools;
    private SchoolCellAdapter schoolCellAdapter;

    int currentIndex;
    LinearLayout newsMenu;
    LinearLayout contactsMenu;
    LinearLayout eventsMenu;

    LinearLayout documentsMenu;

    LinearLayout aboutMenu;
    LinearLayout logOutMenu;
    LinearLayout SuiviMenu;
    LinearLayout messageUs;
    CommonTabLayout navigationBar;


    boolean currentChildInitialized;
    RelativeLayout main;
    FrameLayout container;
    ImageView documentLine;
    ImageView contactLine;
    ImageView messageLine;
    ImageView eventLine;

    ImageView aboutLine;

    public static boolean clear = false;

    CircleImageView avatarImageView;
    CircleImageView avatarImageViewList;
    CircleImageView currentUserImage;

    LinearLayout babilouNewsMenu;

    String topicId;
    ImageButton last;
    ImageButton next;
    ViewPager avatarViewPager;

    private ArrayList<Child> children;
    private ChoosePhotoHelper choosePhotoHelper;

    private User currentUser;


    /**
     * One fragment per section: showFragment instantiates it on the first visit and afterwards
     * only hides and shows it, so a section keeps its fragment and state between visits.
     */
    final Map<MenuSection, Fragment> fragments = new HashMap<>();

    /**
     * Indexed by MenuSection ordinal. NEWS, SPONSOR_NEWS and SETTINGS all map to the news-feed
     * class but get separate instances, because the cache is keyed by section. Every class needs a
     * public no-argument constructor, since showFragment creates it with newInstance.
     */
    final Class<? extends Fragment>[] familizzFragmentClasses = new Class[]{
            NewsFeedActivity.class,
            TopicsActivity.class,
            EventsFragment_.class,
            NewsFeedActivity.class,
            DocumentsFragment_.class,
            ContactsActivity.class,
            NewsFeedActivity.class,
            AboutFragment_.class,
            RelativesFragment_.class,
            AlbumFragment_.class,
    };

    ListView schoolListView;
    /**
     * Toolbar title per section, also by ordinal. The 0 entry belongs to SPONSOR_NEWS, which
     * showFragment never titles, so 0 is never passed to setTitle.
     */
    final int[] titles = new int[]{
            R.string.news,
            R.string.messages,
            R.string.events,
            0,
            R.string.documents,
            R.string.contacts,
            R.string.settings,
            R.string.about,
            R.string.new_post,
            R.string.pictures,
    };




    LinearLayout keyView;
    boolean isFirstIn = false;


    private boolean connectionLost = false;
    private PopupWindow popupWindow;


    private TextView tvPendingListTitle;
    private ListView pendingList;

    private int pendingNewsCount = 0;

    private PendingListAdapter pendingListAdapter;

    /**
     * Set to true by initNavigationBar when any child has photobook ordering enabled and never set
     * back to false there, so it stays true for this activity once such a child has been seen.
     */
    boolean isPicturesEnabled = false;
    /**
     * Array resource ids for tab titles and icons; initNavigationBar resets them to the default
     * set on every call and then applies the per-user overrides.
     */
    int titleArray = R.array.navigation_titles;
    int selectedIcons = R.array.navigation_icons_selected;
    int unSelectedIcons = R.array.navigation_icons_unselected;



    private FirebaseAnalytics mFirebaseAnalytics;
    private String savedToolbarTitle;


    /**
     * True between onResume and onPause/onStop, exposed through isAnyInstanceRunning for code that
     * has no activity reference.
     */
    private static boolean anyInstanceRunning;

    /**
     * Set from the progress argument of restart and to true when onResume reloads the news
     * fragment.
     */
    public static boolean showprogress = false;

    public static boolean isAnyInstanceRunning()
    {
        return anyInstanceRunning;
    }

    /**
     * Resolves the current school id without an activity. Guardians get the value from
     * SondageActivity for their child, turned into a String. Other users read a saved list index
     * from a preference file and key both named SCHOOL_SELECTED_KEY plus the user id, defaulting
     * to 0. For user id 42 with a saved 2 and three schools, the third school becomes
     * selectedSchool and the user's selected school. An index out of range is ignored, leaving any
     * earlier selectedSchool in place.
     */
    public static String getCurrentSchoolId(Context context)
    {

        User currentUser = null;


        if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))

        {
            currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }

        if (currentUser == null)
        {
            return null;
        }

        if (currentUser.isGuardian())
        {
            return "" + SondageActivity.getChildShoolORSectionid(false, context);
        } else
        {
            if (currentUser.getSchools() != null && currentUser.getSchools().size() > 0)
            {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SCHOOL_SELECTED_KEY + currentUser.getId(), Context.MODE_PRIVATE);
                if (sharedPreferences != null)
                {
                    Integer currentSchool = sharedPreferences.getInt(SCHOOL_SELECTED_KEY + currentUser.getId(), 0);
                    if (currentSchool >= 0 && currentSchool < currentUser.getSchools().size())
                    {
                        selectedSchool = currentUser.getSchools().get(currentSchool);
                        currentUser.setSelectedSchool(selectedSchool);

                    }
                }
            }

            // Fallback when nothing has been selected yet. If the user has schools and none is
            // chosen, the first school is picked; otherwise the user's own schoolId is returned
            // when it is 0 or more; otherwise the result is null.
            if (selectedSchool == null)
            {
                if (currentUser.getSchools() != null && currentUser.getSchools().size() > 0 && currentUser.getSelectedSchool() == null)
                {
                    currentUser.setSelectedSchool(currentUser.getSchools().get(0));
                    selectedSchool = currentUser.getSchools().get(0);

                } else if (currentUser.getSchoolId() >= 0)
                {
                    return currentUser.getSchoolId() + "";
                } else
                {
                    return null;
                }

            }
            // selectedSchool is static, so a value set by an earlier call or by handleIntent is
            // returned here even when this user's preferences held no valid index.
            return selectedSchool.getId();
        }

    }


    /**
     * Last section whose cached Reloadable fragment was shown again by showFragment; init and
     * setCurrentMenuSection pass it as the previous section.
     */
    private static MenuSection oldMenuSection = MenuSection.NEWS;


    /**
     * Same resolution as the static overload but with no guardian branch, using this activity's
     * preferences. It first refreshes the currentUser field from the global user manager. onCreate
     * and initUserProfile call it for its side effect of setting selectedSchool.
     */
    public String getCurrentSchoolId()
    {


        if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
        {
            currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }

        if (currentUser == null)
        {
            return null;
        }


        if (currentUser.getSchools() != null && currentUser.getSchools().size() > 0)
        {
            SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences(SCHOOL_SELECTED_KEY + currentUser.getId(), MainActivity.this.MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                Integer currentSchool = sharedPreferences.getInt(SCHOOL_SELECTED_KEY + currentUser.getId(), 0);
                if (currentSchool >= 0 && currentSchool < currentUser.getSchools().size())
                {
                    selectedSchool = currentUser.getSchools().get(currentSchool);
                    currentUser.setSelectedSchool(selectedSchool);

                }
            }

        }

        if (selectedSchool == null)
        {
            if (currentUser.getSchools() != null && currentUser.getSchools().size() > 0 && currentUser.getSelectedSchool() == null)
            {

                currentUser.setSelectedSchool(currentUser.getSchools().get(0));

                selectedSchool = currentUser.getSchools().get(0);

            } else if (currentUser.getSchoolId() >= 0)
            {
                return currentUser.getSchoolId() + "";
            } else
            {
                return null;
            }

        }
        return selectedSchool.getId();

    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space, so surrounding views do not
     * shift when it hides.
     */
    public static void hideFloatingActionButton()
    {
        if (communAction != null)
        {
            communAction.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a non-null listener makes the button visible; passing null leaves its visibility and
     * previous listener unchanged.
     */
    public static void setFloatingActionButton(View.OnClickListener actionClickListener)
    {
        if (currentFragment != null)
            Log.e("CCURRENT FRAGEMNT", currentFragment.toString());
        else
            Log.e("CCURRENT FRAGEMNT", "null");

        if (communAction != null && actionClickListener != null)
        {
            communAction.setVisibility(View.VISIBLE);
            communAction.setOnClickListener(actionClickListener);
        }
    }

    public static void broadcastBadgeChanged(Context context)
    {
        if (context != null)
        {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BADGE_CHANGED));
        }
    }

    /**
     * The badge broadcast goes out before the switch, so it is sent for every content type.
     * content_type must not be null, because switching on a null String throws
     * NullPointerException.
     */
    public static void broadcastBadgeChanged(Context context, PushNotification push, String content_type)
    {

        if (context != null)
        {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BADGE_CHANGED));

            switch (content_type)
            {
                case "message":
                    break;
                case "event":
                    break;
            }

        }

    }

    /**
     * Set to true by intents, child switches and restart; onResume reloads the news fragment only
     * when it is true.
     */
    public static boolean forceupdated = false;

    public static final String ACTION_EVENT_RECEIVED = "com.teltetia.ACTION_EVENT_RECEIVED";

    public static final String ACTION_NEWS_CHANGED = "com.teltetia.ACTION_NEWS_CHANGED";

    /**
     * Each key serves as both the preference file name prefix and the key prefix, followed by the
     * user id, so every user's school and child choice is stored separately.
     */
    public static final String SCHOOL_SELECTED_KEY = "school";
    public static final String CHILD_SELECTED_KEY = "child";

    public static final String CURRENT_SCHOOL_ID = "current_school_id";
    public static final String ACTION_AVATAR_CHANGED = "com.teltetia.ACTION_AVATAR_CHANGED";



    public static final String CURRENT_CHILD_ID = "current_child_id";
    public static final String CURRENT_FRAGMENT = "currentFragment";

    /**
     * Treats the mobile subtypes GPRS, EDGE, CDMA, 1xRTT and IDEN as too slow, by the subtype name
     * that connectivity reports; every other name counts as fast. networkType must not be null,
     * because equals is called on it.
     */
    public boolean lowNetwork(String networkType)
    {
        boolean isLow;
        if (networkType.equals("GPRS"))
        {
            isLow = true;
        } else if (networkType.equals("EDGE"))
        {
            isLow = true;
        } else if (networkType.equals("CDMA"))
        {
            isLow = true;
        } else if (networkType.equals("1xRTT"))
        {
            isLow = true;
        } else if (networkType.equals("IDEN"))
        {
            isLow = true;
        } else
        {
            isLow = false;
        }
        return isLow;
    }

    public static final String ACTION_MESSAGE_RECEIVED = "com.teltetia.ACTION_MESSAGE_RECEIVED";

    public static final String ACTION_RELOAD = "com.teltetia.ACTION_RELOAD";

    public static final String CARD_POST_DONE = "com.lenolia.CARD_POST_DONEd";

    /**
     * Asks the server for the published version and compares it with the installed versionCode.
     * Dots in the version string become zeros, so a server value of 2.1 becomes 201 and triggers a
     * prompt when the installed code is 150. A string that is not all digits after that
     * replacement makes parseInt throw, which the inner catch swallows, so nothing is shown. A
     * forced update opens a dialog that cannot be cancelled; otherwise an indefinite snackbar
     * offers the update.
     */
    private void updateApp()
    {
        Global.getInstance().getRestClient().appUpdate(getPackageName(), "android").enqueue(new Callback<AppUpdate>()
        {
            @Override
            public void onResponse(Call<AppUpdate> call, Response<AppUpdate> response)
            {
                if (response.isSuccessful())
                {
                    AppUpdate appUpdate = response.body();
                    if (appUpdate != null && appUpdate.current_version != null)
                    {
                        PackageInfo pInfo = null;
                        try
                        {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            Integer versionCode = pInfo.versionCode;

                            Integer newVersionCode = null;
                            String current_version = appUpdate.current_version;


                            try
                            {
                                // "1.2.3" becomes 10203 so it can be compared with the version code
                                newVersionCode = Integer.parseInt(current_version.replaceAll("\\.", "0"));

                                if (newVersionCode != null && versionCode != null)
                                {
                                    if (newVersionCode > versionCode)
                                    {
                                        if (appUpdate.force_update)
                                        {
                                            // The dialog is kept in a field and reused, so
                                            // repeated updateApp calls from onResume do not build
                                            // a new dialog each time; the isShowing check further
                                            // down prevents showing it twice.
                                            if (updateAppdialog == null)
                                            {
                                                updateAppdialog = new Dialog(MainActivity.this);
                                            }
                                            updateAppdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            updateAppdialog.setCancelable(false);
                                            updateAppdialog.setContentView(R.layout.update_dialog);
                                            Button dialogButton = updateAppdialog.findViewById(R.id.btn_dialog);
                                            dialogButton.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View view)
                                                {
                                                    updateAppdialog.dismiss();

                                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                    try
                                                    {
                                                        // The market URI opens the store app. If no activity
                                                        // handles it, ActivityNotFoundException falls back
                                                        // to the store's web page in a browser; any other
                                                        // exception is ignored, leaving the dialog
                                                        // dismissed.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (android.content.ActivityNotFoundException e)
                                                    {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    } catch (Exception ex)
                                                    {

                                                    }

                                                }
                                            });
                                            updateAppdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                            if (!updateAppdialog.isShowing())
                                            {
                                                updateAppdialog.show();
                                            }

                                        } else
                                        {
                                            String updateTxt = getResources().getString(R.string.update, appUpdate.current_version);
                                            // main is the anchor view for the snackbar; when it
                                            // has not been bound, the optional update prompt is
                                            // skipped.
                                            if (main != null)
                                            {
                                                // The snackbar is built once and reused, so its text
                                                // keeps the version from the first time it was made;
                                                // the isShown check avoids showing one that is
                                                // already on screen.
                                                if (mySnackbar == null)
                                                {
                                                    mySnackbar = Snackbar.make(main, updateTxt, Snackbar.LENGTH_INDEFINITE);
                                                }
                                                if (mySnackbar != null)
                                                {
                                                    mySnackbar.setAction("Update", new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                            try
                                                            {
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                            } catch (android.content.ActivityNotFoundException e)
                                                            {
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                            }
                                                        }
                                                    });

                                                    if (!mySnackbar.isShown())
                                                    {
                                                        mySnackbar.show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else
                                {
                                    if (mySnackbar != null && mySnackbar.isShown())
                                    {
                                        mySnackbar.dismiss();
                                    }
                                    if (updateAppdialog == null && updateAppdialog.isShowing())
                                    {
                                        updateAppdialog.dismiss();
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        } catch (PackageManager.NameNotFoundException ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                }
            }

            // A failed request changes nothing; the next onResume asks again.
            @Override
            public void onFailure(Call<AppUpdate> call, Throwable t)
            {

            }
        });
    }

    /**
     * Kept across calls so repeated update checks reuse one dialog and one snackbar instead of
     * stacking new ones.
     */
    Dialog updateAppdialog;
    Snackbar mySnackbar;


    /**
     * Reloads the user from the server, initializes Fresco and the icon sets, and restores the
     * shown fragment and toolbar title from saved state. handleIntent then applies the intent
     * extras before getCurrentSchoolId runs, so a school passed in the intent is already stored
     * when the school is resolved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().reloadCurrentUserFromServer(this);
        Fresco.initialize(this);
        TypefaceProvider.registerDefaultIconSets();

        // currentFragment is static; restoring it from the fragment manager points it at the
        // recreated fragment instead of one belonging to the destroyed activity.
        if (savedInstanceState != null)
        {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, CURRENT_FRAGMENT);
            savedToolbarTitle = savedInstanceState.getString(TOOLBAR_TITLE);
        }

        IntentFilter avatarIntentFilter = new IntentFilter(ACTION_AVATAR_CHANGED);


        // userManager is inherited; the current user is cached in the field that the other methods
        // read.
        if ((userManager != null) && (userManager.getCurrentAccount() != null))
        {
            currentUser = userManager.getCurrentAccount().getUser();
        }
        Log.e("MAINACT ONCREATE MAIN", "ON CREATE MAIN");

        handleIntent(getIntent());

        getCurrentSchoolId();
    }


    /**
     * Linear search of the current user's schools by id. Returns the first match, or null when the
     * id is null, no user is signed in or nothing matches. Every school must have a non-null id,
     * since equals is called on it.
     */
    public School getSchoolForid(String schoolId)
    {
        School myschool = null;
        if (schoolId == null)
        {
            return null;
        }

        if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
        {
            if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null)
            {
                User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
                if (user.getSchools() != null && user.getSchools().size() > 0)
                {
                    for (School _school : user.getSchools())
                    {
                        if (_school.getId().equals(schoolId))
                        {
                            myschool = _school;
                            return myschool;
                        }
                    }
                }
            }
        }

        return myschool;
    }

    /**
     * Applies extras from a launching or new intent. SchoolID selects and stores a school, ChildId
     * selects and stores a child, and singlequestion opens AnswerActivity for that question.
     * forceupdated is set on every call, which the NEWS reload in onResume checks.
     */
    private void handleIntent(Intent itent)
    {

        String schoolId = null;
        String childId = null;

        forceupdated = true;

        if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
        {
            if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null)
            {
                currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            }
        }

        if (itent != null && itent.getExtras() != null)
        {
            schoolId = itent.getExtras().getString("SchoolID");

            if (schoolId != null && currentUser != null && currentUser.getSchools() != null)
            {
                School myschool = getSchoolForid(schoolId);
                // Counts the schools before the matching id. When none matches, the count equals
                // the list size: with three schools, 3 is stored, which the range check in
                // getCurrentSchoolId later ignores.
                int schoolsIterator = 0;
                Iterator<School> iterator = currentUser.getSchools().iterator();
                while (iterator.hasNext())
                {
                    School _school = iterator.next();
                    if (_school.getId().equals(schoolId))
                    {
                        break;
                    }
                    schoolsIterator++;
                }
                // commit writes synchronously, so the index is saved before getCurrentSchoolId
                // reads it later in onCreate.
                getSharedPreferences(SCHOOL_SELECTED_KEY + currentUser.getId(), MODE_PRIVATE).edit().putInt(SCHOOL_SELECTED_KEY + currentUser.getId(), schoolsIterator).commit();

                if (myschool != null)
                {
                    Log.e("INTENT", "INTENT");

                    forceupdated = true;
                    // SELECT THE SCHOOL
                    selectedSchool = myschool;

                    if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null)
                    {
                        Global.getInstance().getUserManager().getCurrentAccount().getUser().setSelectedSchool(selectedSchool);
                    }
                }

            }

            childId = itent.getExtras().getString("ChildId");
            if (childId != null)
            {
                // An unknown child id resolves to position 0, so the first child gets selected and
                // saved.
                int positionChild = FindChildPositionfromId(childId);
                chooseAndSaveChild(positionChild);
            }

            if (itent.getExtras() != null && itent.getExtras().getParcelable("singlequestion") != null)
            {
                Intent answerIntent = new Intent(MainActivity.this, AnswerActivity.class);
                Bundle b = null;

                b = new Bundle();


                // The question is unwrapped and wrapped again with Parceler, so the new intent
                // carries its own Parcelable for the same QuestionPublicationV2.
                QuestionPublicationV2 unwrapped = Parcels.unwrap(itent.getExtras().getParcelable("singlequestion"));
                b.putParcelable("singlequestion", Parcels.wrap(unwrapped));
                answerIntent.putExtras(b);
                startActivity(answerIntent);
            }
        }

    }


    /**
     * Runs when an existing instance receives a new intent. After the extras are applied, the
     * currentMenuSection extra is used as both the new and the previous section with reload
     * forced; setCurrentSection turns a missing extra into NEWS.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.e("MAINACT ON NEW INTENT ", "ON NEW INTENT");

        handleIntent(intent);

        setCurrentSection(intent.getParcelableExtra("currentMenuSection"), intent.getParcelableExtra("currentMenuSection"), true);
        getSupportActionBar().show();
    }


    /**
     * Returns the index of the first child whose id ends with childId, so searching for 23 also
     * matches a child with id 123 if that child comes first. Non-guardians, users without children
     * and unmatched ids all give 0.
     */
    private int FindChildPositionfromId(String childId)
    {
        int childIterator = 0;
        if (currentUser != null && currentUser.isGuardian() && currentUser.getChildren() != null && currentUser.getChildren().size() > 0)
        {
            Iterator<Child> iterator = currentUser.getChildren().iterator();
            while (iterator.hasNext())
            {
                Child _child = iterator.next();
                if (_child.getId().endsWith(childId))
                {
                    Log.e("CHILDIDINTENT", "CHILDIDINTENT : " + _child.getId());
                    return childIterator;
                }
                childIterator++;
            }
        }
        return 0;
    }

    /**
     * Builds the screen once the views are bound; toolbar, offline, navigationBar and messageTools
     * are dereferenced here or in the methods it calls. initNavigationBar must run before
     * setCurrentSection, because the switch methods select tabs and read iconUnSelectIds created
     * there. With no signed-in user, the login screen is started only after setup, so the layout
     * is still configured.
     */
    void init()
    {


        updateApp();


        if ((userManager != null) && (userManager.getCurrentAccount() != null))
        {
            currentUser = userManager.getCurrentAccount().getUser();
        }

        RateApplication.Companion.showRatePopup(MainActivity.this);

        offline.setVisibility(View.GONE);

        checkInternet(null);


        setSupportActionBar(toolbar);

        if (currentUser != null && currentUser.isGuardian() == false)
        {
            getSupportActionBar().setTitle(R.string.news);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_menu_white_48dp);


        initUserProfile();


        if (currentMenuSection == null)
        {
            currentMenuSection = MenuSection.NEWS;
        }

        initNavigationBar();

        // The pending-post popup is built only for moderation masters when moderation is needed;
        // this call prepares it but does not show it.
        if (global.isNeedModeration() && (currentUser != null) && currentUser.isMasterOfModeration())
        {
            initApproveNotice();
        }


        setCurrentSection(currentMenuSection, oldMenuSection, false);

        colorIcons();

        // A title saved across recreation overrides the one showFragment just set.
        if (savedToolbarTitle != null)
        {
            toolbar.setTitle(savedToolbarTitle);
        }

        if (currentUser == null)
        {
            startActivity(new Intent(MainActivity.this, LoginActivity_.class));
        }


    }

    TextView reloadInternet;
    RelativeLayout offline;

    /**
     * Restarts connectivity monitoring after a 2 second delay on the main looper. The View
     * parameter matches an XML onClick handler, and init passes null. Each run disposes of the
     * previous subscription first, so repeated calls never leave two subscriptions driving the
     * banner.
     */
    public void checkInternet(View v)
    {
        Handler handler = new Handler(Looper.getMainLooper());

        Log.e("CHECK INTERNET", "********CHECK INTERNET*********");

        // hide no internet layout if it is already visible. It will be showed again if no internet found
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                offline.setVisibility(View.GONE);
                if (connectivityDisposable != null)
                {
                    connectivityDisposable.dispose();
                }
                // Connectivity is observed on the io scheduler and delivered on the main thread,
                // so the banner views and the global flag are updated on the UI thread.
                connectivityDisposable = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Connectivity>()
                        {

                            @Override
                            public void accept(Connectivity connectivity) throws Exception
                            {



                                // A connected but slow network keeps the banner hidden by the
                                // earlier step, without touching the CONNECTED flag or sending
                                // queued posts. States other than CONNECTED and DISCONNECTED, such
                                // as CONNECTING, change nothing.
                                if (connectivity.state() == NetworkInfo.State.CONNECTED && !lowNetwork(connectivity.subTypeName()))
                                {

                                    // hide no internet layout if it is already visible. It will be showed again if no internet found
                                    offline.setVisibility(View.GONE);

                                    if (offlineBlinkThread != null && offlineBlinkThread.isAlive())
                                    {
                                        offlineBlinkThread.interrupt();
                                    }

                                    Global.getInstance().setCONNECTED(true);
                                    NewsFeedActivity.Companion.setIsloading(false);

                                    // Skipped while isuploading is true, so a reconnect during an
                                    // upload does not start a second pass over the waiting posts.
                                    if (!isuploading && (userManager != null) && (userManager.getCurrentAccount() != null) && (userManager.getCurrentAccount().getUser() != null))
                                    {
                                        // On wifi the visible reloadable fragment reloads, and queued posts
                                        // are sent after a 2 second delay. On other networks only
                                        // the queued posts are sent, straight away.
                                        if (connectivity.type() == ConnectivityManager.TYPE_WIFI)
                                        {
                                            new Handler().postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // currentFragment is read when the delayed task runs
                                                    // 2 seconds later, so a section switched to in the
                                                    // meantime is the one that reloads.
                                                    if (currentFragment instanceof Reloadable && currentFragment != null)
                                                    {
                                                        Reloadable reloadable = (Reloadable) currentFragment;
                                                        reloadable.reload();
                                                    }
                                                    if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
                                                    {
                                                        if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null)
                                                        {
                                                            new UploadFileAndSavePost.uploadAndSavePostWaiting(getApplicationContext(), restClient, Global.getInstance().getUserManager().getCurrentAccount().getUser(), MainActivity.this, null).execute();
                                                        }
                                                    }
                                                }
                                            }, 2000);
                                        } else
                                        {
                                            if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
                                            {
                                                if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null)
                                                {
                                                    new UploadFileAndSavePost.uploadAndSavePostWaiting(getApplicationContext(), restClient, Global.getInstance().getUserManager().getCurrentAccount().getUser(), MainActivity.this, null).execute();
                                                }
                                            }
                                        }
                                    }
                                }

                                // Any earlier blinking thread is interrupted before a new one
                                // starts, so only one thread animates the banner text.
                                if (connectivity.state() == NetworkInfo.State.DISCONNECTED)
                                {
                                    offline.setVisibility(View.VISIBLE);
                                    final TextView internet = findViewById(R.id.noInternet);
                                    internet.setVisibility(View.VISIBLE);
                                    Global.getInstance().setCONNECTED(false);
                                    if (offlineBlinkThread != null && offlineBlinkThread.isAlive())
                                    {
                                        offlineBlinkThread.interrupt();
                                    }

                                    // Every 5 seconds posts a 700 ms fade to half opacity that
                                    // reverses once, about 1.4 seconds per blink. At the repeat
                                    // point, non-guardian users see the text alternate between the
                                    // two no-connection messages; guardians keep the plain
                                    // message.
                                    offlineBlinkThread = new Thread()
                                    {
                                        public void run()
                                        {
                                            while (!isInterrupted())
                                            {
                                                try
                                                {
                                                    Thread.sleep(5 * 1000);
                                                    runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
                                                            buttonClick.setDuration(700);
                                                            buttonClick.setRepeatMode(Animation.REVERSE);
                                                            buttonClick.setRepeatCount(1);
                                                            buttonClick.setAnimationListener(new Animation.AnimationListener()
                                                            {

                                                                @Override
                                                                public void onAnimationStart(Animation animation)
                                                                {

                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animation animation)
                                                                {
                                                                    if ((userManager != null) && (userManager.getCurrentAccount() != null) && (userManager.getCurrentAccount().getUser() != null))
                                                                    {
                                                                        boolean isUserGuardian = userManager.getCurrentAccount().getUser().isGuardian();
                                                                        if (!isUserGuardian)
                                                                        {
                                                                            if (internet.getText().equals(getResources().getText(R.string.no_internet_connection)))
                                                                            {
                                                                                internet.setText(getResources().getText(R.string.no_internet_connection_publish));

                                                                            } else
                                                                            {
                                                                                internet.setText(getResources().getText(R.string.no_internet_connection));
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation)
                                                                {

                                                                }
                                                            });
                                                            internet.startAnimation(buttonClick);

                                                        }
                                                    });

                                                } catch (InterruptedException e)
                                                {
                                                    e.printStackTrace();
                                                    // sleep clears the interrupted flag when it throws,
                                                    // so the loop condition would not see the interrupt;
                                                    // this break is what ends the thread.
                                                    break;
                                                }
                                            }
                                        }
                                    };

                                    offlineBlinkThread.start();
                                }
                            }

                        });
            }

        }, 2000);

    }

    /**
     * Both are replaced on each connectivity change and released in onDestroy.
     */
    Thread offlineBlinkThread;
    private Disposable connectivityDisposable;


    /**
     * Static, so callers need no activity. Reloads the shown fragment if it is Reloadable, then
     * fetches the modules for the current child again; childGesture calls it after a child switch.
     */
    public static void restart()
    {

        if (currentFragment != null)
        {
            if (currentFragment instanceof Reloadable)
            {
                Reloadable reloadable = (Reloadable) currentFragment;
                reloadable.reload();
            }
        }

        loadModule();

    }

    /**
     * Acts only while NEWS is the current section and the activity is visible. With an activity,
     * showFragment reloads the cached news fragment. Otherwise the given fragment, whose parameter
     * shadows the static currentFragment, is reloaded directly. forceupdated is set in every case,
     * and progress is copied into showprogress.
     */
    public static void restart(MainActivity actv, Fragment currentFragment, Boolean progress)
    {

        forceupdated = true;
        if (actv != null && currentMenuSection == MenuSection.NEWS && activityVisible)
        {
            showprogress = progress;
            actv.showFragment(MenuSection.NEWS, MenuSection.NEWS, true);
        } else if (currentFragment != null && currentMenuSection == MenuSection.NEWS && activityVisible)
        {
            showprogress = progress;
            if (MainActivity.currentFragment instanceof Reloadable)
            {
                Reloadable reloadable = (Reloadable) currentFragment;
                reloadable.reload();
            }
        }
    }


    /**
     * Character.toChars returns two chars for a code point above 0xFFFF and one char below it; an
     * invalid code point throws IllegalArgumentException.
     */
    public static String getEmojiByUnicode(int unicode)
    {
        return new String(Character.toChars(unicode));
    }


    /**
     * Prepares the pending-post popup without showing it. A background drawable together with
     * outside-touchable lets a touch outside the popup dismiss it, and the dismiss listener
     * restores full window opacity.
     */
    private void initApproveNotice()
    {
        LayoutInflater inflater = this.getLayoutInflater();
        final View popupView = inflater.inflate(R.layout.popup_approve_post_list, null);
        // create the popup window
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setAnimationStyle(R.style.PendingPostPopup);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                CommonUtil.changeWndBgAlpha(MainActivity.this, 1f);
            }
        });
        tvPendingListTitle = popupView.findViewById(R.id.tvPendingListTitle);
        pendingList = popupView.findViewById(R.id.pendingPostList);
        ImageView ivClose = popupView.findViewById(R.id.closePopup);
        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Opens the terms screen when the account has no acceptance time. FLAG_ACTIVITY_NO_HISTORY
     * keeps that screen out of the back stack, and since onResume calls this, it comes back until
     * the terms are accepted.
     */
    public void checkCGU()
    {
        if ((userManager != null) && (userManager.getCurrentAccount() != null) && (userManager.getCurrentAccount().getTermsAcceptedAt() == null))
        {
            TermsAndConditionsActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NO_HISTORY).start();
        }
    }

    /**
     * For guardians with children, clamps the stored child index into range (index 5 with three
     * children becomes 0). It then fetches the module map for that child's school into Global.
     * Failures and empty bodies keep the previous map.
     */
    private static void loadModule()
    {

        User user = null;

        if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
        {
            user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        }

        if (user != null && user.isGuardian() && user.getChildren() != null && user.getChildren().size() > 0)
        {
            if (user.getCurrentChild() < 0 || user.getCurrentChild() > user.getChildren().size() - 1)
                user.setCurrentChild(0);
            if (user.getCurrentChild() >= 0 && user.getCurrentChild() < user.getChildren().size())
            {
                Child child = user.getChildren().get(user.getCurrentChild());
                ScheduleAccessor.getModule(child.getSchool_id() + "", new Callback<HashMap<String, com.teltetia.data.model.Module>>()
                {
                    @Override
                    public void onResponse(Call<HashMap<String, com.teltetia.data.model.Module>> call, Response<HashMap<String, com.teltetia.data.model.Module>> response)
                    {
                        if (response.isSuccessful() && response.body() != null)
                        {
                            HashMap<String, com.teltetia.data.model.Module> moduleHashMap = response.body();
                            Global.getInstance().setModuleHashMap(moduleHashMap);
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMap<String, com.teltetia.data.model.Module>> call, Throwable t)
                    {
                    }
                });
            }
        }


    }

    /**
     * Runs the update check, terms check, module fetch and user reload on every resume. onPause
     * clears activityVisible; here, a NEWS screen coming back with forceupdated set reloads its
     * Reloadable fragment and raises showprogress.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        updateApp();

        checkCGU();

        loadModule();

        UserManager.getInstance().reloadCurrentUserFromServer(this);

        getSupportActionBar().show();
        anyInstanceRunning = true;


        if (currentFragment instanceof Reloadable && currentFragment != null)
        {
            Reloadable reloadable = (Reloadable) currentFragment;
            // The FAB is handed to the visible fragment to animate; a fragment that is not
            // Reloadable leaves it untouched.
            reloadable.animateFAB(communAction);
        }

        if (!activityVisible && (currentMenuSection == MenuSection.NEWS))
        {
            if (currentFragment != null && forceupdated)
            {
                if (currentFragment instanceof Reloadable)
                {
                    Reloadable reloadable = (Reloadable) currentFragment;
                    reloadable.reload();
                    showprogress = true;

                }
            }
            activityVisible = true;
        }

    }


    private boolean exit = false;

    /**
     * When the video player's backPress returns true, nothing else happens. Otherwise the first
     * press shows a toast and arms exit for 3 seconds. A second press inside that window moves the
     * task to the background instead of finishing the activity, so its state is kept.
     */
    @Override
    public void onBackPressed()
    {
        if (!JCVideoPlayer.backPress())
        {
            // The postcard section handles back itself; its fragment is cached because the section
            // was shown before it could be current.
            if (currentMenuSection != null && currentMenuSection == MenuSection.POST_CARD)
            {
                ((RelativesFragment_) fragments.get(MenuSection.POST_CARD)).onBackPressed();
                return;
            }

            if (exit)
            {
                moveTaskToBack(true);
            } else
            {
                Toast.makeText(this, "Press Back again to Exit.",
                        Toast.LENGTH_SHORT).show();
                exit = true;
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        exit = false;
                    }
                }, 3 * 1000);

            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Both flags drop on pause; onStop clears anyInstanceRunning again in case onPause was
        // skipped by a subclass path.
        anyInstanceRunning = false;
        activityVisible = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        anyInstanceRunning = false;

    }


    void currentSchool()
    {
        schoolsContainer.setVisibility(View.VISIBLE);
    }

    // Analytics
    @Override
    protected void trackScreenView()
    {
        super.trackScreenView();
    }


    /**
     * For coordinators and sponsors with schools, caches the school list and resolves
     * selectedSchool when none has been chosen yet.
     */
    private void initUserProfile()
    {

        if (global.getUserManager() != null && global.getUserManager().getCurrentAccount() != null)
        {
            String email = global.getUserManager().getCurrentAccount().getEmail();
        }

        if (currentUser != null && (currentUser.isCoordinatorAndHasSchool() || currentUser.isSponsorAndHasSchool()))
        {
            this.schools = currentUser.getSchools();

            if (MainActivity.selectedSchool == null && schools != null && schools.size() > 0)
            {
                getCurrentSchoolId();
            }
        }


    }

    /**
     * Moves the child avatar pager back one page, using currentIndex as the current page and
     * stopping at the first one.
     */
    void last()
    {
        if (currentIndex != 0)
            avatarViewPager.setCurrentItem(currentIndex - 1);
    }


    /**
     * Stops at the last child; children must be set, because its size is read.
     */
    void next()
    {
        if (currentIndex != children.size() - 1)
            avatarViewPager.setCurrentItem(currentIndex + 1);
    }

    /**
     * Null sections become NEWS. When a reload is requested or the section changes, the static
     * currentMenuSection is updated and the fragment shown; NEWS is never reloaded from here, and
     * other sections reload only when reloadFragment is true. The highlighted tab is then chosen
     * by one of five switch methods, picked by the same user conditions initNavigationBar used to
     * build the tabs, so the index points at a tab that exists.
     */
    public void setCurrentSection(MenuSection newCurrentMenuSection, MenuSection lastMenuSection, boolean reloadFragment)
    {
        if (newCurrentMenuSection == null)
        {
            newCurrentMenuSection = MenuSection.NEWS;
        }

        if (lastMenuSection == null)
        {
            lastMenuSection = MenuSection.NEWS;
        }

        if ((reloadFragment) || (currentMenuSection != newCurrentMenuSection))
        {
            currentMenuSection = newCurrentMenuSection;

            if (newCurrentMenuSection.equals(MenuSection.NEWS))
            {
                showFragment(newCurrentMenuSection, lastMenuSection, false);
            } else
            {
                showFragment(newCurrentMenuSection, lastMenuSection, reloadFragment);
            }
        } else
        {
            showFragment(newCurrentMenuSection, lastMenuSection, reloadFragment);
        }


        checkUser();

        if (currentUser != null)
        {
            // Each of the first three branches requires messaging, so a user without messaging
            // always reaches the no-messaging layout, just as initNavigationBar applies that check
            // last. The second branch excludes the global flag and the third includes it, matching
            // the picture and picture-and-card layouts.
            if (currentUser.isMessagingEnabled() && currentUser.isGuardianAndHasChildren() && !isPicturesEnabled
                    && ((getCurrentChild() != null && getCurrentChild().isLetterFeatureEnabled()) || global.isFamilizzApp()))
            {


                doFimilySwitch();
            } else if (currentUser.isMessagingEnabled() && currentUser.isGuardianAndHasChildren() && isPicturesEnabled && getCurrentChild() != null && !getCurrentChild().isLetterFeatureEnabled() && !global.isFamilizzApp())
            {


                doPictureSwitch();
            } else if (currentUser.isMessagingEnabled() && currentUser.isGuardianAndHasChildren() && isPicturesEnabled && ((getCurrentChild() != null && getCurrentChild().isLetterFeatureEnabled()) || global.isFamilizzApp()))
            {


                doPictureAndCardSwitch();
            } else if (currentUser.isMessagingEnabled() == false)
            {


                doNomessagerieswitch();
            } else
            {

                doNormalSwitch();
            }

        }

        colorIcons();

    }


    /**
     * Refreshes currentUser from the global user manager only when it is null, and starts the
     * login screen when no user can be found. Callers still null-check currentUser afterwards,
     * because startActivity returns immediately.
     */
    public void checkUser()
    {

        if (currentUser == null)
        {

            if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null))
            {
                currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            } else
            {
                startActivity(new Intent(MainActivity.this, LoginActivity_.class));
            }

            if (currentUser == null)
            {
                startActivity(new Intent(MainActivity.this, LoginActivity_.class));
            }
        }
    }


    /**
     * Tints only the selected tab's icon and clears the tint on the others. One global check
     * selects primary_active; every other case uses md_yellow_600.
     */
    public void colorIcons()
    {
        for (int i = 0; i < mTabEntities.size(); i++)
        {
            ImageView tab = navigationBar.getIconView(i);
            if (tab != null)
            {
                if (i == navigationBar.getCurrentTab())
                {
                    if (global.isEmera() || global.isBabypop() || global.isLeolagrange() || global.isJardinet() || global.isKidsTown())
                    {
                        tab.setColorFilter(getResources().getColor(R.color.md_yellow_600));

                    } else if (global.isArmonea())
                    {
                        tab.setColorFilter(getResources().getColor(R.color.primary_active));
                    } else
                    {
                        tab.setColorFilter(getResources().getColor(R.color.md_yellow_600));

                    }

                } else
                {
                    tab.setColorFilter(null);
                }
            }

        }
    }

    public static boolean hasMessageTab = true;

    /**
     * currentUser must not be null here; initNavigationBar calls this inside its null check.
     */
    public boolean isCurrentUserMessageEnabled()
    {
        return currentUser.isMessagingEnabled();
    }

    /**
     * Tab indexes for the family layout, whose tabs map to NEWS, POST_CARD, EVENTS, DOCUMENTS and
     * CONTACTS in the listener. The default branch selects tab 0 but sets its icon to the
     * unselected resource and greys its title.
     */
    private void doFimilySwitch()
    {
        Log.e("doFimilySwitch", "doFimilySwitch");

        getSupportActionBar().show();

        switch (currentMenuSection)
        {
            case NEWS:
                navigationBar.setCurrentTab(0);
                break;
            case POST_CARD:
                navigationBar.setCurrentTab(1);
                break;
            case EVENTS:
                navigationBar.setCurrentTab(2);
                break;
            case DOCUMENTS:
                navigationBar.setCurrentTab(3);
                break;
            case PICTURES:
                // PICTURES has no break and continues into the CONTACTS branch, so it ends on tab
                // 4 when at least four entries exist and on tab 0 otherwise.
                navigationBar.setCurrentTab(4);

            case CONTACTS:

                if (mTabEntities != null && mTabEntities.size() >= 4)
                {
                    navigationBar.setCurrentTab(4);
                } else
                {
                    navigationBar.setCurrentTab(0);
                }

                break;
            default:
                navigationBar.setCurrentTab(0);
                navigationBar.getIconView(0).setImageResource(iconUnSelectIds.getResourceId(0, -1));
                navigationBar.getTitleView(0).setTextColor(Color.parseColor("#66000000"));
                break;
        }
    }

    /**
     * Tab indexes for the picture layout, whose positions map to NEWS, MESSAGES, EVENTS, DOCUMENTS
     * and CONTACTS in the listener. Selecting MESSAGES also shows messageTools, which the tab
     * listener hides again on the next tab change.
     */
    private void doPictureSwitch()
    {
        Log.e("doPictureSwitch", "doPictureSwitch");

        getSupportActionBar().show();

        switch (currentMenuSection)
        {
            case NEWS:
                navigationBar.setCurrentTab(0);
                break;
            case EVENTS:
                navigationBar.setCurrentTab(2);
                break;
            case DOCUMENTS:
                navigationBar.setCurrentTab(3);
                break;
            case PICTURES:
                navigationBar.setCurrentTab(4);
                break;
            case CONTACTS:
                navigationBar.setCurrentTab(4);
                break;
            case MESSAGES:
                messageTools.setVisibility(View.VISIBLE);
                navigationBar.setCurrentTab(1);
                break;
            default:
                navigationBar.setCurrentTab(0);
                navigationBar.getIconView(0).setImageResource(iconUnSelectIds.getResourceId(0, -1));
                navigationBar.getTitleView(0).setTextColor(Color.parseColor("#66000000"));
                break;
        }
    }

    /**
     * Picture-and-card layout, whose positions map to NEWS, MESSAGES, POST_CARD, EVENTS and
     * DOCUMENTS in the listener; DOCUMENTS, PICTURES and CONTACTS all land on the last tab, index
     * 4.
     */
    private void doPictureAndCardSwitch()
    {
        Log.e("doPictureAndCardSwitch", "doPictureAndCardSwitch");

        getSupportActionBar().show();

        switch (currentMenuSection)
        {
            case NEWS:
                navigationBar.setCurrentTab(0);
                break;
            case POST_CARD:
                navigationBar.setCurrentTab(2);
                break;
            case EVENTS:
                navigationBar.setCurrentTab(3);
                break;
            case DOCUMENTS:
                navigationBar.setCurrentTab(4);
                break;
            case PICTURES:
                navigationBar.setCurrentTab(4);
                break;
            case CONTACTS:
                navigationBar.setCurrentTab(4);
                break;
            case MESSAGES:
                messageTools.setVisibility(View.VISIBLE);
                navigationBar.setCurrentTab(1);
                break;
            default:
                navigationBar.setCurrentTab(0);
                navigationBar.getIconView(0).setImageResource(iconUnSelectIds.getResourceId(0, -1));
                navigationBar.getTitleView(0).setTextColor(Color.parseColor("#66000000"));
                break;
        }
    }

    /**
     * Layout without messaging, with four tabs mapped to NEWS, EVENTS, DOCUMENTS and CONTACTS;
     * PICTURES and CONTACTS share the last tab, index 3.
     */
    private void doNomessagerieswitch()
    {

        Log.e("doNomessagerieswitch", "doNomessagerieswitch");

        getSupportActionBar().show();

        switch (currentMenuSection)
        {
            case NEWS:
                navigationBar.setCurrentTab(0);

                break;
            case EVENTS:
                navigationBar.setCurrentTab(1);

                break;
            case DOCUMENTS:
                navigationBar.setCurrentTab(2);

                break;
            case PICTURES:
                navigationBar.setCurrentTab(3);

                break;
            case CONTACTS:
                navigationBar.setCurrentTab(3);

                break;

            case MESSAGES:
                messageTools.setVisibility(View.VISIBLE);
                navigationBar.setCurrentTab(1);

                break;

            default:
                navigationBar.setCurrentTab(0);
                navigationBar.getIconView(0).setImageResource(iconUnSelectIds.getResourceId(0, -1));
                navigationBar.getTitleView(0).setTextColor(Color.parseColor("#66000000"));

                break;
        }
    }

    /**
     * Default layout for users with messaging whose guardian conditions matched none of the other
     * layouts, with positions mapped to NEWS, MESSAGES, EVENTS, DOCUMENTS and CONTACTS.
     */
    private void doNormalSwitch()
    {
        Log.e("doNormalSwitch", "doNormalSwitch");

        getSupportActionBar().show();

        switch (currentMenuSection)
        {
            case NEWS:
                navigationBar.setCurrentTab(0);

                break;
            case EVENTS:
                navigationBar.setCurrentTab(2);

                break;
            case DOCUMENTS:
                navigationBar.setCurrentTab(3);

                break;
            case PICTURES:
                navigationBar.setCurrentTab(4);

                break;
            case CONTACTS:
                navigationBar.setCurrentTab(4);

                break;
            case MESSAGES:

                messageTools.setVisibility(View.VISIBLE);
                navigationBar.setCurrentTab(1);

                break;
            default:

                navigationBar.setCurrentTab(0);
                navigationBar.getIconView(0).setImageResource(iconUnSelectIds.getResourceId(0, -1));
                navigationBar.getTitleView(0).setTextColor(Color.parseColor("#66000000"));
                break;
        }
    }

    ImageView messageTools;


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Tab taps arrive here. NEWS is shown without a reload, every other section reloads each time
     * its tab is chosen, and oldMenuSection is passed as the previous section.
     */
    void setCurrentMenuSection(MenuSection section)
    {
        if (section == MenuSection.NEWS)
        {
            setCurrentSection(section, oldMenuSection, false);
        } else
        {
            setCurrentSection(section, oldMenuSection, true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home button opens MenuActivity with a slide animation; the event still goes to the
        // superclass, whose result is returned.
        if (id == android.R.id.home)
        {
            startActivity(new Intent(MainActivity.this, MenuActivity.class));
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_soft);
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the saved child index from the preferences named CHILD_SELECTED_KEY plus the user id,
     * defaulting to 0, and stores it on the user. Returns that child for a guardian with more
     * children than the index, else the first child when any exist, else null; with two children
     * and a saved 3, the first child comes back. The global user manager and its account are
     * dereferenced unchecked, so both must exist.
     */
    public static Child getCurrentChild(Context context)
    {
        User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        if (user != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CHILD_SELECTED_KEY + user.getId(), MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                Integer currentChild = sharedPreferences.getInt(CHILD_SELECTED_KEY + user.getId(), 0);
                if (user != null)
                {
                    user.setCurrentChild(currentChild);
                }
            }
        }


        if ((user != null) && (user.isGuardianAndHasChildren()) && (user.getChildren() != null) && (user.getChildren().size() > user.getCurrentChild()))
            return user.getChildren().get(user.getCurrentChild());
        else if (user != null && user.getChildren() != null && user.getChildren().size() > 0)
            return user.getChildren().get(0);
        return null;
    }

    /**
     * Same lookup on this activity's currentUser; with no current user it returns null without
     * reading preferences.
     */
    public Child getCurrentChild()
    {
        if (currentUser != null)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(CHILD_SELECTED_KEY + currentUser.getId(), MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                Integer currentChild = sharedPreferences.getInt(CHILD_SELECTED_KEY + currentUser.getId(), 0);
                if (currentUser != null)
                {
                    currentUser.setCurrentChild(currentChild);
                }
            }
        }
        if ((currentUser != null) && (currentUser.isGuardianAndHasChildren()) && (currentUser.getChildren() != null) && (currentUser.getChildren().size() > currentUser.getCurrentChild()))
            return currentUser.getChildren().get(currentUser.getCurrentChild());
        else if (currentUser != null && currentUser.getChildren() != null && currentUser.getChildren().size() > 0)
            return currentUser.getChildren().get(0);
        return null;
    }

    /**
     * Hides every cached fragment, then either shows the cached one for the section or, on first
     * use, creates it by reflection from the class table, caches it and adds it to the container,
     * all in one transaction. Only an already cached Reloadable fragment updates oldMenuSection
     * and can be reloaded; a newly added one is not reloaded here. commitAllowingStateLoss lets
     * this run after onSaveInstanceState without IllegalStateException, at the cost of the change
     * possibly not being saved.
     */
    void showFragment(MenuSection newCurrentMenuSection, MenuSection lastMenuSection, boolean reloadFragment)
    {


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);
        Fragment newFragment = fragments.get(newCurrentMenuSection);
        currentFragment = newFragment;
        if (newFragment == null)
        {


            try
            {
                newFragment = familizzFragmentClasses[newCurrentMenuSection.ordinal()].newInstance();
                fragments.put(newCurrentMenuSection, newFragment);
                switch (newCurrentMenuSection)
                {
                    // SPONSOR_NEWS reuses the news-feed class with the sponsor flag set; as the
                    // only case, it needs no break.
                    case SPONSOR_NEWS:
                        NewsFeedActivity fragment = (NewsFeedActivity) newFragment;
                        fragment.setSponsor(true);
                }

                fragmentTransaction.add(R.id.container, newFragment);
            } catch (InstantiationException ex)
            {
                // Reflection failures become unchecked exceptions, so a class without a public
                // no-argument constructor crashes on the first visit to its section.
                throw new RuntimeException(ex);
            } catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
        } else
        {

            fragmentTransaction.show(newFragment);
            if (newFragment instanceof Reloadable)
            {
                oldMenuSection = newCurrentMenuSection;

                if (reloadFragment)
                {
                    Reloadable reloadable = (Reloadable) newFragment;
                    reloadable.reload();

                }


            }
        }
        currentFragment = newFragment;

        // SPONSOR_NEWS keeps whatever title is already shown, which is why its titles entry can be
        // 0.
        if (newCurrentMenuSection != MenuSection.SPONSOR_NEWS)
        {

            toolbar.setTitle(titles[newCurrentMenuSection.ordinal()]);

            checkUser();

            if (currentUser != null)
            {

                // For coordinators, the selected school's name replaces the section title when one
                // is known.
                if (currentUser.isCoordinatorAndHasSchool())
                {
                    if (selectedSchool != null && selectedSchool.getName() != null)
                    {
                        getSupportActionBar().setTitle(selectedSchool.getName());
                    }

                }

                // child swipe and zoom

                if (currentUser.isGuardian())
                {
                    // The child header needs a guardian with a valid current child index, because
                    // childGesture reads the child at that index directly.
                    if (currentUser.getChildren() != null && currentUser.getChildren().size() > 0 && currentUser.getCurrentChild() < currentUser.getChildren().size()
                            && currentUser.getCurrentChild() >= 0)
                    {
                        if (getCurrentChild() != null)
                        {
                            childGesture();
                        } else
                        {
                            toolbar.findViewById(R.id.childlayout).setVisibility(View.GONE);
                        }
                    }
                    // end child swipe and zoom
                }
            }
        }

        // POST_CARD leaves the action bar as it is; every other section shows it.
        if (currentMenuSection != MenuSection.POST_CARD)
            getSupportActionBar().show();

        if (newFragment != null && newFragment instanceof Reloadable)
        {
            Reloadable reloadable = (Reloadable) newFragment;
            reloadable.animateFAB(communAction);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sets the child index on the global user and on currentUser, then stores it with commit, so
     * getCurrentChild reads the new index straight away. currentUser must not be null, because the
     * preference name uses its id. The position is not range-checked; getCurrentChild falls back
     * to the first child for an index past the end.
     */
    public void chooseAndSaveChild(int position)
    {
        Global.getInstance().getUserManager().getCurrentAccount().getUser().setCurrentChild(position);
        if (currentUser != null)
        {
            currentUser.setCurrentChild(position);
        }
        getSharedPreferences(CHILD_SELECTED_KEY + currentUser.getId(), MODE_PRIVATE).edit().putInt(CHILD_SELECTED_KEY + currentUser.getId(), position).commit();
    }

    /**
     * Fills the toolbar's child header with the current child's avatar and first name, and makes
     * it open a dropdown of all children. A child whose avatar URL contains _default gets a
     * generated avatar whose background is entry id % 10 of colorsArray, so child id 37 uses entry
     * 7. The id must therefore be numeric and the array needs at least 10 entries. The action-bar
     * title is cleared so the header takes its place.
     */
    private void childGesture()
    {
        TypedArray arr = getResources().obtainTypedArray(R.array.colorsArray);

        getSupportActionBar().setTitle("");
        RelativeLayout childlayout = (RelativeLayout) toolbar.findViewById(R.id.childlayout);

        final TextView childname = (TextView) toolbar.findViewById(R.id.childname);
        final ImageView childavatar = (ImageView) toolbar.findViewById(R.id.childavatar);

        childlayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {


                View popupView = LayoutInflater.from(MainActivity.this).inflate(R.layout.popup_child_view, null);


                // currentUser is refreshed on every open, so the list shows children added since
                // the header was built.
                if ((Global.getInstance().getUserManager() != null) && (Global.getInstance().getUserManager().getCurrentAccount() != null)
                        && (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null))

                {
                    currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
                }

                RelativeLayout add = popupView.findViewById(R.id.add);
                LinearLayout linear = popupView.findViewById(R.id.linear);
                TextView title = popupView.findViewById(R.id.textView23);

                if (Global.getInstance().isFamilizzApp())
                {

                    title.setText(getResources().getString(R.string.signup_vote_email_title));
                } else
                {
                    title.setText(getResources().getString(R.string.add_child));
                }


                final PopupWindow mpopupWindow = new PopupWindow(
                        popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );

                mpopupWindow.setOutsideTouchable(true);
                mpopupWindow.setAnimationStyle(R.style.Animation);
                mpopupWindow.setFocusable(true);

                // Tapping anywhere on the full-screen popup outside a row dismisses it.
                popupView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mpopupWindow.dismiss();
                    }
                });

                // The add row closes the popup and opens sign-up with the Adding extra set.
                add.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mpopupWindow.dismiss();
                        startActivity(new Intent(MainActivity.this, NewSignUpActivity.class).putExtra("Adding", true));
                    }
                });

                for (int i = 0; i < currentUser.getChildren().size(); i++)
                {
                    final View item = LayoutInflater.from(MainActivity.this).inflate(R.layout.child_item, null, false);

                    ImageView avatar = item.findViewById(R.id.avatar);
                    TextView name = item.findViewById(R.id.name);
                    TextView school = item.findViewById(R.id.school);
                    final Child childpopup = currentUser.getChildren().get(i);


                    String url;
                    if (childpopup.getAvatarUrl() != null && childpopup.getAvatarUrl().contains("_default"))
                    {
                        url = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(childpopup.getName()) + "&background=" + arr.getString(Integer.parseInt(childpopup.getId()) % 10) + "&color=ffffff";
                    } else
                    {
                        url = childpopup.getAvatarUrl();
                    }

                    Picasso.get().load(url).fit().centerCrop().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatar);

                    name.setText(childpopup.getFullName());
                    school.setText(childpopup.getSectionName());

                    final int b = i;

                    // Choosing a child saves the index, updates the header, rebuilds the tab bar
                    // for that child's features, and reloads the current fragment and modules
                    // through restart. forceupdated is set so onResume can reload the news feed.
                    item.setOnClickListener((View clickedView) ->
                    {
                        Child child = currentUser.getChildren().get(b);
                        chooseAndSaveChild(b);
                        childname.setText(childpopup.getFirstname());
                        String urlChild = child.getAvatarUrl();

                        if (child.getAvatarUrl() != null && child.getAvatarUrl().contains("_default"))
                        {
                            urlChild = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(child.getFullName()) + "&background=" + arr.getString(Integer.parseInt(childpopup.getId()) % 10) + "&color=ffffff";
                        }

                        Picasso.get().load(urlChild).fit().centerCrop().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(childavatar);

                        forceupdated = true;
                        mpopupWindow.dismiss();
                        initNavigationBar();

                        MainActivity.this.restart();

                    });

                    // Adding at index i puts the child rows, in list order, ahead of any views
                    // already in the layout.
                    linear.addView(item, i);
                }

                mpopupWindow.showAsDropDown(childlayout);


            }
        });

        Child child = currentUser.getChildren().get(currentUser.getCurrentChild());

        String url = child.getAvatarUrl();


        // The header also treats /default/ paths as default avatars. When both names are present,
        // the full name wins over the name because it is applied second.
        if ((child) != null && (child).getAvatarUrl() != null && ((child).getAvatarUrl().contains("_default") || child.getAvatarUrl().contains("/default/")))
        {

            if (child.getName() != null)
            {
                url = "https://ui-avatars.com/api/?name=" + Uri.encode(child.getName()) + "&background=" + arr.getString(Integer.parseInt(child.getId()) % 10) + "&color=ffffff";

            }

            if (child.getFullName() != null)
            {
                url = "https://ui-avatars.com/api/?name=" + Uri.encode(child.getFullName()) + "&background=" + arr.getString(Integer.parseInt(child.getId()) % 10) + "&color=ffffff";

            }

        }


        Picasso.get().load(url).fit().centerCrop().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(childavatar);
        childname.setText(currentUser.getChildren().get(currentUser.getCurrentChild()).getFirstname());
        childlayout.setVisibility(View.VISIBLE);
    }


    /**
     * Hides every cached fragment, including the one about to be shown; showFragment shows that
     * one again in the same transaction, so only the target ends up visible.
     */
    void hideFragment(FragmentTransaction fragmentTransaction)
    {
        for (Fragment fragment : fragments.values())
            fragmentTransaction.hide(fragment);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the news fragment, and anything it throws is swallowed.
        if (fragments != null && fragments.get(MenuSection.NEWS) != null)
        {
            try
            {
                fragments.get(MenuSection.NEWS).onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception ex)
            {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onActivityResult(requestCode, resultCode, data);

        // On a successful edit, the pending popup closes, the pending count drops by one, and
        // ACTION_NEWS_CHANGED is broadcast locally.
        if (requestCode == MODIFY_PENDING_POST &&
                resultCode == RESULT_OK)
        {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            pendingNewsCount--;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_NEWS_CHANGED));
        }


        // Request codes 17 and 18 with RESULT_OK go to the news fragment, and result code 999 goes
        // to the pictures fragment whatever the request code. Those fragments must already be
        // cached, since the map lookups are used without a null check.
        if (requestCode == 17 && resultCode == RESULT_OK)
        {
            fragments.get(MenuSection.NEWS).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 18 && resultCode == RESULT_OK)
        {
            fragments.get(MenuSection.NEWS).onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == 999)
            fragments.get(MenuSection.PICTURES).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Chooses one of five tab layouts and builds the tab entries from its resource arrays.
     * Overrides are applied in order and the last matching one wins: family (letter feature or
     * global flag, without pictures), then picture, then picture-and-card, then no-messaging for
     * any user with messaging off. A new entry list is created on each call, so a rebuild after a
     * child switch replaces the tabs instead of appending to them.
     */
    private void initNavigationBar()
    {

        mTabEntities = new ArrayList<>();
        titleArray = R.array.navigation_titles;
        selectedIcons = R.array.navigation_icons_selected;
        unSelectedIcons = R.array.navigation_icons_unselected;
        hasMessageTab = true;

        checkUser();

        if (currentUser != null)
        {

            if (currentUser.isGuardianAndHasChildren())
            {
                ArrayList<Child> children = currentUser.getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    if (children.get(i).isPhotobookOrderEnabled())
                    {
                        isPicturesEnabled = true;
                    }
                }
            }


            if ((currentUser.isGuardianAndHasChildren() && (getCurrentChild() != null && getCurrentChild().isLetterFeatureEnabled() || global.isFamilizzApp()) && isPicturesEnabled == false))
            {
                titleArray = R.array.navigation_titles_family;
                hasMessageTab = false;
                selectedIcons = R.array.navigation_icons_selected_family;
                unSelectedIcons = R.array.navigation_icons_unselected_family;
            }

            // With pictures and the global flag both set, this picture condition and the
            // picture-and-card one below both hold; the later assignment wins.
            if ((currentUser.isGuardianAndHasChildren() && ((getCurrentChild() != null && !getCurrentChild().isLetterFeatureEnabled()) || global.isFamilizzApp())) && isPicturesEnabled)
            {
                titleArray = R.array.navigation_titles_picture;
                hasMessageTab = true;
                selectedIcons = R.array.navigation_icons_selected_picture;
                unSelectedIcons = R.array.navigation_icons_unselected_picture;
            }


            if (currentUser != null)
            {
                if ((currentUser.isGuardianAndHasChildren() && ((getCurrentChild() != null && getCurrentChild().isLetterFeatureEnabled()) || global.isFamilizzApp()) && isPicturesEnabled))
                {
                    titleArray = R.array.navigation_titles_picture_and_card;
                    hasMessageTab = true;
                    selectedIcons = R.array.navigation_icons_selected_picture_and_card;
                    unSelectedIcons = R.array.navigation_icons_unselected_picture_and_card;
                }
            }

            if (isCurrentUserMessageEnabled() == false)
            {

                hasMessageTab = false;
                titleArray = R.array.navigation_titles_unmessaging;
                selectedIcons = R.array.navigation_icons_selected_unmessaging;
                unSelectedIcons = R.array.navigation_icons_unselected_unmessaging;
            }


            // Entries get empty titles; the title array only decides how many tabs are built, so
            // each icon array needs at least that many items, and getResourceId gives -1 for a
            // missing one.
            tabTitles = getResources().getStringArray(titleArray);
            iconSelectIds = getResources().obtainTypedArray(selectedIcons);
            iconUnSelectIds = getResources().obtainTypedArray(unSelectedIcons);
            if (mTabEntities == null)
            {

                mTabEntities = new ArrayList<>();
            }
            for (int i = 0; i < tabTitles.length; i++)
            {
                mTabEntities.add(new TabEntity("", iconSelectIds.getResourceId(i, -1), iconUnSelectIds.getResourceId(i, -1)));
            }
            navigationBar.setTabData(mTabEntities);
            navigationBar.setIconGravity(Gravity.LEFT);

            // The badge on tab 1 is restyled as 10 sp bold single-line text, aligned right with a
            // 15 px right margin.
            TextView msgView = navigationBar.getMsgView(1);
            msgView.setTextSize(10);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            badgeParams.setMargins(0, 0, 15, 0);
            msgView.setLayoutParams(badgeParams);
            msgView.setMaxLines(1);
            msgView.setTypeface(null, Typeface.BOLD);

            // Maps a tapped position back to a section, using arrays that mirror
            // initNavigationBar's layouts in the same override order, with the no-messaging array
            // checked last. The picture-only array is identical to the default one.
            navigationBar.setOnTabSelectListener(new OnTabSelectListener()
            {
                @Override
                public void onTabSelect(int position)
                {

                    messageTools.setVisibility(View.INVISIBLE);
                    colorIcons();
                    MenuSection[] menuSections;

                    MenuSection[] defaultSections = new MenuSection[]{
                            MenuSection.NEWS,
                            MenuSection.MESSAGES,
                            MenuSection.EVENTS,
                            MenuSection.DOCUMENTS,
                            MenuSection.CONTACTS

                    };

                    menuSections = defaultSections;


                    if (currentUser.isGuardianAndHasChildren() && ((getCurrentChild().isLetterFeatureEnabled() || global.isFamilizzApp()) && !isPicturesEnabled))
                    {
                        menuSections = new MenuSection[]{
                                MenuSection.NEWS,
                                MenuSection.POST_CARD,
                                MenuSection.EVENTS,
                                MenuSection.DOCUMENTS,
                                MenuSection.CONTACTS
                        };
                    }

                    if (currentUser.isGuardianAndHasChildren() && (isPicturesEnabled && (!getCurrentChild().isLetterFeatureEnabled() || global.isFamilizzApp())))
                    {
                        menuSections = new MenuSection[]{
                                MenuSection.NEWS,
                                MenuSection.MESSAGES,
                                MenuSection.EVENTS,
                                MenuSection.DOCUMENTS,
                                MenuSection.CONTACTS
                        };
                    }


                    if (currentUser.isGuardianAndHasChildren() && (isPicturesEnabled && (getCurrentChild().isLetterFeatureEnabled() || global.isFamilizzApp())))
                    {

                        menuSections = new MenuSection[]{
                                MenuSection.NEWS,
                                MenuSection.MESSAGES,
                                MenuSection.POST_CARD,
                                MenuSection.EVENTS,
                                MenuSection.DOCUMENTS,

                        };
                    }

                    if (currentUser.isMessagingEnabled() == false)
                    {
                        menuSections = new MenuSection[]{
                                MenuSection.NEWS,
                                MenuSection.EVENTS,
                                MenuSection.DOCUMENTS,
                                MenuSection.CONTACTS,

                        };
                    }

                    MainActivity.this.setCurrentMenuSection(menuSections[position]);


                }

                @Override
                public void onTabReselect(int position)
                {
                    // Reselecting the first tab returns to NEWS without a reload; reselecting any
                    // other tab only recolours the icons.
                    if (position == 0)
                    {
                        MainActivity.this.setCurrentMenuSection(MenuSection.NEWS);
                    }

                    colorIcons();
                }
            });
            colorIcons();
        }
    }

    /**
     * Disposes of the connectivity subscription and interrupts the blinking thread, so neither
     * keeps posting updates to this destroyed activity's views.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (connectivityDisposable != null)
        {
            connectivityDisposable.dispose();
        }
        if (offlineBlinkThread != null)
        {
            offlineBlinkThread.interrupt();
        }
    }
}
