package com.teltetia;

import com.teltetia.global.Global;
import com.teltetia.global.TeltetiaApplication;
import com.teltetia.global.UserManager;
import com.teltetia.service.WebSocket;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's own Application, started as in a new process: Robolectric keeps one JVM for all tests,
 * so the process-wide singletons and the screens' static flags are set back as a new process starts
 * them, before onCreate. The VM also names itself as Android's does, so that Retrofit answers on the
 * main thread as on a device, and the manifest's content providers are created before the Application, as Android creates them.
 */
public class FreshProcessApplication extends TeltetiaApplication {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        clear(Global.class);
        clear(UserManager.class);
        forgetFileRoots();
        startScreens();
        closeSocket();
        createProviders();
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                screens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                screens.remove(activity);
            }
        });
    }

    /** The screens created and not yet destroyed, oldest first. */
    private final List<Activity> screens = new ArrayList<>();

    /**
     * Ends the screens still open as the end of the process would: their windows go and they are
     * destroyed, so nothing that arrives later lays them out or feeds their observers.
     */
    void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            if (screen.getWindow().peekDecorView() != null && screen.getWindow().peekDecorView().isAttachedToWindow()) {
                screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        }
    }

    /** The screens' process-wide flags, as a new process starts them. */
    public static void startScreens() {
        NewsFeedActivity.Companion.setIsloading(false);
        NewsFeedActivity.Companion.setClear(false);
        NewsFeedActivity.Companion.setNoreload(false);
        NewsFeedAdapter.Companion.setIsloadingmore(false);
        NewsFeedAdapter.Companion.setNoMore(false);
        NewsFeedAdapter.Companion.setCurrentPage(0);
        MainActivity.isuploading = false;
        MainActivity.currentMenuSection = null;
        MainActivity.hasMessageTab = true;
        NewsFeedActivity.Companion.setLetters(0);
        NewsFeedActivity.Companion.setLoadingCp(false);
        NewsFeedActivity.Companion.setNomorecp(false);
        NewsFeedActivity.Companion.setCurrentPageCP(1);
    }

    @SuppressWarnings("unchecked")
    private void createProviders() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live-events socket of the previous "process" goes with it. */
    private static void closeSocket() {
        if (WebSocket.Companion.getMSocket() != null) WebSocket.Companion.getMSocket().close();
        WebSocket.Companion.setMSocket(null);
        WebSocket.Companion.setToken(null);
    }

    /** FileProvider keeps each authority's folders, which were the previous test's. */
    private static void forgetFileRoots() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
