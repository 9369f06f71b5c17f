/*
 * Creates, edits, enables or disables, deletes, lists, reads results of and votes in polls through
 * the API client. Create and edit share body, which turns up to four option texts into an options
 * array of {"name": ...} objects. It also adds the question and the current school id and copies
 * the sharing arrays from partage under camelCase keys. The current school comes from MainActivity
 * with the global context, while getChildShool asks SondageActivity instead. List calls take their
 * page size and page from the caller; the answer list is always one page of ANSWERS_PAGE_SIZE
 * starting at page 0.
 */
package com.teltetia.accesor;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageList;
import com.teltetia.data.model.Sondage.SondageResult;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.sondage.SondageActivity;
import com.teltetia.util.JsonBuilder;

import java.util.ArrayList;

import retrofit2.Callback;

/**
 * Polls. A poll is scoped to the current school; partage holds the child_ids, section_ids and
 * guardian_ids it is shared with (NewPostAccessor.GenerateJsonPartageObject).
 */
public class SondageAccessor {

    /**
     * Answers are fetched in a single request of at most this many entries from page 0; later
     * pages are never requested.
     */
    private static final int ANSWERS_PAGE_SIZE = 1000;

    /**
     * p3 and p4 are null when their rows are hidden.
     */
    public static void createSondage(String question, String p1, String p2, String p3, String p4, JsonObject partage, Callback<Sondage> callback) {
        // Unlike editSondage, no school argument is passed beside the body; the school travels
        // only as schoolId inside it.
        Global.getInstance().getApiClient().createSondage(body(question, p1, p2, p3, p4, partage)).enqueue(callback);
    }

    public static void editSondage(int id, String question, String p1, String p2, String p3, String p4, JsonObject partage, Callback<Sondage> callback) {
        // The current school is sent twice, as its own argument and as schoolId inside the body.
        Global.getInstance().getApiClient().updateSondage(String.valueOf(id), currentSchool(), body(question, p1, p2, p3, p4, partage)).enqueue(callback);
    }

    public static void activateSondage(String id, int schoolId, boolean enabled, Callback<JsonElement> callback) {
        // One endpoint serves both directions: enabled true switches the poll on and false
        // switches it off.
        Global.getInstance().getApiClient().desactivateSondage(id, schoolId, new JsonBuilder().put("enabled", enabled).toJson()).enqueue(callback);
    }

    public static void deleteSondage(int id, String schoolId, Callback<JsonElement> callback) {
        Global.getInstance().getApiClient().deleteSondage(id, schoolId).enqueue(callback);
    }

    public static void getAllSondages(ArrayList<Integer> schoolIds, int pageSize, int page, Callback<SondageList> callback) {
        Global.getInstance().getApiClient().getAllSondage(schoolIds, pageSize, page).enqueue(callback);
    }

    public static void getAllSondagesForParent(ArrayList<Integer> sectionIds, int pageSize, int page, Callback<SondageList> callback) {
        Global.getInstance().getApiClient().getAllSondageForParent(sectionIds, pageSize, page).enqueue(callback);
    }

    /**
     * ANSWERS_PAGE_SIZE and page 0 are fixed, so the caller gets at most that many answers.
     */
    public static void getSondageAnwserList(String id, ArrayList<Integer> schoolIds, Callback<SondageResult> callback) {
        Global.getInstance().getApiClient().getSondageAwnsers(id, schoolIds, ANSWERS_PAGE_SIZE, 0).enqueue(callback);
    }

    /**
     * The reply carries the chosen optionId; callers read it as a JsonObject.
     */
    public static void vote(String sondageId, String schoolId, int optionId, Callback callback) {
        // Only the chosen option's id is sent; the poll and school go as separate arguments.
        JsonObject body = new JsonBuilder().put("optionId", optionId).toJson();
        Global.getInstance().getApiClient().vote(sondageId, schoolId, body).enqueue(callback);
    }

    /**
     * The school of the guardian's current child.
     */
    public static String getChildShool(Context context) {
        // String.valueOf turns the number returned by SondageActivity into the text the
        // school-scoped calls expect.
        return String.valueOf(SondageActivity.getChildShoolORSectionid(false, context));
    }

    private static String currentSchool() {
        return MainActivity.getCurrentSchoolId(Global.getInstance().getContext());
    }

    private static JsonObject body(String question, String p1, String p2, String p3, String p4, JsonObject partage) {
        JsonArray options = new JsonArray();
        // Keeps the order p1 to p4 and skips nulls, e.g. "A", "B", null, "D" gives three options
        // A, B and D. An empty string is kept as an option.
        for (String name : new String[]{p1, p2, p3, p4}) {
            if (name != null) {
                JsonObject option = new JsonObject();
                option.addProperty("name", name);
                options.add(option);
            }
        }
        JsonBuilder builder = new JsonBuilder()
                .put("question", question)
                .put("options", options)
                .put("schoolId", Integer.valueOf(currentSchool()));
        // Renames the snake_case keys of partage to the camelCase keys this endpoint takes.
        share(builder, partage, "child_ids", "childIds");
        share(builder, partage, "section_ids", "sectionIds");
        share(builder, partage, "guardian_ids", "guardianIds");
        return builder.toJson();
    }

    private static void share(JsonBuilder builder, JsonObject partage, String from, String to) {
        JsonElement ids = partage.get(from);
        // A key missing from partage becomes an empty array, e.g. no guardians picked gives
        // guardianIds [] rather than no key at all.
        builder.put(to, ids != null ? ids : new JsonArray());
    }
}
