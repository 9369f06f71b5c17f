package com.teltetia.ui.activity;

import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltetia.data.model.Document;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows a document in a WebView when no other app opens it; the generated subclass injects the
 * document and binds webView before init().
 */
public class DocumentViewActivity extends BaseActivity {

    Document document;
    WebView webView;

    void init() {
        String title = !TextUtils.isEmpty(document.getTitle()) ? document.getTitle() : document.getName();
        initCustomActionBar(title != null ? title : "", true, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(documentUrl());
    }

    /**
     * Relative addresses resolve against the server address; absolute ones are kept.
     */
    private String documentUrl() {
        String url = !TextUtils.isEmpty(document.getUrl()) ? document.getUrl() : document.getMp4();
        try {
            return new URL(new URL(global.getServerAddress()), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
