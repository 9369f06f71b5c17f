/*
 * Shows a web page in a WebView with cookies, app cache and JavaScript enabled, first copying the
 * HTTP client's stored cookies for the API host into a map passed along with the page load.
 */
package com.teltetia.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltetia.R;
import com.teltetia.global.Global;

import java.util.HashMap;
import java.util.Properties;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class AdvisorMonitorActivity extends BaseActivity {


    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_monitor);
        webview = (WebView)findViewById(R.id.webview);

        // Pass the API session cookies on to the web view
        OkHttpClient client = Global.getInstance().getOkHttpClient();
        // A freshly created Properties object is empty, so the lookup always returns the default
        // server address.
        Properties prop = new Properties();
        HashMap<String, String> cookies = new HashMap<String, String>();
        for (Cookie cookie : client.cookieJar().loadForRequest(HttpUrl.parse(prop.getProperty("server_address", "https://api.service.example")))) {
            cookies.put("Cookie", (cookies.containsKey("Cookie") ? cookies.get("Cookie") + "; " : "") + cookie.name() + "=" + cookie.value());
        }
        // The sync manager is created and started before the cookie settings below are applied.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Links followed in the page are loaded in this same WebView instead of an external
        // browser.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return false;
            }
        });
        // The cookie map is passed as loadUrl's additional-headers argument.
        webview.loadUrl("https://advisor.staging.v3.service.example/",cookies);
    }

}
