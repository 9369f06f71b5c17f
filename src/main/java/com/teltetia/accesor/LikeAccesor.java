/*
 * Wraps the reaction endpoints of the rest client: adding a reaction to a post or a postal card,
 * changing or removing one, and listing who reacted. The two add calls send a {"reaction":
 * {"reaction_type": type}} body built by reaction and also pass type as a separate argument. Every
 * call is asynchronous and reports to the caller's callback.
 */
package com.teltetia.accesor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.data.model.like.UserReaction;
import com.teltetia.global.Global;
import com.teltetia.util.JsonBuilder;

import java.util.ArrayList;

import retrofit2.Callback;

/**
 * Reactions on posts and postal cards; type is the reaction type (1 heart, 2 thumb, 3 smile).
 */
public class LikeAccesor {

    public static void LikePost(String id, int type, Callback<Reaction> callback) {
        Global.getInstance().getRestClient().addLike(id, reaction(type), type).enqueue(callback);
    }

    public static void LikeCP(String id, int type, Callback<Reaction> callback) {
        Global.getInstance().getRestClient().addLikeCP(id, reaction(type), type).enqueue(callback);
    }

    public static void updateLike(String postId, int reactType, String reactId, Callback<Reaction> callback) {
        // No body is built here; the endpoint gets only the post id, the reaction id and the new
        // type.
        Global.getInstance().getRestClient().updatedLike(postId, reactId, reactType).enqueue(callback);
    }

    /**
     * targetId and reactId are both passed, so the caller must keep the id of its own earlier
     * reaction.
     */
    public static void deleteLike(String targetId, String reactId, Callback<JsonElement> callback) {
        Global.getInstance().getRestClient().deleteLike(targetId, reactId).enqueue(callback);
    }

    public static void getLikeList(String postId, Callback<ArrayList<UserReaction>> callback) {
        Global.getInstance().getRestClient().getLikeList(postId).enqueue(callback);
    }

    private static JsonObject reaction(int type) {
        return new JsonBuilder("reaction").put("reaction_type", type).toJson();
    }
}
