// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The satisfaction questions: type 0 is asked to the guardians of a section, type 1 to a
 * school's staff; each account answers a question once per school. Exact names (apiClient).
 */
final class AdvisorRoutes {

    static void register(Router r) {
        r.add("GET", "/api/advisor/questions/available", AdvisorRoutes::available);
        r.add("POST", "/api/advisor/rate/guardian", req -> rate(req, 0));
        r.add("POST", "/api/advisor/rate/employee", req -> rate(req, 1));
        r.add("GET", "/rating_submissions", AdvisorRoutes::stats);
    }

    /** ?schoolId=&sectionId=&type= (guardians) or ?schoolId=&type=1 (staff): the questions not yet answered. */
    static Object available(Req req) {
        Store.Account account = req.signedIn();
        int type = req.intQuery("type");
        int schoolId = req.intQuery("schoolId");
        asker(req.store, account, type, schoolId, req.query("sectionId"));
        JsonArray out = new JsonArray();
        for (Store.AdvisorQuestion q : req.store.advisorQuestions.values()) {
            if (q.type != type || answered(req.store, account, q, schoolId)) continue;
            out.add(new Json.Obj(false).put("id", q.id).put("content", q.content)
                    .put("campaignName", q.campaignName).put("campaignId", q.campaignId).json);
        }
        return out;
    }

    /** {questionId, campaignId, schoolId, sectionId (guardians), rating 1..5 or irrelevant, comment}. */
    static Object rate(Req req, int type) {
        Store.Account account = req.signedIn();
        JsonObject body = req.json();
        int schoolId = Req.toInt(Json.string(body, "schoolId"), "schoolId");
        Store.Child child = asker(req.store, account, type, schoolId, Json.string(body, "sectionId"));
        Store.AdvisorQuestion q = req.store.advisorQuestions.get(Req.toInt(Json.string(body, "questionId"), "questionId"));
        if (q == null || q.type != type) throw Halt.error(404, "Question not found");
        if (answered(req.store, account, q, schoolId)) throw Halt.errors(422, "This question is already answered");
        boolean irrelevant = Json.bool(body, "irrelevant");
        JsonElement rating = body.get("rating");
        int value = rating == null || rating.isJsonNull() ? 0 : rating.getAsInt();
        if (!irrelevant && (value < 1 || value > 5)) throw Halt.errors(422, "rating must be from 1 to 5");
        Store.AdvisorRating r = new Store.AdvisorRating();
        r.questionId = q.id;
        r.campaignId = q.campaignId;
        r.accountId = account.id;
        r.schoolId = schoolId;
        r.childId = child == null ? null : child.id;
        r.irrelevant = irrelevant;
        r.rating = irrelevant ? -1 : value;
        r.comment = irrelevant ? "" : Json.string(body, "comment");
        r.createdAt = Json.now();
        req.store.advisorRatings.add(r);
        return new Json.Obj(false).put("questionId", q.id).put("rating", r.rating).put("comment", r.comment).json;
    }

