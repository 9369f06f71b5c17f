package com.teltetia.accesor;

import com.google.gson.JsonElement;
import com.teltetia.global.Global;
import com.teltetia.service.Client.RestClient;
import com.teltetia.util.JsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Family-tab cards: an old card is a post, a video card is a folder, any other is a postal card.
 */
public class CpAcessor {

    /**
     * Tells the server the card was seen; the adapter has already marked it locally.
     */
    public static void ViewCp(String id, String referenceType) {
        RestClient restClient = Global.getInstance().getRestClient();
        Call<JsonElement> call;
        if ("Post".equals(referenceType)) {
            call = restClient.updateOldCp(id, new JsonBuilder("post").put("viewed", true).toJson());
        } else if ("Folder".equals(referenceType)) {
            call = restClient.updateCpVideo(id, new JsonBuilder("folder").put("viewed", true).toJson());
        } else {
            call = restClient.updateCp(id, new JsonBuilder("postal_card").put("viewed", true).toJson());
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }
}
