/*
 * Shows the app's about text and version, and opens a terms document chosen by language. Once the
 * views are bound, init records the UI language, wires the terms row, starts reload and fills in
 * the version name. reload asks the REST client for about content in the device language and puts
 * its formatted text into textView, hiding the progress bar. The view fields are assigned by the
 * AboutFragment_ subclass, and the callback takes a null progressBar to mean the view is gone.
 */
package com.teltetia.ui.activity.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.teltetia.data.model.TermsAndConditions;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutFragment extends BaseFragment implements Reloadable {

    TextView textView;
    TextView versionTextView;
    ProgressBar progressBar;
    LinearLayout cguPRO;

    TermsAndConditions termsAndConditions;
    ImageView filter;
    String language;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.hideFloatingActionButton();
    }

    /**
     * Expects the view fields to be bound already, since cguPRO and versionTextView are used
     * without null checks.
     */
    void init() {
        language = getResources().getConfiguration().locale.getLanguage();
        // Only an exact "pt" becomes "pt-BR"; openCGU then checks prefixes, so "pt-BR" matches
        // none of fr, de or es and gets the default document.
        if (TextUtils.equals(language, "pt")) language = "pt-BR";

        cguPRO.setOnClickListener(openCGU);


        reload();

        // The version comes from the installed package's versionName; if the lookup fails, the
        // text keeps its layout value and only a stack trace is printed.
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionTextView.setText(getString(R.string.app_version, pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // filter sits in the host activity's layout, not in this fragment's view, so it is looked
        // up through getActivity.
        filter = getActivity().findViewById(R.id.filter);
    }

    /**
     * Wraps the text in a styled span and renders it with Html.fromHtml; toString then drops the
     * styling, leaving plain text with the markup removed and entities resolved.
     */
    public String getAboutFormattedText(String about) {
        String formatted = String.format("<span style=\"font-family: Arial; font-size: 14.0\";>%s</span>", about);
        return Html.fromHtml(formatted).toString();
    }

    /**
     * Picks the terms document by a case-insensitive language prefix, checked in the order fr, de,
     * es; when none matches, the English document opens. Example: "DE" lowercases to "de" and
     * opens the German one.
     */
    View.OnClickListener openCGU = view -> {


        Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/cgu-en-2021.pdf"));

        if (language.toLowerCase().startsWith("fr")) {
            defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/cgu-fr-2021.pdf"));
        }

        if (language.toLowerCase().startsWith("de")) {
            defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/cgu-de-2021.pdf"));
        }

        if (language.toLowerCase().startsWith("es")) {
            defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/cgu-es-2021.pdf"));
        }

        startActivity(defaultIntent);

    };

    @Override
    public void reload() {
        // The request uses the raw device language and not the pt-BR form that init builds.
        Locale locale = getResources().getConfiguration().locale;
        // A response that arrives after onDestroyView, when the view fields are cleared, is
        // dropped.
        restClient.getAboutUs(locale.getLanguage()).enqueue(new Callback<TermsAndConditions>() {
            @Override
            public void onResponse(Call<TermsAndConditions> call, Response<TermsAndConditions> response) {
                if (progressBar == null) return;
                progressBar.setVisibility(View.GONE);
                // A null body, such as on an error status, leaves the progress bar hidden and the
                // text unchanged; onFailure changes nothing, so the progress bar stays visible.
                TermsAndConditions app = response.body();
                if (app != null) {
                    termsAndConditions = app;
                    String formattedAbout = app.getAboutFormattedText().toString();
                    if (Global.getInstance().isO2kids()) {
                        // Prepend the formatted about_o2 text
                        formattedAbout = getAboutFormattedText(getContext().getResources().getString(R.string.about_o2)) + "\n\n" + formattedAbout;
                    }
                    textView.setText(formattedAbout);


                }
            }

            @Override
            public void onFailure(Call<TermsAndConditions> call, Throwable t) {

            }
        });
    }

    @Override
    public void animateFAB(FloatingActionButton floatingActionButton) {
        // filter is hidden only when the current main fragment is the AboutFragment_ subclass; the
        // button is hidden in every case.
        if (MainActivity.currentFragment != null && MainActivity.currentFragment instanceof AboutFragment_) {

            if (filter != null)
                filter.setVisibility(View.INVISIBLE);


        }
        MainActivity.hideFloatingActionButton();
    }


}