    /**
     * The guardians' ratings, for staff with has_ratings (RestClient, snake names):
     * ?school_id= or a staff member's school gives {result: a school with its children, their
     * guardians and comments}; a coordinator without school_id gets {result: all his schools}.
     */
    static Object stats(Req req) {
        Store.Account account = req.signedIn();
        Store store = req.store;
        if (!account.hasRatings || store.staffRows(account).isEmpty()) throw Halt.error(403, "Not allowed to read the ratings");
        List<Integer> schools = new ArrayList<>();
        for (Store.Staff s : store.staffRows(account)) if (!schools.contains(s.schoolId)) schools.add(s.schoolId);
        JsonObject result;
        if (req.query("school_id") != null) {
            int schoolId = Req.toInt(req.query("school_id"), "school_id");
            if (!schools.contains(schoolId)) throw Halt.error(403, "Not allowed for this school");
            result = school(store, schoolId);
        } else if ("coordinator".equals(account.profile)) {
            JsonArray list = new JsonArray();
            for (int id : schools) list.add(summary(store, r -> r.schoolId == id).put("type", "School").put("id", id).put("name", store.schools.get(id).name).json);
            result = summary(store, r -> schools.contains(r.schoolId)).put("schools_count", schools.size()).put("schools", list).json;
        } else {
            result = school(store, schools.get(0));
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    private static JsonObject school(Store store, int schoolId) {
        String campaign = null;
        for (Store.AdvisorRating r : guardianRatings(store, x -> x.schoolId == schoolId)) campaign = store.advisorQuestions.get(r.questionId).campaignName;
        JsonArray children = new JsonArray();
        for (Store.Child c : store.children.values()) {
            if (store.schoolOf(c).id != schoolId) continue;
            JsonArray guardians = new JsonArray();
            JsonArray comments = new JsonArray();
            for (Store.AdvisorRating r : guardianRatings(store, x -> x.childId != null && x.childId == c.id)) {
                if (r.comment == null || r.comment.isBlank()) continue;
                Store.Account a = store.accounts.get(r.accountId);
                JsonObject content = store.advisorQuestions.get(r.questionId).content;
                comments.add(new Json.Obj(true).put("comment_date", r.createdAt.substring(0, 10)).put("comment", r.comment)
                        .put("rating", r.rating).put("guardian_name", a.firstname + " " + a.lastname)
                        .put("question", Json.string(content, content.has("en") ? "en" : "fr")).json);
            }
            for (Store.Guardian g : store.guardians) {
                if (g.childId != c.id) continue;
                Store.Account a = store.accounts.get(g.accountId);
                List<Store.AdvisorRating> own = guardianRatings(store, x -> x.accountId == a.id && x.childId != null && x.childId == c.id);
                if (own.isEmpty()) continue;
                int commentCount = 0;
                for (Store.AdvisorRating r : own) if (r.comment != null && !r.comment.isBlank()) commentCount++;
                guardians.add(new Json.Obj(true).put("type", "Guardian").put("id", a.id).put("name", a.firstname + " " + a.lastname)
                        .put("ratings_count", own.size()).put("comments_count", commentCount)
                        .put("average_rating", average(own, "%.1f")).put("average_rating_raw", Float.parseFloat(average(own, "%.2f"))).json);
            }
            children.add(summary(store, x -> x.childId != null && x.childId == c.id).put("id", c.id)
                    .put("name", c.firstname + " " + c.lastname).put("firstname", c.firstname).put("lastname", c.lastname)
                    .put("guardians", guardians).put("ratings_with_comment", comments).json);
        }
        return summary(store, r -> r.schoolId == schoolId).put("type", "School").put("id", schoolId)
                .put("name", store.schools.get(schoolId).name).put("question", campaign).put("children", children).json;
    }

    /** Counts, averages and the count per star of the guardians' ratings that match. */
    private static Json.Obj summary(Store store, Predicate<Store.AdvisorRating> match) {
        List<Store.AdvisorRating> ratings = guardianRatings(store, match);
        JsonObject grouped = new JsonObject();
        String[] stars = {"one", "two", "three", "four", "five"};
        for (int i = 0; i < stars.length; i++) {
            int star = i + 1;
            grouped.addProperty(stars[i], ratings.stream().filter(r -> r.rating == star).count());
        }
        long comments = ratings.stream().filter(r -> r.comment != null && !r.comment.isBlank()).count();
        return new Json.Obj(true).put("ratings_average", average(ratings, "%.1f")).put("raw_ratings_average", average(ratings, "%.2f"))
                .put("ratings_count", ratings.size()).put("ratings_with_comment_count", comments).put("grouped_by_ratings", grouped);
    }

    /** Guardians' answers (type 0) that gave a rating. */
    private static List<Store.AdvisorRating> guardianRatings(Store store, Predicate<Store.AdvisorRating> match) {
        List<Store.AdvisorRating> list = new ArrayList<>();
        for (Store.AdvisorRating r : store.advisorRatings) {
            if (!r.irrelevant && store.advisorQuestions.get(r.questionId).type == 0 && match.test(r)) list.add(r);
        }
        return list;
    }

    private static String average(List<Store.AdvisorRating> ratings, String format) {
        double sum = 0;
        for (Store.AdvisorRating r : ratings) sum += r.rating;
        return String.format(Locale.ROOT, format, ratings.isEmpty() ? 0 : sum / ratings.size());
    }

    /** Guardians answer for their child of that section (returned), staff for a school they work in. */
    private static Store.Child asker(Store store, Store.Account account, int type, int schoolId, String sectionId) {
        if (type == 1) {
            for (Store.Staff s : store.staffRows(account)) if (s.schoolId == schoolId) return null;
            throw Halt.error(403, "Not allowed for this school");
        }
        if (type != 0) throw Halt.error(400, "type must be 0 or 1");
        int section = Req.toInt(sectionId, "sectionId");
        for (Store.Child c : store.childrenOf(account)) {
            if (c.sectionId == section && store.schoolOf(c).id == schoolId) return c;
        }
        throw Halt.error(403, "Not allowed for this section");
    }

    private static boolean answered(Store store, Store.Account account, Store.AdvisorQuestion q, int schoolId) {
        for (Store.AdvisorRating r : store.advisorRatings) {
            if (r.accountId == account.id && r.questionId == q.id && r.schoolId == schoolId) return true;
        }
        return false;
    }
}
