package com.teltetia.accesor;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.util.JsonBuilder;

import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * Bodies and calls of NewPostActivity, in the form UploadFileAndSavePost sends new posts:
 * {"post"|"gallery"|"folder": {content, title, image_ids | paper_ids, child_ids, section_ids,
 * guardian_ids}}.
 */
public class NewPostAccessor {

    /**
     * A gallery carries the album title, a post only its text. imageIds holds the kept and the
     * newly uploaded images, in order.
     */
    public static JsonObject GenerateJsonBody(boolean isGallery, List<NewsImage> existImages, EditText content, EditText title,
                                              List<String> imageIds, List<Document> existDocuPaths, EditText albumtitle) {
        JsonBuilder builder = isGallery
                ? new JsonBuilder("gallery").put("content", content.getText()).put("title", albumtitle.getText())
                : new JsonBuilder("post").put("content", content.getText());
        JsonArray ids = new JsonArray();
        for (String id : imageIds) {
            ids.add(new JsonPrimitive(id));
        }
        return builder.put("image_ids", ids).toJson();
    }

    /**
     * Adds the sharing targets inside the body's root object.
     */
    public static JsonObject GenerateJsonParas(JsonObject json, List<Child> children, List<Section> sections, List<User> guardians) {
        JsonObject root = json.entrySet().iterator().next().getValue().getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : GenerateJsonPartageObject(children, null, sections, guardians).entrySet()) {
            root.add(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * child_ids and section_ids are always present, empty meaning everyone; guardian_ids only when
     * guardians were picked. sharing is the label shown to the user and is not sent.
     */
    public static JsonObject GenerateJsonPartageObject(List<Child> children, String sharing, List<Section> sections, List<User> guardians) {
        JsonArray childIds = new JsonArray();
        for (Child child : children) {
            childIds.add(new JsonPrimitive(child.getId()));
        }
        JsonArray sectionIds = new JsonArray();
        for (Section section : sections) {
            sectionIds.add(new JsonPrimitive(section.getId()));
        }
        JsonObject partage = new JsonObject();
        partage.add("child_ids", childIds);
        partage.add("section_ids", sectionIds);
        if (guardians.size() > 0) {
            JsonArray guardianIds = new JsonArray();
            for (User guardian : guardians) {
                guardianIds.add(new JsonPrimitive(guardian.getId()));
            }
            partage.add("guardian_ids", guardianIds);
        }
        return partage;
    }

    /**
     * The document post; a title left shorter than 2 characters keeps the old one.
     */
    public static JsonObject generateParams(String content, News old, String title, List<String> docuIds) {
        if (title.length() < 2 && old != null && old.getPost() != null) {
            title = old.getPost().getTitle();
        }
        JsonArray paperIds = new JsonArray();
        for (String id : docuIds) {
            paperIds.add(new JsonPrimitive(id));
        }
        return new JsonBuilder("folder").put("content", content).put("title", title).put("paper_ids", paperIds).toJson();
    }

    public static void createNews(JsonObject json, Callback<JsonElement> callback) {
        if (json.has("gallery")) {
            Global.getInstance().getRestClient().createGallery(json).enqueue(callback);
        } else {
            Global.getInstance().getRestClient().postNews(json).enqueue(callback);
        }
    }

    public static void updateNews(String id, JsonObject json, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().updateNews(id, json).enqueue(callback);
    }

    public static void updateGallery(String id, JsonObject json, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().updateGallery(id, json).enqueue(callback);
    }

    public static void updateDocument(String id, JsonObject json, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().updateDocument(id, json).enqueue(callback);
    }

    public static void postDoccument(JsonObject json, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().postDocument(json).enqueue(callback);
    }
}
