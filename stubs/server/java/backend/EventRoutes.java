// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The events calendar and the audience picker. Guardians read the events that reach
 * the child they name; staff read their schools' events and create and edit them.
 */
final class EventRoutes {

    /** What the app sends (DateFormats.gmtFormat, "+0000") or answers with ("Z"). */
    private static final DateTimeFormatter APP_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd'T'HH:mm:ss").optionalStart().appendPattern(".SSS").optionalEnd()
            .appendOffset("+HHMM", "Z").toFormatter();
    private static final DateTimeFormatter ANSWER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    static void register(Router r) {
        r.add("GET", "/events", EventRoutes::list);
        r.add("POST", "/events", EventRoutes::create);
        r.add("PUT", "/events/{id}", EventRoutes::edit);
        r.add("GET", "/sections", EventRoutes::sections);
    }

    /**
     * ?month=1..12&year= keeps the events overlapping that month; current_child (guardian) or
     * current_school (staff) scopes them.
     */
    static Object list(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        List<Store.Event> events = new ArrayList<>();
        if (account.isGuardian()) {
            Store.Child child = store.guardedChild(account, req.query("current_child"));
            int schoolId = store.schoolOf(child).id;
            for (Store.Event e : store.events.values()) {
                if (e.schoolId == schoolId && Store.reaches(e.sectionIds, e.childIds, e.guardianIds, child, account)) events.add(e);
            }
        } else {
            Set<Integer> schools = staffSchools(store, account);
            String only = req.query("current_school");
            if (only != null) {
                int id = Req.toInt(only, "current_school");
                if (!schools.contains(id)) throw Halt.error(403, "Not allowed for this school");
                schools = Set.of(id);
            }
            for (Store.Event e : store.events.values()) {
                if (schools.contains(e.schoolId)) events.add(e);
            }
        }
        if (req.query("month") != null) {
            LocalDate first = LocalDate.of(req.intQuery("year"), req.intQuery("month"), 1);
            Instant from = first.atStartOfDay(ZoneOffset.UTC).toInstant();
            Instant to = first.plusMonths(1).atStartOfDay(ZoneOffset.UTC).toInstant();
            events.removeIf(e -> !e.startsAt.isBefore(to) || (e.endsAt == null ? e.startsAt : e.endsAt).isBefore(from));
        }
        events.sort((a, b) -> a.startsAt.compareTo(b.startsAt));
        JsonArray out = new JsonArray();
        for (Store.Event e : events) out.add(view(store, e));
        return out;
    }

    /** {"event": {title, description, starts_at, ends_at, alert_*, section_ids, child_ids, guardian_ids, school_ids}}; staff only. */
    static Object create(Req req) {
        Store.Account account = req.signedIn();
        Set<Integer> schools = staffSchools(req.store, account);
        if (schools.isEmpty()) throw Halt.error(403, "Only staff can create events");
        JsonObject body = req.json("event");
        Store.Event e = new Store.Event();
        e.schoolId = schools.iterator().next();
        JsonElement schoolIds = body.get("school_ids");
        if (schoolIds != null && !schoolIds.isJsonNull()) {
            e.schoolId = ids(schoolIds, "school_ids").get(0);
            if (!schools.contains(e.schoolId)) throw Halt.error(403, "Not allowed for this school");
        }
        fill(req.store, e, body);
        e.id = req.store.newId();
        req.store.events.put(e.id, e);
        return view(req.store, e);
    }

    /** The same body as create; staff of the event's school only. */
    static Object edit(Req req) {
        Store.Account account = req.signedIn();
        Store.Event e = req.store.events.get(req.intParam("id"));
        if (e == null) throw Halt.error(404, "Event not found");
        if (!staffSchools(req.store, account).contains(e.schoolId)) throw Halt.error(403, "Not allowed for this event");
        fill(req.store, e, req.json("event"));
        return view(req.store, e);
    }

