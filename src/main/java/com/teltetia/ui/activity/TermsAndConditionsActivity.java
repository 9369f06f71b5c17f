/*
 * Shows the terms screen and gates its next button on two switches: one confirms the general
 * conditions were read, the other accepts the image-rights text. The user's role and the
 * isFamilizzApp flag decide which rules apply. init() expects the views and the
 * isThirdParty/fromSignUp extras to be set already. It picks the device language, fills the web
 * view and the terms text from the server, and links the conditions PDF. The switch listeners keep
 * isRead and isAccept in step with the UI. nextButton() posts the acceptance and records it on the
 * account, while backButton() either closes the screen or offers a logout.
 */
package com.teltetia.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.teltetia.R;
import com.teltetia.data.model.TermsAndConditions;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.util.CGU;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsAndConditionsActivity extends BaseActivity {

    /**
     * Starts from the intent extra, is forced to true in init() for the isFamilizzApp flavour, and
     * selects both the server text group and the tvRead label.
     */
    boolean isThirdParty;

    Button nextButton, backButton;
    TextView tvGeneral, tvRead, cgupdf, text;
    ProgressBar progressBar;
    WebView web_view;

    LinearLayout generalCondition, imageRight, cguPRO;

    Switch ivCheck01, ivCheck02;

    /**
     * Comes from an intent extra; when true, back simply closes the screen instead of asking to
     * log out.
     */
    boolean fromSignUp = false;

    /**
     * Holds the device locale's language code, with "pt" rewritten to "pt-BR"; it is null until
     * init() sets it, so openCGU and fillWebView must not run before then.
     */
    String language;

    /**
     * Mirror the two switches; the next button is enabled from these flags rather than by reading
     * the switches again.
     */
    boolean isRead = false, isAccept = false;

    /**
     * Opens the conditions PDF for the current language in an external viewer; English is the
     * default, and each prefix test replaces it, so "fr-ca" gives the French file while "pt-BR"
     * keeps the English one.
     */
    View.OnClickListener openCGU = view -> {
        Intent cgu = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-docs.example/cgu-en-2021.pdf"));
        if (language.toLowerCase().startsWith("fr")) {
            cgu = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-docs.example/cgu-fr-2021.pdf"));
        }
        if (language.toLowerCase().startsWith("de")) {
            cgu = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-docs.example/cgu-de-2021.pdf"));
        }
        if (language.toLowerCase().startsWith("es")) {
            cgu = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-docs.example/cgu-es-2021.pdf"));
        }
        startActivity(cgu);
    };

    /**
     * Builds the HTML from the user's name plus the first child's name and school, so the user
     * needs at least one child; init() only calls it after isGuardianAndHasChildren() is true.
     */
    public void fillWebView() {
        User current = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        web_view.loadDataWithBaseURL(null, CGU.getCGU(language, current.getName(), current.getChildren().get(0).getFullName(), current.getChildren().get(0).getSchool_name()), "text/html", "utf-8", null);

    }

    void init() {
        actionBar.hide();
        User currentUser = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        // Guardians outside the isFamilizzApp flavour get the plain PDF link, and everyone else
        // gets the cguPRO panel; both open the same language-based PDF.
        if (currentUser.isGuardian() && !Global.getInstance().familizzApp) {
            cgupdf.setVisibility(View.VISIBLE);
            cguPRO.setVisibility(View.GONE);
            cgupdf.setOnClickListener(openCGU);
        } else {
            cgupdf.setVisibility(View.GONE);
            cguPRO.setVisibility(View.VISIBLE);
            cguPRO.setOnClickListener(openCGU);
        }

        // Must run before fillWebView() and the terms request below, because both read language.
        language = getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.equals(language, "pt")) {
            language = "pt-BR";
        }

        if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardianAndHasChildren() && !Global.getInstance().familizzApp) {
            fillWebView();
        }
        // Recomputes the gate on each toggle: with the general panel hidden only acceptance
        // counts; in the isFamilizzApp flavour both are needed; otherwise guardians need only
        // acceptance and others need both, e.g. a non-guardian with read on and accept off stays
        // disabled.
        ivCheck01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isRead = b;
                if (generalCondition.getVisibility() == View.GONE) {
                    showButton(isAccept);
                } else {
                    if (Global.getInstance().isFamilizzApp()) {
                        showButton(isAccept && isRead);
                    } else {
                        if (currentUser != null && currentUser.isGuardian()) {
                            showButton(isAccept);
                        } else {
                            showButton(isAccept && isRead);
                        }
                    }
                }
            }
        });
        // Same gating as the first switch, but this one records acceptance.
        ivCheck02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAccept = b;
                if (generalCondition.getVisibility() == View.GONE) {
                    showButton(isAccept);
                } else {
                    if (Global.getInstance().isFamilizzApp()) {
                        showButton(isAccept && isRead);
                    } else {
                        if (currentUser != null && currentUser.isGuardian()) {
                            showButton(isAccept);
                        } else {
                            showButton(isAccept && isRead);
                        }
                    }
                }
            }
        });
        // Hides the general-conditions panel and presets isRead when it doesn't apply, so only the
        // acceptance switch gates the button.
        if (!userManager.getCurrentAccount().getUser().isGuardianAndHasChildren() || Global.getInstance().isFamilizzApp()) {
            generalCondition.setVisibility(View.GONE);
            isRead = true;
        }

        if (global.isFamilizzApp()) {
            isThirdParty = true;
            text.setText(getString(R.string.thirdparty_right));
        } else {
            text.setText(getString(R.string.parents_image_right));
        }
        imageRight.setVisibility(View.VISIBLE);

        // Asks the server for the terms in the chosen language; the callbacks update views
        // directly, which depends on Retrofit on Android delivering them on the main thread.
        restClient.getTermsAndCondition(language).enqueue(new Callback<TermsAndConditions>() {
            @Override
            public void onResponse(Call<TermsAndConditions> call, Response<TermsAndConditions> response) {
                TermsAndConditions tc = response.body();
                // A null body, such as an error response, leaves the progress bar showing and the
                // text empty. A failure hides the progress bar and shows a message.
                if (tc != null) {
                    // Shows the text group that matches isThirdParty and makes the TextView scroll
                    // by itself, without needing an outer ScrollView.
                    tvGeneral.setText(tc.getTextByGroup(isThirdParty));
                    Log.e("tc.getTex irdParty)", tc.getTextByGroup(isThirdParty).toString());
                    tvGeneral.setMovementMethod(new ScrollingMovementMethod());
                    progressBar.setVisibility(View.GONE);
                    if (isThirdParty) {
                        tvRead.setText(getString(R.string.thirdparty_right));
                    } else {
                        tvRead.setText(getString(R.string.parents_authority));
                    }

                }
            }

            @Override
            public void onFailure(Call<TermsAndConditions> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(TermsAndConditionsActivity.this, "Merci de ré-essayer", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Flipping the switch fires its change listener, so a tap on the whole row recomputes the
     * button state as well.
     */
    void generalCondition() {
        ivCheck01.setChecked(!ivCheck01.isChecked());
    }

    void imageRight() {
        ivCheck02.setChecked(!ivCheck02.isChecked());
    }

    /**
     * A disabled button is dimmed to 20% opacity; the Boolean is unboxed, so a null argument would
     * throw.
     */
    public void showButton(Boolean enabled) {
        if (enabled) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        } else {
            nextButton.setAlpha(.2f);
            nextButton.setEnabled(false);
        }
    }

    void backButton() {
        if (fromSignUp) {
            finish();
            return;
        }
        // Outside sign-up, leaving this screen means logging out, and only the positive button
        // acts.
        confirmDialogBuilder().setTitle(R.string.confirm).setMessage(R.string.confirm_logout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userManager.logout();
            }
        }).show();
    }

    void nextButton() {
        // The spinner blocks input until the request answers, which stops double submits.
        ProgressDialog dialog = spinner(R.string.sign_in);
        dialog.show();

        // Posts an empty JSON array as the acceptance body.
        restClient.acceptTermsAndConditions(new JsonArray()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // An error status keeps the screen open, so the user can tap again.
                if (!response.isSuccessful()) {
                    Toast.makeText(TermsAndConditionsActivity.this, "Merci de ré-essayer", Toast.LENGTH_LONG).show();
                    return;
                }
                // On a successful response, acceptance time is stored locally as the Calendar's
                // text and the account is saved. With no account it opens login. Either way the
                // screen closes.
                if (userManager.getCurrentAccount() != null) {
                    userManager.getCurrentAccount().setTermsAcceptedAt(Calendar.getInstance().toString());
                    UserManager.getInstance().saveAccount();

                } else {
                    LoginActivity_.intent(TermsAndConditionsActivity.this).start();
                }
                TermsAndConditionsActivity.this.finish();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure leaves the screen open for another try, just like an error
                // status.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(TermsAndConditionsActivity.this, "Merci de ré-essayer", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the system back key through the same finish-or-logout path as the on-screen back
     * button.
     */
    @Override
    public void onBackPressed() {
        backButton();
    }


}
