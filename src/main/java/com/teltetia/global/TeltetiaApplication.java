/*
 * Application subclass that enables MultiDex before any other setup, records itself as the static
 * instance, starts the logcat helper and then builds the Global singleton.
 */
package com.teltetia.global;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.teltetia.util.LogcatHelper;

/**
 * Base class for application. Provides singleton instance of the application.
 */
public class TeltetiaApplication extends Application {
    private static TeltetiaApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    void initStripeSdk() {
        Log.e("Initialize STRIPE", "STRIPE INITIALIZE");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        LogcatHelper.getInstance(this).start();

        initStripeSdk();
        // Must be the first creation of Global, because init throws IllegalStateException if
        // getInstance(Context) has already built it.
        Global.init(this);
  }

    public static TeltetiaApplication getInstance() {
        return instance;
    }
}
