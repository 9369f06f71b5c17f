/*
 * Declares the Retrofit service interface in which each method describes one HTTP request to the
 * backend. The requests cover registration and guardian checks, store catalog and orders, polls,
 * chat channels and messages, slot bookings, news reactions and feed, advisor questions, meals,
 * media attachments, contacts, app modules and the socket auth token. Callers get an
 * implementation from a Retrofit instance, call a method to get a Call, then run it with execute
 * or enqueue; nothing is sent before that. Paths that start with a slash resolve from the host
 * root, while paths without one are appended to the base URL's own path. Bodies and replies go
 * through the configured converter, mostly as Gson trees or model classes.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageList;
import com.teltetia.data.model.Sondage.SondageResult;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.data.model.aws.AwsRole;
import com.teltetia.data.model.florajet.CatalogItem;
import com.teltetia.data.model.florajet.Category;
import com.teltetia.data.model.florajet.PayementInformation;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.data.model.news.SectionSharings;
import com.teltetia.data.model.schedule.Request;
import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed;
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel;
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage;
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each returned Call can run only once; clone it to send the same request again.
 */
public interface apiClient {
    /**
     * Sits under the user register path rather than anonymous-mobile; the caller supplies the
     * Authorization value on each request, as in the four anonymous-mobile calls that follow.
     */
    @POST("api/user/register/code-exists")
    Call<JsonObject> checkCodeAndCaptchaExistRegister(@Body JsonElement body, @Header("Authorization") String authorization);

    @POST("api/anonymous-mobile/user/code-exists")
    Call<JsonObject> checkCodeAndCaptchaExist(@Body JsonElement body, @Header("Authorization") String authorization);

    @POST("api/anonymous-mobile/user/create-guardian-from-code")
    Call<JsonObject> createGuardianFromCode(@Body JsonElement body, @Header("Authorization") String authorization);

    @POST("api/anonymous-mobile/user/email-exists")
    Call<JsonObject> emailExist(@Body JsonElement body, @Header("Authorization") String authorization);

    @POST("api/anonymous-mobile/user/similar-children")
    Call<JsonObject> checkForExistingChild(@Body JsonElement body, @Header("Authorization") String authorization);

    /**
     * Same kind of check as checkCodeAndCaptchaExistRegister, but with no header parameter, so the
     * request carries no per-call Authorization value; the two calls after it work the same way.
     */
    @POST("api/user/register/code-exists ")
    Call<JsonObject> checkCodeAndCaptchaTologUser(@Body JsonElement body);

    @POST("api/user/register/similar-children")
    Call<JsonObject> checkForExistingChildTologUser(@Body JsonElement body);

    @POST("api/user/register/add-child")
    Call<JsonObject> addChildToLogUser(@Body JsonElement body);


    /**
     * Sends the provider name as a path segment with no body; the store calls below put the same
     * name into the same placeholder.
     */
    @POST("application-client/stores/{florajet_name}")
    Call<JsonObject> createProvider(@Path("florajet_name") String provider);

    /**
     * Each map entry becomes a query parameter, so a map {"a": 1} adds ?a=1; the JSON body carries
     * the order and the reply is parsed into payment information.
     */
    @POST("api/stores/{florajet_name}/order/prepare")
    Call<PayementInformation> createOrder(@Path("florajet_name") String provider, @QueryMap Map<String, Integer> options, @Body JsonObject body);

    /**
     * The leading slash resolves this path from the host root, unlike the products call below, so
     * the two share a prefix only when the base URL has no path.
     */
    @GET("/api/stores/{florajet_name}/categories")
    Call<ArrayList<Category>> getCategories(@Path("florajet_name") String provider, @QueryMap Map<String, Integer> options);

    @GET("api/stores/{florajet_name}/products")
    Call<ArrayList<CatalogItem>> getProducts(@Path("florajet_name") String provider, @QueryMap Map<String, Integer> options);

    @GET("api/stores/{florajet_name}/product/{product_id}")
    Call<CatalogItem> getSingleProduct(@Path("florajet_name") String provider, @Path("product_id") String productId, @QueryMap Map<String, Integer> options);

    @GET("/api/v2/news/notifications/messages/count")
    Call<JsonObject> getMessagesUnreadNotificationsCount();

    /**
     * A list value repeats its key, so schoolIds [1, 2] with pageSize 20 and page 1 gives
     * ?schoolIds=1&schoolIds=2&pageSize=20&page=1.
     */
    @GET("/api/news/polls")
    Call<SondageList> getAllSondage(
            @Query("schoolIds") List<Integer> schoolIds,
            @Query("pageSize") int pageSize,
            @Query("page") int page
    );

