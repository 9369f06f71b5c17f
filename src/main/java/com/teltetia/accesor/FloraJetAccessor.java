/*
 * Sends the gift shop's order, category, catalogue and single-product requests through the API
 * client, each run asynchronously with the caller's callback. Every call passes the static
 * ModuleName as the module key and a query map that structure builds from the current school id.
 * ModuleName must therefore be assigned before any call.
 */
package com.teltetia.accesor;

import android.content.Context;

import com.google.gson.JsonObject;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.data.model.florajet.Category;
import com.teltetia.data.model.florajet.Order;
import com.teltetia.data.model.florajet.PayementInformation;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * Gift shop calls. ModuleName is the key of the store module GiftShopActivity picked from the
 * app modules; every call is scoped to the current structure.
 */
public class FloraJetAccessor {

    /**
     * Read afresh by every method on each call, so assigning it redirects all later calls. It is
     * null until something assigns it.
     */
    public static String ModuleName;

    public static void createOrder(Order order, Callback<PayementInformation> callback, Context context) {
        // Serialises the order with the gson instance from Global.getGson_no_naming and uses the
        // resulting JSON object as the request body.
        JsonObject body = Global.getGson_no_naming().toJsonTree(order).getAsJsonObject();
        Global.getInstance().getApiClient().createOrder(ModuleName, structure(context), body).enqueue(callback);
    }

    public static void getCategories(Callback<ArrayList<Category>> callback, Context context) {
        Global.getInstance().getApiClient().getCategories(ModuleName, structure(context)).enqueue(callback);
    }

    public static void getProducts(Callback<ArrayList<CatalogItem>> callback, Context context) {
        Global.getInstance().getApiClient().getProducts(ModuleName, structure(context)).enqueue(callback);
    }

    public static void getProduct(String id, Callback<CatalogItem> callback, Context context) {
        Global.getInstance().getApiClient().getSingleProduct(ModuleName, id, structure(context)).enqueue(callback);
    }

    private static Map<String, Integer> structure(Context context) {
        Map<String, Integer> options = new HashMap<>();
        // Integer.valueOf turns the current school id text into the number sent as structureId,
        // e.g. "12" gives 12. A non-numeric or null id throws NumberFormatException before any
        // request is made.
        options.put("structureId", Integer.valueOf(MainActivity.getCurrentSchoolId(context)));
        return options;
    }
}
