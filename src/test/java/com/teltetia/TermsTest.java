/*
 * Covers the terms screen that the main screen starts for an account that has not accepted the
 * terms. The first test waits for the text to load, shows that accept is enabled only after
 * imageRight is tapped, and confirms that the server then records an acceptance time. It also
 * shows that resuming the main screen no longer starts the terms screen. The second test shows
 * that, until acceptance, each pause and resume starts the terms screen again.
 */
package com.teltetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.TermsAndConditionsActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** The terms gate on the main screen, for an account that has not accepted them yet. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void newGuardianAcceptsTheTermsAndStaysOnTheMainScreen() throws IOException {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class,
                AppSession.signedInIntent("paul.bernard@example.test", "Paul-Parent-2024!")).setup();
        TermsAndConditionsActivity_ terms = Robolectric.buildActivity(TermsAndConditionsActivity_.class,
                AppSession.started(TermsAndConditionsActivity_.class)).setup().get();
        TextView text = terms.findViewById(R.id.tvGeneral);
        // The terms text loads asynchronously; the test acts only once it is shown.
        AppSession.waitFor(() -> text.getText().toString().contains("Terms of use"));

        View accept = terms.findViewById(R.id.nextButton);
        assertFalse(accept.isEnabled());
        terms.findViewById(R.id.imageRight).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();
        // The screen closing itself is taken as the sign that the acceptance request has been
        // handled.
        AppSession.waitFor(terms::isFinishing);

        // The account is fetched again with a blocking execute through the app's REST client, so
        // the check rests on what the server stored and not on local state.
        assertNotNull(Global.getInstance().getRestClient().getAccount().execute().body().getTermsAcceptedAt());
        // Pausing and resuming replays the check the main screen makes each time it returns; null
        // means it started no terms screen.
        main.pause().resume();
        assertNull(AppSession.started(TermsAndConditionsActivity_.class));
    }

    @Test
    public void termsComeBackOnEveryReturnToTheMainScreenUntilAccepted() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class,
                AppSession.signedInIntent("paul.bernard@example.test", "Paul-Parent-2024!")).setup();
        assertNotNull(AppSession.started(TermsAndConditionsActivity_.class));

        main.pause().resume();
        // A second non-null result after the resume shows the launch repeats and does not happen
        // only once at setup.
        assertNotNull(AppSession.started(TermsAndConditionsActivity_.class));
    }
}
