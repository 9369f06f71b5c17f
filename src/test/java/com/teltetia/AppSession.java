package com.teltetia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.teltetia.global.Global;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Server;

/**
 * What the README's start command does for the host: runs the backend replacement on this machine,
 * points the local build at it through the "url" setting, and lets the app rebuild its clients.
 */
public class AppSession extends ExternalResource {
    public Server server;

    @Override
    protected void before() throws Throwable {
        server = Server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("url", server.url()).commit();
        Global.getInstance().reInitAllClient();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: network answers arrive on it from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
