/*
 * Robolectric tests of answering advisor questions against the backend replacement run by the
 * AppSession rule. Most tests sign in through the real form and wait for the app to start
 * AnswerActivity. They then rate the first pager page through rate and check what the backend or
 * the repository still lists. The last test skips the app and calls the rating endpoints directly
 * to check which answers the server rejects.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.ui.activity.AnswerActivity;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/** Staff and guardians answer the satisfaction questions put to them. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorTest {
    /**
     * Passing true keeps the seed's staff questions, which the director's test needs to have its
     * rating screen opened.
     */
    @Rule
    public AppSession session = new AppSession(null, true);
    static final String CLAIRE = "claire.martin@example.test", CLAIRE_PW = "Claire-Parent-2024!";

    @Test
    public void directorRatesTheQuestionsPutToTheStaff() {
        AppSession.signIn("marc.dubois@example.test", "Marc-Director-2024!");
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] opened = new Intent[1];
        AppSession.waitFor(() -> (opened[0] = AppSession.started(AnswerActivity.class)) != null);
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, opened[0]).setup().get();
        PollTest.idle();
        // The first pager child is the first question page.
        View page = ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals("How well is the team organised?", ((TextView) page.findViewById(R.id.question)).getText().toString());
        rate(screen, 4, "Good planning");

        // Answering one of the two staff questions leaves one in the repository's list.
        AppSession.waitFor(() -> questions().size() == 1);
        assertEquals("Do you have the equipment you need?", questions().get(0).getContent().getEn());
    }

    @Test
    public void guardianOpensTheQuestionsFromTheFeedHeader() {
        MainActivity_ main = AppSession.signIn(CLAIRE, CLAIRE_PW).get();
        View header = main.findViewById(R.id.rateclassheader);
        TextView count = main.findViewById(R.id.number);
        // The header counter reaches "2" once the guardian's questions for section 20 have loaded.
        AppSession.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, header.getVisibility());

        header.performClick();
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, AppSession.started(AnswerActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        PollTest.idle();
        ((EditText) pager.getChildAt(1).findViewById(R.id.comment)).setText("Good food");
        rate(screen, 5, "Lovely team");
        // Done when question 41 is still available and question 40 is gone.
        AppSession.waitFor(() -> available(CLAIRE, CLAIRE_PW, "schoolId=10&sectionId=20&type=0").contains("\"id\":41") && !available(CLAIRE, CLAIRE_PW, "schoolId=10&sectionId=20&type=0").contains("\"id\":40"));

        // The answered page leaves the pager a second later and the next question takes its place,
        // keeping what was typed on it and counting one question left.
        AppSession.waitFor(() -> { PollTest.idle(); return pager.getChildCount() == 1
                && "How happy are you with the meals?".equals(((TextView) pager.getChildAt(0).findViewById(R.id.question)).getText().toString()); });
        assertEquals("Good food", ((EditText) pager.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        // After one question is removed, the remaining page shows position 1 of 1.
        assertEquals("1 / 1", ((TextView) pager.getChildAt(0).findViewById(R.id.number)).getText().toString());
        rate(screen, 4, "Good food");
        AppSession.waitFor(() -> { PollTest.idle(); return screen.isFinishing(); });
        // With both questions answered, the section's list comes back empty.
        assertEquals("[]", available(CLAIRE, CLAIRE_PW, "schoolId=10&sectionId=20&type=0"));
    }

    @Test
    public void aSingleQuestionPushOpensThatQuestion() {
        AppSession.signIn(CLAIRE, CLAIRE_PW);
        NotifInstanceIDService service = Robolectric.buildService(NotifInstanceIDService.class).create().get();
        // A push carrying a single questionId is fed straight to the messaging service.
        service.onMessageReceived(new RemoteMessage.Builder("device").setData(Map.of("type", "question", "questionId", "41",
                "structure_id", "10", "structure_name", "Sunflower Nursery", "message", "How happy are you with the meals?")).build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(6));
        // The notification posted under id 6 holds the intent that opens the app.
        Intent open = shadowOf(shadowOf(notifications).getNotification(6).contentIntent).getSavedIntent();

        // Opening the main screen with that intent is what leads it to start AnswerActivity.
        Robolectric.buildActivity(MainActivity_.class, open).setup();
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, AppSession.started(AnswerActivity.class)).setup().get();
        PollTest.idle();
        assertEquals("How happy are you with the meals?", ((TextView) ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.question)).getText().toString());
        // An empty comment is sent along with a two-star rating.
        rate(screen, 2, "");
        AppSession.waitFor(() -> !available(CLAIRE, CLAIRE_PW, "schoolId=10&sectionId=20&type=0").contains("\"id\":41"));
    }

    @Test
    public void eachAnswersForHisOwnSectionOrSchoolOncePerSchoolWithinOneToFiveStars() {
        // The placeholders are, in order, sectionId, rating and irrelevant.
        String rating = "{\"questionId\":40,\"campaignId\":45,\"schoolId\":10,\"sectionId\":%s,\"rating\":%s,\"comment\":\"\",\"irrelevant\":%s}";
        // Rating for section 22 is refused with 403.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(rating, 22, 4, false)).statusCode());
        // The guardian is refused the type 1 list.
        assertEquals(403, session.call(CLAIRE, CLAIRE_PW, "GET", "api/advisor/questions/available?schoolId=10&type=1", null).statusCode());
        // A teacher asking for school 11 is refused.
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "api/advisor/questions/available?schoolId=11&type=1", null).statusCode());
        // A rating of 6 is outside one to five stars and gets 422.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(rating, 20, 6, false)).statusCode());
        // An answer marked irrelevant is accepted with rating -1.
        assertEquals(200, session.call(CLAIRE, CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(rating, 20, -1, true)).statusCode());
        // A second answer to question 40 is rejected once the first has been stored.
        assertEquals(422, session.call(CLAIRE, CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(rating, 20, 4, false)).statusCode());
        // The list for section 21 still holds one question.
        assertEquals(1, JsonParser.parseString(available(CLAIRE, CLAIRE_PW, "schoolId=10&sectionId=21&type=0")).getAsJsonArray().size());
    }

    /** Rates the first page of the screen and sends it. */
    static void rate(AnswerActivity screen, int stars, String comment) {
        // Idling first lets the pager lay out its pages before the first child is read.
        PollTest.idle();
        View page = ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(0);
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) page.findViewById(R.id.comment)).setText(comment);
        page.findViewById(R.id.send).performClick();
    }

    private String available(String email, String password, String query) {
        // The query is appended after "?", so callers pass it without one.
        return session.call(email, password, "GET", "api/advisor/questions/available?" + query, null).body();
    }

    private static ArrayList<QuestionPublicationV2> questions() {
        try {
            // An IOException from the repository is turned into a test failure.
            return new NewsFeedRepository().getQuestions();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
