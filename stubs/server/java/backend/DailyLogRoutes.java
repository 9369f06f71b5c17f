// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * A section's daily log, kept by its staff and sent to the parents, and a child's statistics for
 * its guardians. The app sends the day as yyyy/MM/dd and nap times as Unix
 * seconds whose UTC clock reads the wall-clock time picked.
 */
final class DailyLogRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH'h'mm").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter GMT_FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static void register(Router r) {
        r.add("GET", "/daily_logs/sections", DailyLogRoutes::sections);
        r.add("GET", "/daily_logs", DailyLogRoutes::list);
        r.add("PUT", "/daily_logs/batch_update", DailyLogRoutes::batchUpdate);
        r.add("PUT", "/daily_logs/send_to_parents", DailyLogRoutes::sendToParents);
        r.add("PUT", "/daily_logs/{id}", DailyLogRoutes::update);
        r.add("GET", "/children/{id}/daily_logs_statistics", DailyLogRoutes::statistics);
    }

    /** ?current_school=: the sections the signed-in staff member follows in that school. */
    static Object sections(Req req) {
        Store.Account account = req.signedIn();
        int schoolId = req.intQuery("current_school");
        if (!req.store.schools.containsKey(schoolId)) throw Halt.error(404, "School not found");
        JsonArray out = new JsonArray();
        boolean staff = false;
        for (Store.Staff s : req.store.staffRows(account)) {
            if (s.schoolId != schoolId) continue;
            staff = true;
            for (int id : s.sectionIds) out.add(Views.section(req.store.sections.get(id), true));
        }
        if (!staff) throw Halt.error(403, "Not allowed for this school");
        return out;
    }

    /** ?section_id=&date=yyyy/MM/dd: one log per child of the section for that day. */
    static Object list(Req req) {
        Store.Account account = req.signedIn();
        return views(req.store, day(req.store, account, req.query("section_id"), req.query("date")));
    }

    /** {"date", "section_id", field...}: the same change on every log of the section's day. */
    static Object batchUpdate(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        List<Store.DailyLog> logs = day(req.store, account, Json.string(body, "section_id"), Json.string(body, "date"));
        for (Store.DailyLog log : logs) apply(log, body);
        return views(req.store, logs);
    }

    /** {"date", "section_id"}: the day's logs of the children present go to their parents. */
    static Object sendToParents(Req req) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        List<Store.DailyLog> sent = new ArrayList<>();
        for (Store.DailyLog log : day(req.store, account, Json.string(body, "section_id"), Json.string(body, "date"))) {
            if (!log.presence) continue;
            log.sentAt = Json.now();
            log.sentBy = account.id;
            sent.add(log);
        }
        return views(req.store, sent);
    }

    /** One child's log: presence, meal_score_cd, feces_score_cd, nap_start_time/nap_end_time, comment. */
    static Object update(Req req) {
        Store.Account account = req.signedIn();
        Store.DailyLog log = req.store.dailyLogs.get(req.intParam("id"));
        if (log == null) throw Halt.error(404, "Daily log not found");
        requireStaff(req.store, account, log.sectionId);
        apply(log, req.json());
        return view(req.store, log);
    }

    /** Meal and stool counts by score and the average nap over the logs sent to the child's guardians. */
    static Object statistics(Req req) {
        Store.Account account = req.signedIn();
        Store.Child child = req.store.children.get(req.intParam("id"));
        if (child == null) throw Halt.error(404, "Child not found");
        if (!req.store.isGuardianOf(account, child)) throw Halt.error(403, "Not allowed for this child");
        int[] meal = new int[3];
        int[] feces = new int[3];
        long napSeconds = 0;
        int naps = 0;
        for (Store.DailyLog log : req.store.dailyLogs.values()) {
            if (log.childId != child.id || log.sentAt == null) continue;
            if (log.mealScoreCd != null) meal[log.mealScoreCd]++;
            if (log.fecesScoreCd != null) feces[log.fecesScoreCd]++;
            if (log.napStartTime != null && log.napEndTime != null) {
                napSeconds += log.napEndTime - log.napStartTime;
                naps++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("nap_average", naps == 0 ? null : CLOCK.format(Instant.ofEpochSecond(napSeconds / naps)));
        out.add("meal_data", scores(meal));
        out.add("feces_data", scores(feces));
        return out;
    }

    /** The news feed's "dailyLogs" object for a sent log (DailyLogNew, read with its exact names). */
    static JsonObject feedEntry(Store store, Store.DailyLog log) {
        Store.Child child = store.children.get(log.childId);
        JsonObject out = new JsonObject();
        out.addProperty("child_name", child.firstname + " " + child.lastname);
        out.addProperty("meal_score_cd", log.mealScoreCd);
        out.addProperty("feces_score_cd", log.fecesScoreCd);
        out.addProperty("nap_start_time", log.napStartTime == null ? null : GMT_FULL.format(Instant.ofEpochSecond(log.napStartTime)));
        out.addProperty("nap_end_time", log.napEndTime == null ? null : GMT_FULL.format(Instant.ofEpochSecond(log.napEndTime)));
        out.addProperty("comment", log.comment);
        return out;
    }

    /** The child's sent logs as items of its guardians' news feed (type Suivis). */
    static List<Store.NewsItem> feedItems(Store store, Store.Child child) {
        List<Store.NewsItem> items = new ArrayList<>();
        for (Store.DailyLog log : store.dailyLogs.values()) {
            if (log.childId != child.id || log.sentAt == null) continue;
            Store.NewsItem n = new Store.NewsItem();
            n.id = log.id;
            n.referenceType = "Suivis";
            n.ownerId = log.sentBy;
            n.createdAt = log.sentAt.replace("Z", ".000Z");
            n.childIds.add(child.id);
            n.dailyLogs = feedEntry(store, log);
            items.add(n);
        }
        return items;
    }

    /** The section's logs for the day, one made for each child that has none yet; staff of the section only. */
    private static List<Store.DailyLog> day(Store store, Store.Account account, String sectionId, String date) {
        Store.Section section = store.sections.get(Req.toInt(sectionId, "section_id"));
        if (section == null) throw Halt.error(404, "Section not found");
        requireStaff(store, account, section.id);
        LocalDate day;
        try {
            day = LocalDate.parse(date == null ? "" : date, DAY);
        } catch (DateTimeParseException e) {
            throw Halt.error(400, "date must be yyyy/MM/dd");
        }
        List<Store.DailyLog> logs = new ArrayList<>();
        for (Store.Child child : store.children.values()) {
            if (child.sectionId != section.id) continue;
            Store.DailyLog found = null;
            for (Store.DailyLog log : store.dailyLogs.values()) {
                if (log.childId == child.id && log.date.equals(day)) found = log;
            }
            if (found == null) {
                found = new Store.DailyLog();
                found.id = store.newId();
                found.childId = child.id;
                found.sectionId = section.id;
                found.date = day;
                store.dailyLogs.put(found.id, found);
            }
            logs.add(found);
        }
        return logs;
    }

    private static void requireStaff(Store store, Store.Account account, int sectionId) {
        for (Store.Staff s : store.staffRows(account)) {
            if (s.sectionIds.contains(sectionId)) return;
        }
        throw Halt.error(403, "Only the section's staff may keep its daily log");
    }

    private static void apply(Store.DailyLog log, JsonObject body) {
        if (body.has("presence")) log.presence = "1".equals(Json.string(body, "presence")) || Json.bool(body, "presence");
        if (body.has("meal_score_cd")) log.mealScoreCd = score(body, "meal_score_cd");
        if (body.has("feces_score_cd")) log.fecesScoreCd = score(body, "feces_score_cd");
        if (body.has("nap_start_time")) log.napStartTime = body.get("nap_start_time").getAsLong();
        if (body.has("nap_end_time")) log.napEndTime = body.get("nap_end_time").getAsLong();
        if (body.has("comment")) log.comment = Json.string(body, "comment");
    }

    /** 0 good, 1 average, 2 bad. */
    private static int score(JsonObject body, String key) {
        int score = Req.toInt(Json.string(body, key), key);
        if (score < 0 || score > 2) throw Halt.errors(422, key + " must be 0, 1 or 2");
        return score;
    }

    private static JsonObject scores(int[] counts) {
        JsonObject out = new JsonObject();
        out.addProperty("good", counts[0]);
        out.addProperty("average", counts[1]);
        out.addProperty("bad", counts[2]);
        return out;
    }

    private static JsonArray views(Store store, List<Store.DailyLog> logs) {
        JsonArray out = new JsonArray();
        for (Store.DailyLog log : logs) out.add(view(store, log));
        return out;
    }

    /** Suivi / DailyLog as RestClient reads them. */
    private static JsonObject view(Store store, Store.DailyLog log) {
        Store.Child child = store.children.get(log.childId);
        boolean nap = log.napStartTime != null && log.napEndTime != null;
        return new Json.Obj(true)
                .put("id", log.id)
                .put("childId", log.childId)
                .put("childName", child.firstname + " " + child.lastname)
                .put("logDate", log.date.toString())
                .put("presence", log.presence)
                .put("mealScoreCd", log.mealScoreCd)
                .put("fecesScoreCd", log.fecesScoreCd)
                .put("napStartTime", log.napStartTime == null ? null : GMT_FULL.format(Instant.ofEpochSecond(log.napStartTime)))
                .put("napEndTime", log.napEndTime == null ? null : GMT_FULL.format(Instant.ofEpochSecond(log.napEndTime)))
                .put("napTimesWithPeriods", nap ? CLOCK.format(Instant.ofEpochSecond(log.napStartTime)) + "-" + CLOCK.format(Instant.ofEpochSecond(log.napEndTime)) : null)
                .put("comment", log.comment)
                .json;
    }
}