    /**
     * Same endpoint as getAllSondage, filtered by section ids instead of school ids.
     */
    @GET("/api/news/polls")
    Call<SondageList> getAllSondageForParent(
            @Query("sectionIds") List<Integer> sectionIds,
            @Query("pageSize") int pageSize,
            @Query("page") int page
    );

    @POST("/api/news/poll")
    Call<Sondage> createSondage(@Body JsonObject body);

    @GET("/api/poll/{id}")
    Call<Sondage> getSondage(@Path("id") String id, @Query("structureId") int structureId);

    @GET("/api/poll/{id}/answers")
    Call<SondageResult> getSondageAwnsers(
            @Path("id") String id,
            @Query("schoolIds") List<Integer> schoolIds,
            @Query("pageSize") int pageSize,
            @Query("page") int page
    );

    /**
     * Takes a numeric id while the other poll calls take a string; either way it only fills the
     * {id} segment.
     */
    @DELETE("api/poll/{id}")
    Call<JsonElement> deleteSondage(@Path("id") int id, @Query("currentSchool") String currentSchool);

    @POST("/api/poll/{sondageid}/answer")
    Call<JsonElement> vote(@Path("sondageid") String id, @Query("currentSchool") String currentSchool, @Body JsonObject body);

    /**
     * Same answer endpoint as vote, but with an int id and no currentSchool query.
     */
    @POST("/api/poll/{sondageid}/answer")
    Call<JsonElement> sondageParentVote(@Path("sondageid") int id, @Body JsonObject body);

    @PUT("/api/poll/{id}")
    Call<JsonElement> desactivateSondage(@Path("id") String id, @Query("currentSchool") int currentSchool, @Body JsonElement body);

    /**
     * desactivateSondage and this call both PUT the poll; they differ in the currentSchool type
     * and in the reply, which is parsed as a Sondage here.
     */
    @PUT("/api/poll/{id}")
    Call<Sondage> updateSondage(@Path("id") String id, @Query("currentSchool") String currentSchool, @Body JsonElement body);

    @GET("/api/chat/message/{id}")
    Call<ChatMessage> getAmessage(@Path("id") String messageId);

    @GET("/api/chat/user-scope")
    Call<TopicsScope> getUserScope();

    @GET("/api/chat/channel")
    Call<List<Channel>> getChannels();

    @GET("/api/chat/channel/{id}")
    Call<Channel> getSingleChannel(@Path("id") String channelId);

    /**
     * A Void reply discards the body, so the status code alone tells whether the delete worked.
     */
    @DELETE("/api/chat/channel/{id}")
    Call<Void> deleteChannel(@Path("id") String channelId);

    @GET("/api/chat/message/legacy.csv")
    Call<String> getOldMessages();

    @POST("/api/chat/channel")
    Call<Channel> createChannel(@Body JsonObject body);

    @PUT("/api/chat/channel/{id}")
    Call<Void> updateChannel(@Path("id") String channelId, @Body JsonObject body);

    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getMessages(@Path("id") String channelId);

    /**
     * getMessages, this call and getNewMessages share one path: the first sends no bound, this one
     * adds untilMessageId and the next adds sinceMessageId.
     */
    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getMessagesPagination(@Path("id") String channelId, @Query("untilMessageId") int untilMessageId);

    @GET("/api/chat/messages/{id}")
    Call<List<ChatMessage>> getNewMessages(@Path("id") String channelId, @Query("sinceMessageId") int sinceMessageId);

    @POST("/api/chat/message")
    Call<ChatMessage> addMessage(@Body JsonObject body);

    @PUT("/api/chat/message/{id}")
    Call<JsonObject> editMessage(@Path("id") String id, @Body JsonObject body);

    @PUT("/api/chat/message/reaction/{id}")
    Call<JsonObject> addReaction(@Path("id") String id, @Body JsonObject body);

    @DELETE("/api/chat/message/{id}")
    Call<Void> removeMessage(@Path("id") String messageId);

    @PUT("/api/chat/user-options")
    Call<JsonObject> updateUserOptions(@Body JsonObject body);

    @POST("/api/chat/remove-blocked-user")
    Call<List<Integer>> removeBlockUser(@Body JsonObject body);

    @POST("/api/chat/add-blocked-user")
    Call<List<Integer>> blockUser(@Body JsonObject body);


