/*
 * Reads a structure's modules and its free slots, pages through a school's requests, books a slot
 * and cancels a request, all through the API client with asynchronous callbacks. Most calls are
 * scoped by a structureId query map built by structure. getDemand instead passes the school id as
 * its own argument. cancelDemand takes the structure from the signed-in user's current child
 * rather than from its caller.
 */
package com.teltetia.accesor;

import com.google.gson.JsonObject;
import com.teltetia.data.model.Module;
import com.teltetia.data.model.User;
import com.teltetia.data.model.schedule.Request;
import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.global.Global;
import com.teltetia.util.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * App modules of a structure and the slot calendar (visits and video calls) of its residents.
 */
public class ScheduleAccessor {

    public static void getModule(String schoolId, Callback<HashMap<String, Module>> callback) {
        Global.getInstance().getApiClient().getModules(structure(schoolId)).enqueue(callback);
    }

    /**
     * type is "visitation" or "videocall"; date (dd-MM-yy) is the first day wanted.
     */
    public static void getAvailablesSlots(String type, String schoolId, String date, Callback<Schedule> callback) {
        // structure returns a new map each time, so adding date here cannot affect another call's
        // options.
        Map<String, String> options = structure(schoolId);
        options.put("date", date);
        Global.getInstance().getApiClient().getAvailableSlots(type, options).enqueue(callback);
    }

    public static void getDemand(int schoolId, int page, Callback<Request> callback) {
        // Only the page goes into the query; the school id travels as a separate argument of
        // getRequests.
        Map<String, String> options = new HashMap<>();
        options.put("page", String.valueOf(page));
        Global.getInstance().getApiClient().getRequests(schoolId, options).enqueue(callback);
    }

    /**
     * Asks for the slot at time on date for number participants, on behalf of the resident userId.
     */
    public static void requestASlot(String type, int number, String date, String time, int userId, int schoolId, Callback<Reservation> callback) {
        // The body uses camelCase keys, unlike the snake_case bodies sent through the rest client.
        // userId names the resident the slot is for, which may not be the signed-in user.
        JsonObject body = new JsonBuilder()
                .put("forUserId", userId)
                .put("participantsNumber", number)
                .put("date", date)
                .put("time", time)
                .toJson();
        // The int school id is turned into text because structure builds a string map.
        Global.getInstance().getApiClient().requestSlot(type, structure(String.valueOf(schoolId)), body).enqueue(callback);
    }

    public static void cancelDemand(int id, Callback callback) {
        // getCurrentChild() is used as an index into getChildren(), so it must lie within that
        // list's bounds or get throws.
        User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        String schoolId = String.valueOf(user.getChildren().get(user.getCurrentChild()).getSchool_id());
        // The request is cancelled by sending status "canceled" as the body, not by deleting it.
        JsonObject body = new JsonBuilder().put("status", "canceled").toJson();
        Global.getInstance().getApiClient().cancelRequest(id, body, structure(schoolId)).enqueue(callback);
    }

    private static Map<String, String> structure(String schoolId) {
        Map<String, String> options = new HashMap<>();
        options.put("structureId", schoolId);
        return options;
    }
}
