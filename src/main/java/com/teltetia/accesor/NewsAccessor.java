/*
 * Loads and deletes news through the rest client. The guardian, coordinator and PRO feeds share
 * one news endpoint with the query map from letters. The guardian feed adds current_child to that
 * map, the coordinator feed adds current_school, and the PRO feed adds no scope. The parent feed
 * uses a separate per-child endpoint that takes only the page, so the caller cannot choose a page
 * size there.
 */
package com.teltetia.accesor;

import com.google.gson.JsonElement;
import com.teltetia.data.model.News;
import com.teltetia.global.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * News of the family tab. Letters and cards come from the news list with letters=1, scoped to a
 * child, a school or the user; parents without the letter feature get the child's news.
 */
public class NewsAccessor {

    public static void deleteNews(String id, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().deleteNews(id).enqueue(callback);
    }

    public static void getNewsForGuardians(String childId, int perPage, int page, Callback<List<News>> callback) {
        Map<String, String> options = letters(perPage, page);
        options.put("current_child", childId);
        Global.getInstance().getRestClient().news(options).enqueue(callback);
    }

    public static void getNewsForParents(String childId, int page, Callback<List<News>> callback) {
        Global.getInstance().getRestClient().newsForChild(childId, page).enqueue(callback);
    }

    public static void getNewsForCoordo(String schoolId, int perPage, int page, Callback<List<News>> callback) {
        Map<String, String> options = letters(perPage, page);
        options.put("current_school", schoolId);
        Global.getInstance().getRestClient().news(options).enqueue(callback);
    }

    public static void getNewsForPRO(int perPage, int page, Callback<List<News>> callback) {
        Global.getInstance().getRestClient().news(letters(perPage, page)).enqueue(callback);
    }

    /**
     * A fresh map is built on each call, so callers can add their scope key without it leaking
     * into other requests. Values are strings for the query, e.g. perPage 20 and page 2 give
     * per_page="20" and page="2".
     */
    private static Map<String, String> letters(int perPage, int page) {
        Map<String, String> options = new HashMap<>();
        options.put("letters", "1");
        options.put("per_page", String.valueOf(perPage));
        options.put("page", String.valueOf(page));
        return options;
    }
}