    /**
     * Cancelling is a PUT with a body on the request id, plus any extra query entries taken from
     * the map.
     */
    @PUT("/api/slot-calendar/request/{id}")
    Call<JsonObject> cancelRequest(@Path("id") Integer id, @Body JsonElement body, @QueryMap Map<String, String> options);

    @GET("api/slot-calendar/types/{type}/slots")
    Call<Schedule> getAvailableSlots(@Path("type") String type, @QueryMap Map<String, String> options);

    /**
     * structureId is sent alongside the map entries; a null id leaves that parameter out.
     */
    @GET("/api/slot-calendar/requests")
    Call<Request> getRequests(@Query("structureId") Integer id, @QueryMap Map<String, String> options);

    @POST("/api/slot-calendar/types/{type}/request")
    Call<Reservation> requestSlot(@Path("type") String type, @QueryMap Map<String, String> options, @Body JsonElement body);

    @DELETE("/api/news/reactions")
    Call<Reaction> removeLike(@Query("newsId") int id);

    @POST("/api/news/reactions")
    Call<JsonElement> addLike(@Body JsonObject body);

    @PUT("/api/v2/news/reactions")
    Call<JsonElement> addLikeV2(@Body JsonObject body);

    /**
     * The v1 reactions remove by a newsId query and add by POST, while v2 adds with PUT and
     * removes by id in the path; this path has no leading slash, so it resolves against the base
     * URL path.
     */
    @DELETE("api/v2/news/reactions/{id}")
    Call<JsonElement> removeLikev2(@Path("id") int id);

    /**
     * The "[]" in the key is sent as written, once per element, for example
     * sectionIds[]=3&sectionIds[]=7.
     */
    @GET("/api/scope/user/sections-with-children")
    Call<List<SectionSharings>> getShareListForTeachers(@Query("sectionIds[]") List<String> id);

    /**
     * Same endpoint as getShareListForTeachers, keyed by school ids instead of section ids.
     */
    @GET("/api/scope/user/sections-with-children")
    Call<List<SectionSharings>> getShareListForDirection(@Query("schoolIds[]") List<String> id);

    @POST("/api/advisor/rate/guardian")
    Call<String> rateQuestion(@Body JsonElement body);

    @GET("/api/advisor/questions/available")
    Call<ArrayList<QuestionPublicationV2>> getQuestionsForGuardians(@Query("schoolId") int schoolId, @Query("sectionId") int sectionId, @Query("type") int type);

    @GET("api/media-attachment")
    Call<JsonObject> getMediaAttachment(@Query("key") String file_name);

    @GET("/meal/activated")
    Call<JsonObject> getMealActivation(@Query("school_id") int school_id);

    @POST("/meal/reservation")
    Call<JsonObject> makeMealReservation(@Body JsonElement body);

    /**
     * The three feed variants share one path and differ only in the bracketed scope key; the
     * section variant repeats its key once per list element.
     */
    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedParent(@Query("scope[userIds]") String id, @Query("page") int page);

    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedSection(@Query("scope[sectionIds]") List<String> id, @Query("page") int page);

    @GET("/api/v2/news/feed/feed")
    Call<NewsFeed> getNewsFeedSchool(@Query("scope[schoolIds]") String id, @Query("page") int page);

    @GET("api/media-attachment/new/assume-role")
    Call<AwsRole> getAwsConfiguration(@Query("filename") String filename, @Query("contentType") String contentType);

    /**
     * A null page or search is left out of the query.
     */
    @GET("/api/management/contacts/{schoolId}")
    Call<ArrayList<ContactModel>> getV2Contacts(@Path("schoolId") String id, @Query("page") Integer page, @Query("search") String search);

    /**
     * Same endpoint as getQuestionsForGuardians, without the sectionId parameter.
     */
    @GET("/api/advisor/questions/available")
    Call<ArrayList<QuestionPublicationV2>> getQuestionsForPro(@Query("schoolId") int schoolId, @Query("type") int type);

    @POST("/api/advisor/rate/employee")
    Call<String> rateQuestionPro(@Body JsonElement body);

    /**
     * The reply is a JSON object keyed by string, and each value is parsed into a Module.
     */
    @GET("/api/app-modules")
    Call<HashMap<String, com.teltetia.data.model.Module>> getModules(@QueryMap Map<String, String> options);

    @GET("/api/broadcast/auth")
    Call<JsonObject> getWebSocketAuthToken();

}
