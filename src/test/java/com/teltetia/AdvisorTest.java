package com.teltetia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.ui.activity.AnswerActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job J19: staff answer the satisfaction questions put to them. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void directorRatesTheQuestionsPutToTheStaff() throws Exception {
        PollTest.signIn("marc.dubois@example.test", "Marc-Director-2024!");
        ArrayList<QuestionPublicationV2> questions = new NewsFeedRepository().getQuestions();
        assertEquals(2, questions.size());
        assertEquals("How well is the team organised?", questions.get(0).getContent().getEn());

        Bundle bundle = new Bundle();
        bundle.putParcelable("question", Parcels.wrap(questions));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtras(bundle);
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        PollTest.idle();
        View page = ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(0);
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) page.findViewById(R.id.comment)).setText("Good planning");
        page.findViewById(R.id.send).performClick();

        AppSession.waitFor(() -> questions().size() == 1);
        assertEquals("Do you have the equipment you need?", questions().get(0).getContent().getEn());
    }

    private static ArrayList<QuestionPublicationV2> questions() {
        try {
            return new NewsFeedRepository().getQuestions();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
