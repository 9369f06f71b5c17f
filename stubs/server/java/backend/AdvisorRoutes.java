// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The satisfaction questions (job J19): type 0 is asked to the guardians of a section, type 1 to a
 * school's staff; each account answers a question once per school. Exact names (apiClient).
 */
final class AdvisorRoutes {

    static void register(Router r) {
        r.add("GET", "/api/advisor/questions/available", AdvisorRoutes::available);
        r.add("POST", "/api/advisor/rate/guardian", req -> rate(req, 0));
        r.add("POST", "/api/advisor/rate/employee", req -> rate(req, 1));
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
