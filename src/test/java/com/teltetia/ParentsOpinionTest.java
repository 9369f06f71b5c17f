/*
 * Checks the parents' opinion screens that staff reach from the menu. Before each test, a
 * guardian's two ratings are posted straight to the server. A director lands on
 * SchoolAdvisorActivity for one school and drills into a child's details. A coordinator lands on
 * SchoolAdvisorMonitoringActivity across their schools and drills into one. The last test calls
 * the ratings endpoint directly to check who may read which school. The private helpers open a
 * screen through the menu and read text from a view or an adapter row.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.ui.activity.MenuActivity;
import com.teltetia.ui.activity.advisor.SchoolAdvisorActivity;
import com.teltetia.ui.activity.advisor.SchoolAdvisorActivityDetails;
import com.teltetia.ui.activity.advisor.SchoolAdvisorMonitoringActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Staff with ratings read the guardians' ratings from the menu's Parents' opinion. */
@RunWith(RobolectricTestRunner.class)
public class ParentsOpinionTest {
    /**
     * String.format fills questionId, rating and comment in that order. Campaign 45, school 10 and
     * section 20 are fixed for every rating.
     */
    static final String RATING = "{\"questionId\":%d,\"campaignId\":45,\"schoolId\":10,\"sectionId\":20,\"rating\":%d,\"comment\":\"%s\",\"irrelevant\":false}";

    @Rule
    public AppSession session = new AppSession();

    @Before
    public void claireRates() {
        // Two ratings, 5 on question 40 with a comment and 3 on question 41 without one. These
        // give the expected figures: average (5 + 3) / 2 = 4.0, two ratings in all, and one
        // comment.
        session.call(AdvisorTest.CLAIRE, AdvisorTest.CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(RATING, 40, 5, "Lovely team"));
        session.call(AdvisorTest.CLAIRE, AdvisorTest.CLAIRE_PW, "POST", "api/advisor/rate/guardian", String.format(RATING, 41, 3, ""));
    }

    @Test
    public void directorReadsTheAverageTheStarsAndEachChildsComments() {
        SchoolAdvisorActivity school = opinion("marc.dubois@example.test", "Marc-Director-2024!", SchoolAdvisorActivity.class);
        // 4.0 is the mean of the two ratings posted before the test.
        AppSession.waitFor(() -> "4.0".equals(text(school, R.id.moyenne_question)));
        // Two ratings in total, of which only one has a non-empty comment.
        assertEquals("2", text(school, R.id.note_total2));
        assertEquals("1", text(school, R.id.note_comment));
        assertEquals("Sunflower Nursery", text(school, R.id.structure_name));
        assertEquals("Spring survey", text(school, R.id.timeField));
        // These two counters fill in later than the header, so the test waits for them as well.
        AppSession.waitFor(() -> "1".equals(text(school, R.id.textView51)) && "1".equals(text(school, R.id.tt54)));
        ListView children = school.findViewById(R.id.list);
        // A single row, because both ratings come from the same guardian about the same child.
        assertEquals(1, children.getAdapter().getCount());
        assertEquals("Lina Martin", row(children, 0, R.id.content));

        // Tapping the child row starts the details screen, which is built here from the intent the
        // app sent.
        children.performItemClick(null, 0, 0);
        Intent intent = AppSession.started(SchoolAdvisorActivityDetails.class);
        SchoolAdvisorActivityDetails child = Robolectric.buildActivity(SchoolAdvisorActivityDetails.class, intent).setup().get();
        assertEquals("Lina Martin", text(child, R.id.structure_name));
        assertEquals("Claire Martin", row(child.findViewById(R.id.list), 0, R.id.content));
        // The guardian's own average is again 4.0.
        assertEquals("4.0", row(child.findViewById(R.id.list), 0, R.id.rate));
        ListView comments = child.findViewById(R.id.list_parents);
        // Only the commented rating is listed; the empty comment on question 41 gives no row.
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("Lovely team", row(comments, 0, R.id.commentaire));
        assertEquals("How welcome does your child feel in the morning?", row(comments, 0, R.id.question));
    }

    @Test
    public void coordinatorReadsHisSchoolsThenOneSchool() {
        SchoolAdvisorMonitoringActivity all = opinion("nadia.roux@example.test", "Nadia-Coordinator-2024!", SchoolAdvisorMonitoringActivity.class);
        // The header counts the coordinator's schools, two here.
        AppSession.waitFor(() -> "2 structure(s)".equals(text(all, R.id.structure_name)));
        // The overall average stays 4.0 while the second school's row reads 0.0, so a school with
        // no ratings does not lower the average.
        assertEquals("4.0", text(all, R.id.moyenne_question));
        ListView schools = all.findViewById(R.id.list);
        assertEquals("Sunflower Nursery", row(schools, 0, R.id.content));
        assertEquals("0.0", row(schools, 1, R.id.rate));

        schools.performItemClick(null, 0, 0);
        Intent intent = AppSession.started(SchoolAdvisorActivity.class);
        // The row passes the school id 10 under the extra named director.
        assertEquals("10", intent.getStringExtra("director"));
        SchoolAdvisorActivity school = Robolectric.buildActivity(SchoolAdvisorActivity.class, intent).setup().get();
        // The single school shows the same two ratings the director sees.
        AppSession.waitFor(() -> "2".equals(text(school, R.id.note_total2)));
        assertEquals("Lina Martin", row(school.findViewById(R.id.list), 0, R.id.content));
    }

    @Test
    public void onlyStaffWithRatingsReadThemAndOnlyForTheirSchools() {
        // The endpoint refuses a teacher, a guardian, and a director asking about school 11, which
        // is not theirs.
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "rating_submissions", null).statusCode());
        assertEquals(403, session.call(AdvisorTest.CLAIRE, AdvisorTest.CLAIRE_PW, "GET", "rating_submissions", null).statusCode());
        assertEquals(403, session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", "rating_submissions?school_id=11", null).statusCode());
        // A coordinator may read school 11, which has no ratings, so both the school's count and
        // its first child's count are 0.
        String maple = session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "GET", "rating_submissions?school_id=11", null).body();
        JsonObject result = JsonParser.parseString(maple).getAsJsonObject().getAsJsonObject("result");
        assertEquals(0, result.get("ratings_count").getAsInt());
        assertEquals(0, result.getAsJsonArray("children").get(0).getAsJsonObject().get("ratings_count").getAsInt());
    }

    /** Signs in, opens the menu and taps Parents' opinion: the screen it opens. */
    private static <T extends android.app.Activity> T opinion(String email, String password, Class<T> screen) {
        MenuActivity menu = AppSession.openMenu(AppSession.signIn(email, password).get());
        AppSession.tapMenuItem(menu, menu.getString(R.string.parents_opinion));
        // The caller names the screen this role should land on, and AppSession.started supplies
        // the intent the tap sent for it.
        return Robolectric.buildActivity(screen, AppSession.started(screen)).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // Calling getView with a null convertView inflates a fresh row, so rows can be read
        // whether or not they are on screen.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
