/*
 * Builds and runs the side menu screen. On each resume it rereads the current user from the global
 * account, binds the header views and shows the avatar, name and email. It then builds a list of
 * Item rows; which rows appear depends on the user's role, the flavour flags on Global and the
 * per-school or per-child daily-log and messaging settings. For guardians, an asynchronous
 * meal-activation request can later move the concierge row to the top. Taps on rows are dispatched
 * by comparing row text with resource strings, and a non-guardian's avatar tap leads to a photo
 * pick, compression, base64 encoding and upload.
 */
package com.teltetia.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.advisor.SchoolAdvisorActivity;
import com.teltetia.ui.activity.advisor.SchoolAdvisorMonitoringActivity;
import com.teltetia.ui.activity.kotlintransition.lunch.ConciergerieActivity;
import com.teltetia.ui.activity.sondage.SondageActivity;
import com.teltetia.ui.adapter.MenuAdapter;
import com.teltetia.util.BitmapUtil;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.PermissionUtil;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import droidninja.filepicker.FilePickerBuilder;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuActivity extends BaseActivity {

    public static final String ACTION_NEWS_CHANGED = "com.teltetia.ACTION_NEWS_CHANGED";

    /**
     * Request code given to the photo picker and matched in onActivityResult to recognise the
     * avatar pick result.
     */
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;

    ListView list_items;
    TextView user_type;
    TextView username;
    ListView header;
    RelativeLayout regularHeader;
    ImageView user_avatar;
    User currentUser;
    MenuAdapter menuAdapter;
    /**
     * Menu rows in display order. initMenu rebuilds this list on every resume, and the click
     * listener indexes it by position, so it must stay the same list the current adapter was
     * given.
     */
    ArrayList<Item> items;
    /**
     * The concierge row built by the latest initMenu call. loadMeal removes and reinserts this
     * same object, and Item does not override equals, so list removal works by identity.
     */
    Item boutique;
    public Integer NUM_PAGES;
    ImageView fade;
    String profilS;

    /**
     * Written by the meal-activation response. initMenu reads it to decide whether the concierge
     * row is shown, and it is passed to the concierge screen.
     */
    Boolean mealActivated = false;

    boolean image = false;
    /**
     * News row label for guardians. It is kept as a field because the click handler compares row
     * text with it, and it starts empty so that comparison never runs against null.
     */
    String actu = "";

    /**
     * News row label for users who are not guardians with a current child, compared by the click
     * handler in the same way as actu.
     */
    String actu_school = "";
    private PagerAdapter mPagerAdapter;
    List<Child> HeaderChild;
    /**
     * Loading toast created in getImage.onPreExecute and resolved with success or error by the
     * upload callbacks, so it exists only once an avatar upload has started.
     */
    LoadToast lt;
    String suivi = "";
    Boolean blink = false;
    Child current;

    @Override
    public void onBackPressed() {
        // The null check keeps the Boolean from being unboxed when it is null. Both paths close
        // the menu with the same slide transition.
        if (blink != null && blink) {
            finish();
            overridePendingTransition(R.anim.right_to_left_soft, R.anim.right_to_left);

        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.right_to_left_soft, R.anim.right_to_left);

        }
    }

    /**
     * Asks the API whether meals are active for the current child's school and stores the answer
     * in mealActivated. Because the call is asynchronous, initMenu in the same onResume runs first
     * using the previous value. A failed call leaves mealActivated unchanged.
     */
    private void loadMeal() {
        int school_id = MainActivity.getCurrentChild(this).getSchool_id();
        Global.getInstance()
                .getApiClient()
                .getMealActivation(school_id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // An HTTP error or an empty body counts as not activated.
                        if (!response.isSuccessful() || response.body() == null) {
                            mealActivated = false;
                        } else {
                            // The body is read for a boolean under "result"; a missing key counts
                            // as false.
                            if (response.body().get("result") != null && response.body().get("result").getAsBoolean()) {
                                mealActivated = true;
                                // The concierge item is only present if initMenu added it; remove
                                // and add(0) move it to the top, and when it was never added
                                // this build's item is inserted.
                                items.remove(boutique);
                                items.add(0, boutique);
                                menuAdapter.notifyDataSetChanged();

                            } else {
                                mealActivated = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only inflates the layout and reads the user here; binding and menu building happen in
        // onResume, so they are redone each time the activity returns to the foreground.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account is reread on every resume. When there is no user, nothing is rebound and the
        // list keeps whatever it showed before.
        currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        if (currentUser != null) {
            Binding();
            FillData();
            if (currentUser.isGuardian()) {
                // Meal activation is requested only for guardians, because it needs the current
                // child's school id from MainActivity.
                loadMeal();
            }
            initMenu();
        }
    }

    /**
     * Looks up the header and list views. It must run before FillData and initMenu, which write to
     * these fields.
     */
    public void Binding() {
        list_items = findViewById(R.id.menu_listitems);
        user_type = findViewById(R.id.menu_usertype);
        username = findViewById(R.id.mdp_title);
        list_items = findViewById(R.id.menu_listitems);
        regularHeader = findViewById(R.id.header_regular);
        user_avatar = findViewById(R.id.mdp_image);
        fade = findViewById(R.id.fade);

    }

    public void FillData() {
        String url = currentUser.getAvatarUrl();
        // A default avatar is replaced by an image generated from the user's name. The background
        // colour is taken from colorsArray at index user id modulo 10, so id "23" uses entry 3.
        // The id must parse as an integer or parseInt throws, and the array needs at least ten
        // entries.
        if (currentUser.getAvatarUrl() != null && currentUser.getAvatarUrl().contains("_default")) {
            TypedArray IMGS = getResources().obtainTypedArray(R.array.colorsArray);
            if (currentUser.getName() != null) {
                url = "https://ui-avatars.com/api/?name=" + Uri.encode(currentUser.getName()) + "&background=" + IMGS.getString(Integer.parseInt(currentUser.getId()) % 10) + "&color=ffffff";
            }
            // A TypedArray must be recycled after use; the colour string has already been read at
            // this point.
            IMGS.recycle();
        }
        // Picasso loads asynchronously, showing the rounded default drawable until the image
        // arrives, then crops it to the view and rounds it.
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.avatar_default_rounded)
                .fit()
                .centerCrop().transform(new RoundedPicasso()).into(user_avatar);
        // A user without a name shows an empty title.
        username.setText(currentUser.getName() != null ? currentUser.getName().toUpperCase() : "");
        user_type.setText(Global.getInstance().getUserManager().getCurrentAccount().getEmail());

    }

    /**
     * Returns true only when the flavour check on Global passes and at least one module in
     * Global's module map is both a store module and enabled. A null or empty map gives false.
     */
    public boolean shopEnable() {
        if (Global.getInstance().isFamilizzApp()) {
            if (Global.getInstance().getModuleHashMap() != null && !Global.getInstance().getModuleHashMap().isEmpty()) {
                for (Map.Entry<String, com.teltetia.data.model.Module> stringModuleEntry : Global.getInstance().getModuleHashMap().entrySet()) {
                    if (stringModuleEntry.getValue().store && stringModuleEntry.getValue().enabled)
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Rebuilds the menu rows for the current user, then attaches a new adapter and click listener.
     * Rows are added first and then pruned by the daily-log and messaging settings, so the order
     * of additions fixes the display order and the removals only hide rows. Removing an Item that
     * is absent does nothing, so the pruning checks may overlap.
     */
    public void initMenu() {


        // Non-guardians edit their photo directly; guardians are sent to the profile screen
        // instead.
        user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                    updateAvatar();
                } else {
                    Intent i = new Intent(MenuActivity.this, ProfilActivity.class);
                    startActivity(i);
                }
            }
        });


        Child tempCurrent = null;

        if (currentUser.getChildren() != null && currentUser.getChildren().size() > 0) {
            // getCurrentChild is used as an index into the children list, so it must be in range
            // or get throws. The local current shadows the field of the same name, which is not
            // touched here.
            tempCurrent = currentUser.getChildren().get(currentUser.getCurrentChild());
        }
        final Child current = tempCurrent;

        items = new ArrayList<>();
        Resources rs = getResources();

        Global global = Global.getInstance();


        // Messages
        Item messages = new Item(rs.getString(R.string.messages), R.drawable.messages);


        // When the user has schools, a row named after MainActivity's shared selected school is
        // added first. If nothing is selected yet, the shared selection defaults to the first
        // school. Tapping this row opens the school list.
        if (currentUser.getSchools() != null && currentUser.getSchools().size() > 0) {
            if (MainActivity.selectedSchool == null) {
                MainActivity.selectedSchool = currentUser.getSchools().get(0);
            }
            Item school = new Item(MainActivity.selectedSchool.getName(), R.drawable.menu);
            items.add(school);
        }

        Item news;
        Item rating;
        // Guardians with a current child take the news label from the child's sponsor label. A
        // null child label falls back to the user's label and then to the default string. An empty
        // child label goes straight to the default string and skips the user's label.
        if (currentUser.isGuardian() && current != null) {
            if (current.getSponsorLabel() != null) {
                actu = current.getSponsorLabel();
                if (actu == null || "".equals(actu)) {
                    actu = getResources().getString(R.string.sponsorNews);
                }
            } else {
                if (currentUser.getSponsorLabel() != null && currentUser.getSponsorLabel().length() > 0) {
                    actu = currentUser.getSponsorLabel();
                } else {
                    actu = getResources().getString(R.string.sponsorNews);
                }
            }
            news = new Item(actu, R.drawable.communication);

            rating = new Item(rs.getString(R.string.suivi_title_pro), R.drawable.suivi_quotidien_2);

        } else {

            // For other users, a school label shorter than two characters gives the default
            // string. A usable school label is still overridden by the user's own non-empty label.
            // With no selected school, the user's label is used, or the default string if it is
            // empty.
            if (currentUser.getSelectedSchool() != null) {
                actu_school = currentUser.getSelectedSchool().getSponsorLabel();
                if (actu_school == null || actu_school.length() < 2) {
                    actu_school = getResources().getString(R.string.sponsorNews);
                } else {
                    if (currentUser.getSponsorLabel() != null && currentUser.getSponsorLabel().length() > 0) {
                        actu_school = currentUser.getSponsorLabel();
                    }
                }
            } else {
                if (currentUser.getSponsorLabel() != null && currentUser.getSponsorLabel().length() > 0) {
                    actu_school = currentUser.getSponsorLabel();
                } else {
                    actu_school = getResources().getString(R.string.sponsorNews);
                }
            }
            news = new Item(actu_school, R.drawable.communication);

            rating = new Item(rs.getString(R.string.suivi_title_pro), R.drawable.suivi_quotidien_2);

        }


        Item parentsOpinion = new Item(rs.getString(R.string.parents_opinion), R.drawable.notez_teltetia);

        Item contacts = new Item(rs.getString(R.string.contacts), R.drawable.contacts);
        profilS = rs.getString(R.string.signup_profile_title);
        // Sentence-cases the profile title, so "PROFILE" becomes "Profile". The click handler
        // matches rows against this exact string, and an empty title would make substring throw.
        profilS = profilS.substring(0, 1) + profilS.toLowerCase().substring(1, profilS.length());
        Item profil = new Item(profilS, R.drawable.profil);


        Item parametres = new Item(rs.getString(R.string.settings), R.drawable.parametres);
        Item aPropos = new Item(rs.getString(R.string.about), R.drawable.a_propos);
        Item albums = new Item(rs.getString(R.string.albums), R.drawable.albums);
        Item info = new Item(rs.getString(R.string.contactUs), R.drawable.nous_ecrire);
        // The rate label is formatted with the app name; on one flavour a generic word is used
        // instead.
        Item rate = new Item(rs.getString(R.string.rate_the_app, getResources().getString(R.string.app_name)), R.drawable.notez_teltetia);
        if (global.isLeolagrange()) {
            rate = new Item(rs.getString(R.string.rate_the_app, "l'application"), R.drawable.notez_teltetia);
        }

        Item disconnect = new Item(rs.getString(R.string.logOut), R.drawable.deconnexion);
        // Also stored in boutique so that loadMeal can later move this exact object.
        Item shop = boutique = new Item(rs.getString(R.string.conciergerie), R.drawable.bell_concierge);

        items.add(messages);
        if (!global.isFamilizzApp()) {
            items.add(rating);
        }
        // The concierge row is inserted at the top. mealActivated here comes from an earlier
        // response, if any, because the request started in this onResume has not answered yet.
        if (currentUser.isGuardian() && (shopEnable() || mealActivated)) {
            items.add(0, shop);
        }

        if (!currentUser.isGuardian() && currentUser.isHas_ratings()) {
            items.add(parentsOpinion);
        }
        items.add(news);
        items.add(contacts);
        items.add(albums);

        Item sondages = new Item(rs.getString(R.string.poll), R.drawable.icon_menu_sondage);
        items.add(sondages);
        // Divider rows carry the literal text "Divider" and icon 0; the click handler skips rows
        // by that text.
        items.add(new Item("Divider", 0));
        items.add(parametres);
        items.add(new Item("Divider", 0));
        items.add(aPropos);
        if (!Global.getInstance().isFamilink() || currentUser.isGuardian()) {
            items.add(info);
        }
        items.add(rate);

        items.add(new Item("Divider", 0));


        // Guardians get a share row whose label depends on flavour; the click handler treats both
        // labels the same way.
        if (currentUser.isGuardian() && !global.isArmonea()) {
            if (Global.getInstance().isFamilink()) {
                items.add(new Item(rs.getString(R.string.share_with), R.drawable.partager_cle));
            } else {
                items.add(new Item(rs.getString(R.string.invite), R.drawable.partager_cle));
            }
        }
        items.add(disconnect);

        if (!currentUser.isCoordinatorAndHasSchool()) {

            if (currentUser.getSelectedSchool() != null)
                if (!currentUser.getSelectedSchool().isDailyLogEnabled()) {
                    items.remove(rating);
                }


            // For non-guardians, a daily log disabled at user level also hides the daily-log row.
            if (!currentUser.isDailyLogEnabled()) {

                if (!currentUser.isGuardian()) {
                    items.remove(rating);
                }
            }

        } else {
            // Coordinators with a school check only the selected school's daily-log flag.
            MainActivity.getCurrentSchoolId(this);
            if (currentUser.getSelectedSchool() != null) {
                if (!currentUser.getSelectedSchool().isDailyLogEnabled()) {
                    items.remove(rating);
                }
            }
        }

        // For guardians, the current child's daily-log flag decides. When no current child was
        // resolved, the first child's flag decides.
        if (!currentUser.isGuardian()) {
            if (!currentUser.isCoordinatorAndHasSchool()) {

            }
        } else if (current != null) {
            if (!current.isDailyLogEnabled()) {
                items.remove(rating);
            }
        } else if (currentUser.getChildren() != null && !currentUser.getChildren().isEmpty()) {
            Child currentChild = currentUser.getChildren().get(0);
            if (!currentChild.isDailyLogEnabled()) {
                items.remove(rating);
            }

        }

        if (currentUser.isCoordinatorAndHasSchool()) {

        }
        if (!currentUser.isMessagingEnabled()) {
            items.remove(messages);
        }

        // A new adapter over the new list replaces the previous one on each rebuild.
        menuAdapter = new MenuAdapter(this, items);
        list_items.setAdapter(menuAdapter);


        // The listener is created before it is attached; it reads items by tap position, which
        // matches what the adapter shows.
        initOnClickListener();
        list_items.setOnItemClickListener(itemClickListener);


    }

    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Builds the row click listener. Dispatch goes by row text, not position: each check compares
     * the tapped row's text with a resource string or a stored label. Renamed strings must
     * therefore match those used in initMenu, and two rows with equal text would trigger the same
     * actions. Only the divider and share branches return early; every other check is evaluated on
     * each tap.
     */
    public void initOnClickListener() {
        Resources rs = getResources();

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Item item = items.get(position);

                if ("Divider".equals(item.getTexte())) {
                    return;
                }

                // Shares the current child's code as plain text through the system share sheet.
                // The template, chosen by flavour, is filled by String.format, and the current
                // child index must be in range.
                if (getResources().getString(R.string.invite).equals(item.getTexte()) || getResources().getString(R.string.share_with).equals(item.getTexte())) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String txt;
                    txt = getString(R.string.key_sharing_txt);
                    if (Global.getInstance().isFamilizzApp()) {
                        txt = getString(R.string.key_sharing_txt_familizz);
                    }


                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            String.format(Locale.getDefault(), txt, currentUser.getChildren().get(currentUser.getCurrentChild()).getCode()));
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    return;
                }

                if (item.getTexte().equals(getResources().getString(R.string.conciergerie))) {
                    Intent i = new Intent(MenuActivity.this, ConciergerieActivity.class);
                    // shopEnable is evaluated again at tap time, while meal is the value from the
                    // last response.
                    i.putExtra("shop", shopEnable());
                    i.putExtra("meal",mealActivated);
                    startActivity(i);
                }

                if (item.getTexte().equals(getResources().getString(R.string.poll))) {
                    startActivity(new Intent(MenuActivity.this, SondageActivity.class));
                }

                if (item.getTexte().equals(profilS)) {
                    if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                        updateAvatar();
                    } else {
                        Intent i = new Intent(MenuActivity.this, ProfilActivity.class);
                        startActivity(i);
                    }
                }
                if (getResources().getString(R.string.add_child).equals(item.getTexte())) {
                    startActivity(new Intent(MenuActivity.this, NewSignUpActivity.class).putExtra("Adding", true));
                }
                if (getResources().getString(R.string.suivi_title_pro).equals(item.getTexte())) {
                    Suivi();
                }
                // Matched by name against MainActivity's shared selected school, which initMenu
                // sets.
                if (MainActivity.selectedSchool != null && MainActivity.selectedSchool.getName().equals(item.getTexte())) {
                    SchoolList();
                }


                if (getResources().getString(R.string.parents_opinion).equals(item.getTexte())) {
                    // Coordinators with a school get the monitoring screen; everyone else gets the
                    // advisor screen.
                    if (currentUser.isCoordinatorAndHasSchool()) {


                        startActivity(new Intent(MenuActivity.this, SchoolAdvisorMonitoringActivity.class));
                    } else {
                        startActivity(new Intent(MenuActivity.this, SchoolAdvisorActivity.class));

                    }

                }

                if (getResources().getString(R.string.contactUs).equals(item.getTexte())) {
                    messageUs();
                }

                if (getResources().getString(R.string.settings).equals(item.getTexte())) {
                    startActivity(new Intent(MenuActivity.this, SettingsActivity.class));
                }


                if (rs.getString(R.string.rate_the_app, rs.getString(R.string.app_name)).equals(item.getTexte())) {
                    rate();
                }

                if ("Advisor".equals(item.getTexte())) {
                    startActivity(new Intent(MenuActivity.this, AdvisorMonitorActivity.class));
                }

                if (getResources().getString(R.string.about).equals(item.getTexte())) {
                    reDirectToSection(MainActivity.MenuSection.ABOUT);
                }

                if (getResources().getString(R.string.albums).equals(item.getTexte())) {
                    startActivity(new Intent(MenuActivity.this, AlbumActivity.class));
                }

                if (getResources().getString(R.string.contacts).equals(item.getTexte())) {
                    reDirectToSection(MainActivity.MenuSection.CONTACTS);
                }


                if (getResources().getString(R.string.messages).equals(item.getTexte())) {
                    reDirectToSection(MainActivity.MenuSection.MESSAGES);
                }

                // The news row matches the generic news string or whichever sponsor label initMenu
                // produced. MainActivity.clear is set before navigating.
                if (getResources().getString(R.string.news).equals(item.getTexte()) || actu.equals(item.getTexte()) || actu_school.equals(item.getTexte())) {
                    MainActivity.clear = true;
                    reDirectToSection(MainActivity.MenuSection.SPONSOR_NEWS);
                }

                if (getResources().getString(R.string.logOut).equals(item.getTexte())) {
                    logout();
                }
            }
        };
    }

    public void SchoolList() {
        startActivity(new Intent(MenuActivity.this, SchoolListActivity.class));

    }

    void logout() {
        // Asks for confirmation before logging out. Confirming clears MainActivity's remembered
        // section, closes this task's activities with finishAffinity, then logs out through
        // UserManager. Cancelling also closes the menu.
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.confirm_logout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.currentMenuSection = null;

                        MenuActivity.this.finishAffinity();
                        UserManager.getInstance().logout();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MenuActivity.this.finish();
                    }
                })
                .show();
    }

    void reDirectToSection(MainActivity.MenuSection section) {


        // Opens MainActivity_ with the section in the extras; putParcelable requires MenuSection
        // to be Parcelable. CLEAR_TOP brings an existing instance forward and removes the
        // activities above it, such as this menu. The static forceupdated flag is set before the
        // start.
        Intent intent = new Intent(this, MainActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("currentMenuSection", section);
        MainActivity.forceupdated = true;
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left_soft, R.anim.right_to_left);
    }

    void messageUs() {
        // Opens an email composer. ACTION_SENDTO with a bare mailto: URI limits handlers to mail
        // apps, and the recipient is picked from flavour flags on Global. Extras are keyed by
        // name, so the body sent is the last EXTRA_TEXT written below.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        if (Global.getInstance().isFamilizzApp()) {
            if (Global.getInstance().isFamilink()) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"aide@partner-help.example"});
            } else {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@family-app.example"});
            }
        } else {

            String[] email = new String[]{"support@nursery-app.example"};
            if (Global.getInstance().isO2kids()) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@partner-care.example"});

            } else {
                intent.putExtra(Intent.EXTRA_EMAIL, email);

            }
        }
        intent.putExtra(Intent.EXTRA_CC, new String[]{""});
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n-------------------------\n" +
                "Platform : ANDROID\n" +
                "Application : " + "nurseryapp" + "\n" +
                "Version :" + "1.0.4" + "\n" +
                "-------------------------\n\n");

        String subject = getString(R.string.contactUs);

        // One flavour replaces the subject, which also serves as the chooser title.
        if (Global.getInstance().isO2kids()) {
            subject = "Partner Android Support";
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "Platform : ANDROID\n" +
                "Application : " + "nurseryapp" + "\n" +
                "Version :" + "1.0.4");
        startActivity(Intent.createChooser(intent, subject));
    }

    public void rate() {

        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        if (!Global.getInstance().isUcpa()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltetia.TeltetiaApp")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltetia.TeltetiaApp")));

            }

        }

    }


    /**
     * A menu row made of display text and a drawable id (0 for dividers). It has no equals
     * override, so removal from the list is by identity.
     */
    public class Item {
        private int icon;
        private String texte;

        public int getIcon() {
            return icon;
        }


        public String getTexte() {
            return texte;
        }


        public Item(String texte, int icon) {
            this.icon = icon;
            this.texte = texte;
        }

    }


    /**
     * Picks the daily-log screen by role. Coordinators with a school, directors, and teachers with
     * more than one section get the section picker. Users who are not guardians with children open
     * their first section directly, or see an error toast if they have none. Guardians with
     * children open the parent view at the current child index.
     */
    public void Suivi() {
        if (currentUser.isCoordinatorAndHasSchool() || currentUser.isDirector()) {
            startActivity(new Intent(this, SectionSuiviActivity.class));
        } else if (currentUser.isTeacher() && currentUser.getSections() != null && currentUser.getSections().size() > 1) {
            startActivity(new Intent(this, SectionSuiviActivity.class));
        } else {
            if (!currentUser.isGuardianAndHasChildren()) {
                if (currentUser.getSections() != null && currentUser.getSections().size() > 0) {
                    String section_id = currentUser.getSections().get(0).getId();

                    String section_name = currentUser.getSections().get(0).getName();
                    Intent i = new Intent(this, SuiviActivity.class);
                    i.putExtra("section_id", section_id);
                    i.putExtra("section_name", section_name);
                    startActivity(i);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }

            } else {
                if (currentUser.isGuardianAndHasChildren()) {
                    Intent i = new Intent(this, ParentsSuiviActivity.class);
                    i.putExtra("current_index", currentUser.getCurrentChild());
                    startActivity(i);
                }
            }
        }

    }


    /**
     * Handler that takes the clicked View and goes through onBackPressed, so the same exit
     * transition plays.
     */
    public void menuback(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the avatar request is handled. The picker returns paths
        // under SELECTED_PHOTOS, and only the first is used because the max count is 1. The user
        // id is captured now and passed to the background task.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMPORT_IMAGE) {
            ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");

            if (photoPaths != null && photoPaths.size() > 0) {
                String img = photoPaths.get(0);
                new getImage(img, currentUser.getId()).execute();
            }

        }

    }


    /**
     * Opens a single-image picker with camera support, but only when the storage permission check
     * passes; otherwise it returns without opening anything.
     */
    public void updateAvatar() {
        Log.e("updateAvatar", "updateAVATAR");
        if (PermissionUtil.checkSDPermission(this)) {
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(new ArrayList<String>())
                    .enableVideoPicker(false)
                    .enableImagePicker(true)
                    .enableCameraSupport(true)
                    .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                    .pickPhoto(this, REQUEST_CODE_IMPORT_IMAGE);
        }
    }

    /**
     * Sends the base64 image as cover_image_data to the avatar endpoint. When the response has a
     * user body, the new URL is written to both the global account's user and currentUser, the
     * header is reloaded and the account is saved. An empty body or a failure shows an error
     * instead. In every case the dim overlay fades out one second later. lt must already exist,
     * which getImage.onPreExecute ensures.
     */
    private void updateAvatar(String id, String img) {
        Log.e("updateAvatar", "updateAVATAR");
        final JsonBuilder jb = new JsonBuilder();

        // With a null image the request is sent without this field.
        if (img != null)
            jb.put("cover_image_data", img);

        Global.getInstance().getRestClient().updateAvatar(id, jb.toJson()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fade.animate().setDuration(400).alpha(0).start();

                    }
                }, 1000);
                User newUser = response.body();
                if (newUser != null) {
                    lt.success();
                    Global.getInstance().getUserManager().getCurrentAccount().getUser().setAvatarUrl(newUser.getAvatarUrl());
                    currentUser.setAvatarUrl(newUser.getAvatarUrl());

                    Picasso.get()
                            .load(newUser.getAvatarUrl())
                            .transform(new RoundedPicasso())
                            .into(user_avatar);
                    userManager.saveAccount();
                } else {
                    lt.error();
                    Toast.makeText(MenuActivity.this, "l'envoi à échoué", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fade.animate().setDuration(400).alpha(0).start();

                    }
                }, 1000);

                lt.error();
                Toast.makeText(MenuActivity.this, "l'envoi à échoué", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Background step of the avatar upload. onPreExecute shows the loading toast and dims the
     * screen. doInBackground compresses the picked file at quality 70, decodes it and
     * base64-encodes it. onPostExecute then uploads the result, or undoes the dimming and reports
     * an error. It uses the raw AsyncTask type, so params and result are plain Objects.
     */
    public class getImage extends AsyncTask {

        String img;
        Bitmap bitmap;
        String avatar;
        String id;

        public getImage(String img, String id) {

            this.img = img;
            this.id = id;

        }

        @Override
        protected Object doInBackground(Object[] params) {


            try {
                File myFile = new File(img);
                // The compressed copy, not the picked file, is what gets decoded and sent.
                myFile = new Compressor(Global.getInstance().getContext()).setQuality(70).compressToFile(myFile);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes to full 32-bit colour before encoding.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try (FileInputStream in = new FileInputStream(myFile)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }


                // If decoding failed, bitmap is null and nothing is encoded, so no upload happens.
                if (bitmap != null) {
                    avatar = BitmapUtil.base64(bitmap);
                    // The bitmap is recycled once encoded because only the string is needed
                    // afterwards; the field stays non-null, which onPostExecute checks.
                    bitmap.recycle();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lt = new LoadToast(MenuActivity.this);
            lt.setText(getResources().getString(R.string.sending));
            // Moves the toast 100 dp down, converted to pixels with the system display density.
            lt.setTranslationY(Math.round(100 * Resources.getSystem().getDisplayMetrics().density));
            lt.show();
            // Partly dims the screen while sending; both upload callbacks and the failure branch
            // below fade it back to transparent.
            fade.animate().setDuration(400).alpha(0.7f).start();

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // A decode or IO failure leaves avatar null, so no request is made and the error is
            // shown here instead.
            if (bitmap != null && bitmap != null && avatar != null) {
                updateAvatar(id, avatar);
            } else {
                fade.animate().setDuration(400).alpha(0).start();
                lt.error();
                Toast.makeText(MenuActivity.this, "l'envoi à échoué", Toast.LENGTH_LONG).show();
            }
        }
    }


}
