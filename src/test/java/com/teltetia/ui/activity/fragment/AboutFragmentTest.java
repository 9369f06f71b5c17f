/*
 * Robolectric tests that sign a teacher in, reach the About screen through the menu activity, and
 * check two things: what the screen shows once its server text has loaded, and that a late network
 * answer is ignored after the fragment has been removed. openAbout runs the menu hand-off. The
 * main activity is paused and stopped while the menu runs, then receives the intent started by the
 * menu tap through newIntent before it restarts. Both tests read the shown fragment through the
 * static MainActivity.currentFragment.
 */
package com.teltetia.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.MenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

/** About, opened from the menu, shows the server's text, the version and the terms link. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Rule
    public AppSession session = new AppSession();

    /** Signs in and opens About from the menu, as far as its view being shown. */
    private static ActivityController<MainActivity_> openAbout() {
        ActivityController<MainActivity_> main = AppSession.signIn("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        MenuActivity menu = AppSession.openMenu(main.get());
        // The main activity is taken to stopped while the menu is in front, so the restart below
        // follows a real stop rather than a resume from paused.
        main.pause().stop();
        AppSession.tapMenuItem(menu, menu.getString(R.string.about));
        // The intent started by the menu tap goes to this same main activity through newIntent
        // instead of a freshly built one, then the activity is restarted and resumed.
        main.newIntent(AppSession.nextStarted()).restart().resume();
        // Both conditions are polled because the fragment can be current before its view exists,
        // and the tests read that view straight after.
        AppSession.waitFor(() -> MainActivity.currentFragment instanceof AboutFragment_ && MainActivity.currentFragment.getView() != null);
        return main;
    }

    @Test
    public void aboutFromTheMenuShowsTheTextVersionAndTerms() {
        openAbout();
        // The progress bar turning GONE marks the server answer as handled; reading the text
        // earlier could find the field still empty.
        AppSession.waitFor(() -> MainActivity.currentFragment.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        View about = MainActivity.currentFragment.getView();
        // Compared after trim, so whitespace around the served text does not fail the check.
        assertEquals("Sunflower Nurseries look after children from three months to three years, in small sections with their own team.",
                ((TextView) about.findViewById(R.id.textView)).getText().toString().trim());
        // Only the prefix is checked, because the number after it comes from the build.
        assertTrue(((TextView) about.findViewById(R.id.versionTextView)).getText().toString().startsWith("Version "));

        // The terms control must hand off an ACTION_VIEW intent for the PDF address; nothing is
        // opened inside the app.
        about.findViewById(R.id.cguPRO).performClick();
        Intent terms = AppSession.nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://terms.example/cgu-en-2021.pdf", terms.getDataString());
    }

    @Test
    public void anAnswerArrivingAfterAboutWasLeftIsDropped() {
        ActivityController<MainActivity_> main = openAbout();
        View spinner = MainActivity.currentFragment.getView().findViewById(R.id.progressBar);
        // A visible spinner here shows the request is still pending when the fragment is taken
        // away.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // commitNow removes the fragment synchronously, so the removal is finished before the
        // answer can arrive.
        main.get().getSupportFragmentManager().beginTransaction().remove(MainActivity.currentFragment).commitNow();
        Dispatcher calls = Global.getInstance().getOkHttpClient().dispatcher();
        // An empty OkHttp dispatcher, with no running and no queued calls, means the answer has
        // come back and its callback has been posted.
        AppSession.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Idling the main looper runs whatever the callback posted; the spinner still being
        // VISIBLE shows the answer did not touch the detached view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }
}
