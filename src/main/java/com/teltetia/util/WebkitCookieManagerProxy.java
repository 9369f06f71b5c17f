package com.teltetia.util;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default java.net cookie handler, backed by the WebView's cookie store: cookies a server sets
 * on an HttpURLConnection reach the WebViews, and cookies set in a WebView go out with the
 * connections. The java.net store given is kept in step as well.
 */
public class WebkitCookieManagerProxy extends CookieManager {

    private final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        super.put(uri, responseHeaders);
        String url = uri.toString();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String name = header.getKey();
            if (name != null && (name.equalsIgnoreCase("Set-Cookie") || name.equalsIgnoreCase("Set-Cookie2"))) {
                for (String value : header.getValue()) {
                    webkitCookieManager.setCookie(url, value);
                }
            }
        }
        webkitCookieManager.flush();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        Map<String, List<String>> result = new HashMap<>();
        String cookie = webkitCookieManager.getCookie(uri.toString());
        if (cookie != null) {
            result.put("Cookie", Collections.singletonList(cookie));
        }
        return result;
    }
}