    /**
     * ?current_school=: the sections a staff member may share with (a teacher's own, else all the
     * school's), their children and those children's guardians, as SharedKids reads them.
     */
    static Object sections(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        int schoolId = Req.toInt(req.query("current_school"), "current_school");
        Store.Staff row = null;
        for (Store.Staff s : store.staffRows(account)) {
            if (s.schoolId == schoolId) row = s;
        }
        if (row == null) throw Halt.error(403, "Not allowed for this school");
        JsonArray sections = new JsonArray();
        JsonArray children = new JsonArray();
        JsonArray guardians = new JsonArray();
        Set<Integer> guardianIds = new LinkedHashSet<>();
        for (Store.Section s : store.sections.values()) {
            if (s.schoolId != schoolId || ("teacher".equals(account.profile) && !row.sectionIds.contains(s.id))) continue;
            sections.add(Views.section(s, true));
            for (Store.Child c : store.children.values()) {
                if (c.sectionId != s.id) continue;
                children.add(Views.child(store, c, true));
                for (Store.Guardian g : store.guardians) {
                    if (g.childId == c.id && guardianIds.add(g.accountId)) guardians.add(person(store.accounts.get(g.accountId)));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("children", children);
        out.add("sections", sections);
        out.add("guardians", guardians);
        return out;
    }

    private static Set<Integer> staffSchools(Store store, Store.Account account) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Staff s : store.staffRows(account)) ids.add(s.schoolId);
        return ids;
    }

    /** Sets what the body holds; the audience must lie in the event's school (422 otherwise). */
    private static void fill(Store store, Store.Event e, JsonObject body) {
        if (e.title == null || body.has("title")) e.title = Json.required(body, "title");
        if (body.has("description")) e.description = Json.string(body, "description");
        if (e.startsAt == null || body.has("starts_at")) e.startsAt = time(Json.required(body, "starts_at"));
        if (body.has("ends_at")) e.endsAt = Json.string(body, "ends_at") == null ? null : time(Json.string(body, "ends_at"));
        if (e.endsAt != null && e.endsAt.isBefore(e.startsAt)) throw Halt.errors(422, "ends_at must not be before starts_at");
        if (body.has("alert_number")) e.alertNumber = Json.string(body, "alert_number");
        if (body.has("alert_unit")) e.alertUnit = Json.string(body, "alert_unit");
        if (body.has("section_ids") || body.has("child_ids") || body.has("guardian_ids")) {
            e.sectionIds = ids(body.get("section_ids"), "section_ids");
            e.childIds = ids(body.get("child_ids"), "child_ids");
            e.guardianIds = ids(body.get("guardian_ids"), "guardian_ids");
        }
        for (int id : e.sectionIds) {
            Store.Section s = store.sections.get(id);
            if (s == null || s.schoolId != e.schoolId) throw Halt.errors(422, "section " + id + " is not in this school");
        }
        for (int id : e.childIds) {
            Store.Child c = store.children.get(id);
            if (c == null || store.schoolOf(c).id != e.schoolId) throw Halt.errors(422, "child " + id + " is not in this school");
        }
        for (int id : e.guardianIds) {
            Store.Account a = store.accounts.get(id);
            if (a == null || !a.isGuardian() || !store.schoolIds(a).contains(e.schoolId)) throw Halt.errors(422, "guardian " + id + " is not in this school");
        }
    }

    /** An id list sent as an array or as one value; absent is empty. */
    private static List<Integer> ids(JsonElement value, String key) {
        List<Integer> list = new ArrayList<>();
        if (value == null || value.isJsonNull()) return list;
        if (value.isJsonArray()) {
            for (JsonElement id : value.getAsJsonArray()) list.add(Req.toInt(id.getAsString(), key));
        } else {
            list.add(Req.toInt(value.getAsString(), key));
        }
        return list;
    }

    private static Instant time(String value) {
        try {
            return OffsetDateTime.parse(value, APP_TIME).toInstant();
        } catch (DateTimeParseException ex) {
            throw Halt.errors(422, value + " is not a date");
        }
    }

    static JsonObject view(Store store, Store.Event e) {
        JsonArray sections = new JsonArray();
        for (int id : e.sectionIds) sections.add(Views.section(store.sections.get(id), true));
        JsonArray children = new JsonArray();
        for (int id : e.childIds) children.add(Views.child(store, store.children.get(id), true));
        JsonArray guardians = new JsonArray();
        for (int id : e.guardianIds) guardians.add(person(store.accounts.get(id)));
        return new Json.Obj(true)
                .put("id", e.id)
                .put("title", e.title)
                .put("description", e.description)
                .put("startsAt", ANSWER_TIME.format(e.startsAt))
                .put("endsAt", e.endsAt == null ? null : ANSWER_TIME.format(e.endsAt))
                .put("alertNumber", e.alertNumber)
                .put("alertUnit", e.alertUnit)
                .put("sections", sections)
                .put("children", children)
                .put("guardians", guardians)
                .json;
    }

    /** A guardian as the sharing lists read a User. */
    private static JsonObject person(Store.Account a) {
        return new Json.Obj(true)
                .put("id", a.id)
                .put("firstname", a.firstname)
                .put("lastname", a.lastname)
                .put("name", a.firstname + " " + a.lastname)
                .put("profile", a.profile)
                .json;
    }
}
