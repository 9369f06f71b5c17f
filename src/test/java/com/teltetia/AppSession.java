package com.teltetia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Server;

/**
 * What the README's start command does for the host: runs the backend replacement on this machine,
 * points the local build at it through the "url" setting, and lets the app rebuild its clients.
 * The JVM's https proxy and trust store settings lead the fixed socket.io and S3 host names to the
 * replacement's front (see stubs/server/java/backend/Front.java).
 */
public class AppSession extends ExternalResource {
    public Server server;
    private final Consumer<JsonObject> seedChange;
    private final boolean staffQuestions;

    public AppSession() {
        this(null);
    }

    /** A backend started from seed.json as changed by seedChange, for state no API sets (the server's version). */
    public AppSession(Consumer<JsonObject> seedChange) {
        this(seedChange, false);
    }

    /**
     * staffQuestions keeps the seed's questions to the staff. The staff's feed opens the rating
     * screen whenever it loads them, so without it another test would meet that screen
     * among the ones it starts.
     */
    public AppSession(Consumer<JsonObject> seedChange, boolean staffQuestions) {
        this.seedChange = seedChange;
        this.staffQuestions = staffQuestions;
    }

    @Override
    protected void before() throws Throwable {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(Server.DEFAULT_SEED))).getAsJsonObject();
        if (!staffQuestions) {
            seed.getAsJsonArray("advisor_questions").asList().removeIf(q -> q.getAsJsonObject().get("type").getAsInt() == 1);
        }
        if (seedChange != null) {
            seedChange.accept(seed);
        }
        Path changed = Files.createTempFile("seed", ".json");
        Files.writeString(changed, seed.toString(), StandardCharsets.UTF_8);
        server = Server.start(0, changed);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.frontPort()));
        System.setProperty("javax.net.ssl.trustStore", Server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "stub-tls");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("url", server.url().replaceFirst("/$", "")).commit();
        Global.getInstance().reInitAllClient();
    }

    @Override
    protected void after() {
        server.stop();
        settle();
        ((FreshProcessApplication) RuntimeEnvironment.getApplication()).closeScreens();
    }

    /**
     * Lets what the app still has under way end within this test: its calls to the stopped server
     * fail, and their answers reach the main thread now, not the next test's screens and account.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (appWorking() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether another thread is running the app's code or one of its HTTP calls. */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
            if (thread.getKey().getName().startsWith("OkHttp http")) return true;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.teltetia.")) return true;
            }
        }
        return false;
    }

    /** The sign-in form, as the app opens it, filled with these values. */
    public static LoginActivity_ signInForm(String email, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        return login;
    }

    /**
     * Signs in through the real form; answers the intent the form then started for the main screen
     * (waited for, as another account may still be signed in).
     */
    public static Intent signedInIntent(String email, String password) {
        signInForm(email, password).findViewById(R.id.loginButton).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = started(MainActivity_.class)) != null);
        return main[0];
    }

    /** The latest intent started for this screen (the ones started after it are dropped), or null. */
    public static Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Runs the main looper until the condition holds: network answers arrive on it from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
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

    /** Signs in through the real form and opens the main screen it leads to. */
    public static ActivityController<MainActivity_> signIn(String email, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        return Robolectric.buildActivity(MainActivity_.class, nextStarted()).setup();
    }

    /** The toolbar's menu button on the main screen, and the menu it opens. */
    public static MenuActivity openMenu(MainActivity_ main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        return Robolectric.buildActivity(MenuActivity.class, nextStarted()).setup().get();
    }

    /** Taps the menu row with this label. */
    public static void tapMenuItem(MenuActivity menu, String label) {
        ListView list = menu.findViewById(R.id.menu_listitems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuActivity.Item item = (MenuActivity.Item) list.getAdapter().getItem(i);
            if (item != null && label.equals(item.getTexte())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Calls the backend as the given account, outside the app (another user's device): status and body. */
    public HttpResponse<String> call(String email, String password, String method, String path, String json) {
        try {
            HttpClient http = HttpClient.newHttpClient();
            String credentials = "{\"account\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}";
            HttpResponse<String> signIn = http.send(HttpRequest.newBuilder(URI.create(server.url() + "accounts/sign_in"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(credentials)).build(), HttpResponse.BodyHandlers.ofString());
            String cookie = signIn.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
            return http.send(HttpRequest.newBuilder(URI.create(server.url() + path.replaceFirst("^/", "")))
                    .header("Content-Type", "application/json").header("Cookie", cookie)
                    .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                    .build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
