/*
 * Calls the backend as guardian, director, coordinator and teacher accounts through the session.
 * It checks status codes and raw response text for events and document folders. The guardian and
 * director calls share two wrappers around session.call, and event builds the create body. Bodies
 * are checked by substring, not parsed, so a title counts as seen wherever it appears in the
 * answer.
 */
package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.http.HttpResponse;

/** The backend's rules behind the EVENTS and DOCUMENTS tabs: who sees what, the month, who may create. */
@RunWith(RobolectricTestRunner.class)
public class EventAndDocumentRulesTest {
    @Rule
    public AppSession session = new AppSession();

    static final String CLAIRE = "claire.martin@example.test";
    static final String CLAIRE_PASSWORD = "Claire-Parent-2024!";
    static final String MARC = "marc.dubois@example.test";
    static final String MARC_PASSWORD = "Marc-Director-2024!";

    HttpResponse<String> asClaire(String method, String path, String json) throws Exception {
        return session.call(CLAIRE, CLAIRE_PASSWORD, method, path, json);
    }

    HttpResponse<String> asMarc(String method, String path, String json) throws Exception {
        return session.call(MARC, MARC_PASSWORD, method, path, json);
    }

    /**
     * Builds the body by plain concatenation with no escaping, so title and times must hold no
     * quotes or backslashes. No child, section or school ids are added.
     */
    static String event(String title, String start, String end) {
        return "{\"event\":{\"title\":\"" + title + "\",\"starts_at\":\"" + start + "\",\"ends_at\":\"" + end + "\"}}";
    }

    @Test
    public void aGuardianSeesOnlyHisChildrensEvents() throws Exception {
        // This event targets child 30 only. The coordinator's event targets school 11, whose ids
        // go as a string.
        asMarc("POST", "/events", "{\"event\":{\"title\":\"Babies music\",\"starts_at\":\"2027-01-12T09:00:00+0000\",\"child_ids\":[30]}}");
        session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "POST", "/events",
                "{\"event\":{\"title\":\"Maple fair\",\"starts_at\":\"2027-01-12T09:00:00+0000\",\"school_ids\":\"11\"}}");

        assertTrue(asClaire("GET", "/events?current_child=30", null).body().contains("Babies music"));
        // Child 31 is also the guardian's but has no event, so the answer is an empty array rather
        // than 403; child 32 is not hers.
        assertEquals("[]", asClaire("GET", "/events?current_child=31", null).body());
        assertEquals(403, asClaire("GET", "/events?current_child=32", null).statusCode());
        assertTrue(session.call("paul.bernard@example.test", "Paul-Parent-2024!", "GET", "/events?current_child=32", null).body().contains("Maple fair"));
        // The director does not get school 11's event and is refused that school outright.
        assertFalse(asMarc("GET", "/events", null).body().contains("Maple fair"));
        assertEquals(403, asMarc("GET", "/events?current_school=11", null).statusCode());
    }

    @Test
    public void theMonthFilterKeepsTheEventsOverlappingTheMonth() throws Exception {
        asMarc("POST", "/events", event("January lunch", "2027-01-20T11:00:00+0000", "2027-01-20T13:00:00+0000"));
        // This event starts on the last day of one month and ends in the next, so both month
        // queries must return it.
        asMarc("POST", "/events", event("Winter camp", "2027-01-31T09:00:00+0000", "2027-02-02T17:00:00+0000"));
        asMarc("POST", "/events", event("February show", "2027-02-10T15:00:00+0000", "2027-02-10T16:00:00+0000"));

        String january = asClaire("GET", "/events?month=1&year=2027&current_child=30", null).body();
        String february = asClaire("GET", "/events?month=2&year=2027&current_child=30", null).body();
        assertTrue(january.contains("January lunch") && january.contains("Winter camp") && !january.contains("February show"));
        assertTrue(february.contains("Winter camp") && february.contains("February show") && !february.contains("January lunch"));
        // An end before the start is refused as invalid with 422, not as forbidden.
        assertEquals(422, asMarc("POST", "/events", event("Backwards", "2027-03-02T09:00:00+0000", "2027-03-01T09:00:00+0000")).statusCode());
    }

    @Test
    public void onlyStaffOfTheEventsSchoolCreateAndEditEvents() throws Exception {
        assertEquals(403, asClaire("POST", "/events", event("Parents picnic", "2027-01-05T09:00:00+0000", "2027-01-05T10:00:00+0000")).statusCode());
        HttpResponse<String> created = session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/events",
                "{\"event\":{\"title\":\"Garden day\",\"starts_at\":\"2027-01-05T09:00:00+0000\",\"section_ids\":[20]}}");
        assertEquals(200, created.statusCode());
        // Keeps the digits after a leading {"id": and drops the rest; (?s) lets the dot cross line
        // breaks. For example, {"id":57,"title":...} gives 57.
        String id = created.body().replaceAll("(?s)^\\{\"id\":(\\d+).*", "$1");

        assertEquals(403, asClaire("PUT", "/events/" + id, "{\"event\":{\"title\":\"Mine now\"}}").statusCode());
        // The coordinator is refused creating an event for school 12.
        assertEquals(403, session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "POST", "/events",
                "{\"event\":{\"title\":\"Elsewhere\",\"starts_at\":\"2027-01-05T09:00:00+0000\",\"school_ids\":\"12\"}}").statusCode());
        // The director passes the role check, but section 22 is refused as invalid for this event,
        // hence 422.
        assertEquals(422, asMarc("POST", "/events", "{\"event\":{\"title\":\"Wrong group\",\"starts_at\":\"2027-01-05T09:00:00+0000\",\"section_ids\":[22]}}").statusCode());
        // The director may edit an event that a teacher of the school created.
        assertTrue(asMarc("PUT", "/events/" + id, "{\"event\":{\"title\":\"Garden morning\"}}").body().contains("Garden morning"));
    }

    @Test
    public void documentsFollowTheChildsSectionAndTheSchool() throws Exception {
        // Child 30 sees one folder and child 31 two. Folder 60 hides the outings entry from child
        // 30 but shows it to the director of school 10.
        assertTrue(asClaire("GET", "/directories?current_child=30", null).body().contains("\"count_folders\":1"));
        assertTrue(asClaire("GET", "/directories?current_child=31", null).body().contains("\"count_folders\":2"));
        assertFalse(asClaire("GET", "/directories/60?current_child=30", null).body().contains("outings"));
        assertEquals(403, asClaire("GET", "/directories/65?current_child=30", null).statusCode());
        assertEquals(403, asClaire("GET", "/folders?page=1&current_child=32", null).statusCode());
        assertEquals(403, asMarc("GET", "/directories?current_school=11", null).statusCode());
        assertTrue(asMarc("GET", "/directories/60?current_school=10", null).body().contains("outings"));
    }
}
