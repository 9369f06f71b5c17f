package com.teltetia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltetia.data.model.News;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Per-user local store in the default preferences, as Gson JSON: the first feed page under
 * "newsFeed" + user id, and the posts waiting to upload under "newsWaiting" + user id, oldest
 * first (the uploaders and the feed adapters read that same key).
 */
public class LocalSaveAccesor {

    private static final String NEWS_FEED = "newsFeed";
    private static final String NEWS_WAITING = "newsWaiting";
    private static final Type NEWS_LIST = new TypeToken<ArrayList<News>>() {
    }.getType();

    public static void SaveNewsFeedObject(NewsFeed newsFeed, Context context, String userId) {
        prefs(context).edit().putString(NEWS_FEED + userId, new Gson().toJson(newsFeed)).apply();
    }

    /** The saved feed page, or null when none was saved for this user. */
    public static NewsFeed getSavedNewsFeed(Context context, String userId) {
        String json = prefs(context).getString(NEWS_FEED + userId, null);
        return json == null ? null : new Gson().fromJson(json, NewsFeed.class);
    }

    /** Appends the post at the end of the user's waiting list. */
    public static void addNewsToWaitingList(Context context, String userId, News news) {
        ArrayList<News> waiting = getNewswaiting(context, userId);
        waiting.add(news);
        setNewsWaitingList(context, userId, waiting);
    }

    /** The user's waiting posts in the order they were queued; empty when there are none. */
    public static ArrayList<News> getNewswaiting(Context context, String userId) {
        String json = prefs(context).getString(NEWS_WAITING + userId, null);
        ArrayList<News> waiting = json == null ? null : new Gson().<ArrayList<News>>fromJson(json, NEWS_LIST);
        return waiting == null ? new ArrayList<News>() : waiting;
    }

    public static void setNewsWaitingList(Context context, String userId, ArrayList<News> waiting) {
        prefs(context).edit().putString(NEWS_WAITING + userId, new Gson().toJson(waiting, NEWS_LIST)).commit();
    }

    /**
     * Drops the current user's waiting post shown at that feed position. The feed lists the
     * waiting posts newest first at the top, so position 0 is the last one queued.
     */
    public static void removeProgressNews(Context context, int position) {
        String userId = Global.getInstance().getUserManager().getCurrentAccount().getUser().getId();
        ArrayList<News> waiting = getNewswaiting(context, userId);
        int index = waiting.size() - 1 - position;
        if (index >= 0 && index < waiting.size()) {
            waiting.remove(index);
            setNewsWaitingList(context, userId, waiting);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
