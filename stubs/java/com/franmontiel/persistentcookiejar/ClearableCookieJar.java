// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar): a small replacement written for this project.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops the session cookies, keeping the persisted ones. */
    void clearSession();

    /** Drops every cookie, persisted ones included. */
    void clear();
}
