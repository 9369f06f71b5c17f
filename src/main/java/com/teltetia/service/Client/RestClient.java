/*
 * Declares the main backend's HTTP endpoints as a Retrofit service. Retrofit generates the
 * implementation, and each method only builds an unstarted Call that the caller must execute or
 * enqueue. Request bodies are Gson trees or a byte array, and replies become model classes, Gson
 * trees, lists or maps through the converter registered on the Retrofit instance. No state is kept
 * here. Many paths are shared by several methods that differ only in query keys or in the response
 * type parsed. Paths beginning with a slash resolve from the host root, and those without one
 * resolve under the base URL's path.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.AppUpdate;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.ChildrenLogs;
import com.teltetia.data.model.DailyLog;
import com.teltetia.data.model.Directory;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.Event;
import com.teltetia.data.model.Gallery;
import com.teltetia.data.model.Message;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NotificationSetting;
import com.teltetia.data.model.Order;
import com.teltetia.data.model.OrderCreated;
import com.teltetia.data.model.PendingPost;
import com.teltetia.data.model.Pictures;
import com.teltetia.data.model.Polaroid;
import com.teltetia.data.model.SchoolAdvisorCoordinator;
import com.teltetia.data.model.SchoolAdvisorDirector;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.SharedKids;
import com.teltetia.data.model.StripeToken;
import com.teltetia.data.model.Suivi;
import com.teltetia.data.model.TermsAndConditions;
import com.teltetia.data.model.Topic;
import com.teltetia.data.model.User;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.data.model.like.UserReaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method needs one HTTP-method annotation and a Call return type. Retrofit checks this when
 * it first builds the method, so a malformed declaration fails at runtime, not at compile time.
 */
public interface RestClient {

    /**
     * Logs
     */
    @POST("/accounts/sign_in")
    Call<Account> logIn(@Body JsonElement credentials);

    /**
     * @param id <strong>optional</strong>
     */
    @DELETE("/accounts/sign_out")
    Call<JsonElement> logOut(@Query(value = "mobile_device_id") String id);


    /**
     * Resets
     */
    @POST("/accounts/password")
    Call<JsonElement> resetPassword(@Body JsonElement email);

    /**
     * Unlike resetPassword, this uses PUT on the singular /account path and sends the new password
     * rather than an email.
     */
    @PUT("/account/reset_password")
    Call<JsonElement> resetPasswordFromEmail(@Body JsonElement pass);

    /**
     * Changes (email - password - notifications)
     */
    @PUT("/account/email")
    Call<Account> changeEmail(@Body JsonElement email);

    @PUT("/account/password")
    Call<JsonElement> changePassword(@Body JsonElement pass);

    /**
     * Writes the same /account/notification_setting resource that getNotificationSettings reads
     * with GET, and parses the reply into the same type.
     */
    @PUT("/account/notification_setting")
    Call<NotificationSetting> changeNotificationSettings(@Body JsonElement notif);

    /**
     * Upload
     */
    @POST("/mobile_devices")
    Call<JsonObject> uploadRegistrationID(@Body JsonObject gcm_reg_id);

    @POST("/images")
    Call<JsonElement> uploadImages(@Body byte[] image);

    /**
     * Delete mobile devices
     */
    @DELETE("/my/mobile_devices?gcm=1")
    Call<JsonElement> deleteAllMobileDevices();

    /**
     * GET DATA
     */
    @GET("/children/search_by_code")
    Call<Child> getChild(@Query("code") String code);

    /**
     * The reply must be a JSON object whose values are Child objects keyed by string, so a
     * top-level array would fail conversion.
     */
    @POST("/children/assign.api")
    Call<Map<String, Child>> assignChild(@Body JsonObject json);

    /**
     * Five methods under three names target /news/news_with_polls and differ only in the query
     * keys sent.
     */
    @GET("/news/news_with_polls")
    Call<List<News>> news(@Query("page") int page);

    @GET("/news/news_with_polls")
    Call<List<News>> newsForSchool(@QueryMap Map<String, String> options);

    @GET("/news/news_with_polls")
    Call<List<News>> newsForSchool(@Query("current_school") String current_school, @Query("page") int page);

    /**
     * For example, newsForChild("7", 2) requests /news/news_with_polls?current_child=7&page=2. A
     * null child id drops that key, leaving the same request as news(int).
     */
    @GET("/news/news_with_polls")
    Call<List<News>> newsForChild(@Query("current_child") String current_child, @Query("page") int page);

    @GET("/news/news_with_polls")
    Call<List<News>> news(@QueryMap Map<String, String> options);

    @GET("/children/{id}/daily_logs_statistics")
    Call<ChildrenLogs> getDailyChildrenStatistics(@Path("id") String id);

    @GET("/news/{id}")
    Call<News> getEditPendingNews(@Path("id") String id);

    /**
     * The id is URL-encoded into its path segment, so a value containing a slash stays a single
     * segment.
     */
    @GET("/news/schools/{id}")
    Call<List<News>> getSchool(@Path("id") String id);

    /**
     * Three sponsorNews overloads share /publicities in the same pattern as the news methods:
     * school plus page, a free map, or page alone.
     */
    @GET("/publicities")
    Call<List<News>> sponsorNews(@Query("current_school") String current_school, @Query("page") int page);

    @GET("/publicities")
    Call<List<News>> sponsorNews(@QueryMap Map<String, String> options);

    @GET("/publicities")
    Call<List<News>> sponsorNews(@Query("page") int page);

    /**
     * A null locale leaves the parameter out instead of sending an empty value.
     */
    @GET("/about_us")
    Call<TermsAndConditions> getAboutUs(@Query("locale") String locale);

    @GET("/orders/stripe_publishable_key.api")
    Call<StripeToken> getStripeKey();

    @POST("/orders.api")
    Call<OrderCreated> createOrder(@Body JsonObject order);

    /**
     * The id is substituted before the literal .api suffix, so id 42 gives PUT /orders/42.api.
     */
    @PUT("/orders/{id}.api")
    Call<OrderCreated> updateOrder(@Path("id") String orderID, @Body JsonObject order);

    @GET("/daily_logs")
    Call<List<Suivi>> getDailyLogs(@Query("section_id") String section_id, @Query("date") String date);

    @GET("/daily_logs/sections")
    Call<List<Section>> getSectionsSuivi(@Query("current_school") String schoolId);

    @GET("/directories")
    Call<List<Document>> getDirectories(@QueryMap Map<String, String> options);

    /**
     * Combines a path id with a free query map, so id 3 and {page=2} give /directories/3?page=2.
     */
    @GET("/directories/{id}")
    Call<Directory> getDirectory(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/galleries")
    Call<ArrayList<Gallery>> getGallery(@QueryMap Map<String, String> options);

    /**
     * Fetches one gallery by id yet parses the reply as a list, matching the listing call's type.
     */
    @GET("/galleries/{id}")
    Call<ArrayList<Gallery>> getGalleryDetails(@Path("id") String id);

    /**
     * The parameter order differs from the next overload, where the string is sent as
     * current_school.
     */
    @GET("/folders")
    Call<ArrayList<Document>> getFolders(@Query("page") int page, @Query("current_child") String current_child);

    @GET("/folders")
    Call<ArrayList<Document>> getFolders(@Query("current_school") String current_school, @Query("page") int page);


    @GET("/folders")
    Call<ArrayList<Document>> getFolders(@Query("page") int page);

    @GET("/folders")
    Call<ArrayList<Document>> searchDocuments(@Query("q") String search, @Query("page") int page);

    @GET("/account")
    Call<Account> getAccount();

    @GET("/sections")
    Call<SharedKids> getSharedKids(@Query("current_school") String current_school);

    @POST("/folders")
    Call<JsonElement> postDocument(@Body JsonElement document);

    /**
     * Shares PUT /folders/{id} with updateCpVideo. Both send a JSON body and keep the reply as a
     * raw tree.
     */
    @PUT("/folders/{id}")
    Call<JsonElement> updateDocument(@Path("id") String id, @Body JsonElement document);

    @PUT("/galleries/{id}")
    Call<JsonElement> updateGallery(@Path("id") String id, @Body JsonElement gallery);

    @POST("/galleries")
    Call<JsonElement> createGallery(@Body JsonElement gallery);


    /**
     * Four methods list /events: a free query map, month plus year, no parameters, and
     * getEventsByChild, whose request is built exactly like the map variant.
     */
    @GET("/events")
    Call<ArrayList<Event>> getEvents(@QueryMap Map<String, String> options);

    /**
     * Both ints are written as decimals, so month 3 sends month=3 alongside the year.
     */
    @GET("/events")
    Call<ArrayList<Event>> getEventsByMonth(@Query("month") int month, @Query("year") int year);

    @GET("/events")
    Call<ArrayList<Event>> getEvents();

    @GET("/events")
    Call<ArrayList<Event>> getEventsByChild(@QueryMap Map<String, String> options);

    /**
     * Edit, fetch and delete all address /events/{id}. Edit and fetch parse into Event, while
     * delete keeps a raw tree.
     */
    @PUT("/events/{id}")
    Call<Event> editEvent(@Path("id") String eventId, @Body JsonElement json);

    @GET("/events/{id}")
    Call<Event> getEvent(@Path("id") String id);

    @DELETE("/events/{id}")
    Call<JsonElement> deleteEvent(@Path("id") String id);

    @POST("/events")
    Call<JsonElement> newEvent(@Body JsonElement json);

    @GET("/news/posts_to_validate")
    Call<List<PendingPost>> getPendingNews();

    /**
     * Takes the body before the id, the reverse of most methods here, so callers must pass
     * arguments in that order. approvePendingPost below does the same.
     */
    @POST("/news/{id}/inactive")
    Call<JsonElement> deletePendingPost(@Body JsonElement json, @Path("id") String id);

    @POST("/news/{id}/validate")
    Call<JsonElement> approvePendingPost(@Body JsonElement json, @Path("id") String id);

    /**
     * Shares /orders/new.api with getPersonnalPictures, which swaps the flag. getPictures("12",
     * true) sends id=12&news_only=true.
     */
    @GET("/orders/new.api")
    Call<List<Pictures>> getPictures(@Query("id") String id, @Query("news_only") boolean news_only);

    @GET("/orders/new.api")
    Call<List<Pictures>> getPersonnalPictures(@Query("id") String id, @Query("user_uploaded_only") boolean user_uploaded_only);

    @PUT("/orders/{id}/location_update.api")
    Call<Order> updateLocation(@Path("id") String orderID, @Body JsonElement json);

    /**
     * Unlike the neighbouring location and payment calls, this path has no .api suffix.
     */
    @PUT("/orders/{id}/bucket_update")
    Call<Order> updateBucket(@Path("id") String orderId, @Body JsonElement json);

    @POST("/orders/{id}/payment_create.api")
    Call<Order> createPayment(@Path("id") String orderId, @Body JsonObject json);

    /**
     * Sends the same PUT /posts/{id} request as updateNews, with identical argument and reply
     * types.
     */
    @PUT("/posts/{id}")
    Call<JsonElement> updateOldCp(@Path("id") String id, @Body JsonElement json);

    /**
     * Feed Coliseum
     */
    @GET("/feed.api")
    Call<List<News>> getColiseeFeed(@Query("token") String token);

    /**
     * Topic
     */
    @GET("/topics")
    Call<ArrayList<Topic>> getTopics();

    @GET("/topics/{id}")
    Call<Topic> getTopic(@Path("id") String id);

    @PUT("/topics/{id}/mark_as_read")
    Call<JsonElement> markTopicAsRead(@Body JsonElement json, @Path("id") String id);

    @GET("/topics/{id}/messages")
    Call<ArrayList<Message>> getMessages(@Path("id") String id, @Query("page") int page);

    @DELETE("/topics/{id}")
    Call<JsonElement> deleteTopic(@Path("id") String id);

    @POST("/topics")
    Call<Topic> newTopic(@Body JsonElement json);

    @POST("/messages")
    Call<Message> sendMessage(@Body JsonElement json);

    @DELETE("/messages/{id}")
    Call<JsonElement> deleteMsg(@Path("id") String id);

    /**
     * News
     */
    @POST("/posts")
    Call<JsonElement> postNews(@Body JsonElement news);

    @DELETE("/news/{id}")
    Call<JsonElement> deleteNews(@Path("id") String id);

    @PUT("/posts/{id}")
    Call<JsonElement> updateNews(@Path("id") String id, @Body JsonElement news);

    @PUT("/api/news/status/active")
    Call<JsonElement> changeNewsStatutsToActive(@Body JsonObject json);

    /**
     * Polaroid
     */
    @POST("/postal_cards")
    Call<JsonElement> postCP(@Body JsonElement news);

    /**
     * updateCpVideo below writes to /folders/{id} rather than to this path.
     */
    @PUT("/postal_cards/{id}")
    Call<JsonElement> updateCp(@Path("id") String id, @Body JsonElement jsonElement);

    @PUT("/folders/{id}")
    Call<JsonElement> updateCpVideo(@Path("id") String id, @Body JsonElement jsonElement);


    @GET("/postal_cards/{id}")
    Call<JsonElement> getCp(@Path("id") String id);

    /**
     * Terms
     */
    @GET("/terms_and_condition")
    Call<TermsAndConditions> getTermsAndCondition(@Query("locale") String locale);

    @POST("/terms_and_conditions_approved")
    Call<JsonElement> acceptTermsAndConditions(@Body JsonElement json);

    /**
     * Like
     */
    @POST("/posts/{id}/reactions")
    Call<Reaction> addLike(@Path("id") String postId, @Body JsonObject json,@Query("reaction_type") int reactionType);

    /**
     * Same shape as addLike but on /postal_cards. The reaction type travels as a query integer
     * next to the JSON body.
     */
    @POST("/postal_cards/{id}/reactions")
    Call<Reaction> addLikeCP(@Path("id") String postId, @Body JsonObject json,@Query("reaction_type") int reactionType);
    @GET("/v2/news/users_reactions")
    Call<ArrayList<UserReaction>> getLikeList(@Query("id") String id);
    /**
     * Carries no body. The new reaction type is sent only as a query parameter, while both ids are
     * path segments.
     */
    @PUT("/posts/{id}/reactions/{reaction}")
    Call<Reaction> updatedLike(@Path("id") String postId, @Path("reaction") String reactionId,@Query("reaction_type") int reactionType);
    @DELETE("/posts/{postId}/reactions/{reactionId}")
    Call<JsonElement> deleteLike(@Path("postId") String postId, @Path("reactionId") String reactionId);
    /**
     * accept subscription for groupe family
     */
    @POST("/subscriptions.api")
    Call<Account> groupeSubscribe(@Body JsonElement json);
    /**
     * Each map entry becomes one query parameter.
     */
    @GET("/contacts")
    Call<ArrayList<User>> searchContacts(@QueryMap Map<String, String> options);
    /**
     * Four contacts methods share /contacts: a free map, a last-name search with page, page only,
     * and school plus page.
     */
    @GET("/contacts")
    Call<ArrayList<User>> searchContacts(@Query("q") String lastName, @Query("page") int page);

    @GET("/contacts")
    Call<ArrayList<User>> getContacts(@Query("page") int page);
    @GET("/contacts")
    Call<ArrayList<User>> getContacts(@Query("school_id") String school_id, @Query("page") int page);

    @PUT("/daily_logs/send_to_parents")
    Call<JsonElement> sendToParents(@Body JsonElement json);

    /**
     * The three join calls each post a JSON body. Create and check-authentication parse an
     * Account, while check returns a raw JsonObject.
     */
    @POST("/join/create_account")
    Call<Account> signUpCreateAccount(@Body JsonElement json);

    @POST("/join/check_authentication")
    Call<Account> signUpCheckAuthentication(@Body JsonElement json);

    @POST("/join/check")
    Call<JsonObject> signUpCheck(@Body JsonElement json);

    @POST("/subscriptions/check_suggested_child")
    Call<List<Child>> checkSuggestedChilds(@Body JsonElement json);

    @PUT("/users/{id}/avatar")
    Call<User> updateAvatar(@Path("id") String id, @Body JsonElement json);

    /**
     * No leading slash: this and the other video-call paths resolve relative to the base URL's
     * path, unlike the slash-prefixed routes.
     */
    @POST("api/video-call/initiate")
    Call<JsonObject> initiateCallVideo(@Body JsonElement json);

    @POST("api/video-call/disconnect")
    Call<JsonObject> disconnectVideo(@Body JsonElement json);

    @POST("api/video-call/join")
    Call<JsonObject> joinCallVideo(@Body JsonElement json);

    @POST("/papers.json")
    Call<JsonObject> getUploadURL(@Body JsonElement json);

    @GET("/version")
    Call<AppUpdate> appUpdate(@Query("app") String app, @Query("platform") String platform);

    @PUT("/join/update_child")
    Call<JsonElement> updateChild(@Body JsonElement json);

    /**
     * isPresent and updateMealOrFeces send the same PUT /daily_logs/{id}. Only the parsing
     * differs: a raw tree versus a DailyLog.
     */
    @PUT("/daily_logs/{id}")
    Call<JsonElement> isPresent(@Path("id") String id, @Body JsonElement json);

    @PUT("/daily_logs/{id}")
    Call<DailyLog> updateMealOrFeces(@Path("id") String id, @Body JsonElement json);

    @PUT("/daily_logs/batch_update")
    Call<List<DailyLog>> updateMealOrFecesGlobal(@Body JsonElement json);

    @GET("/api/news/owner-waiting-moderation")
    Call<List<PendingPost>> getNewsUnderValidation(@Query("schoolIds") List<String> schoolIds, @Query("referenceAlias") String referenceAlias);

    @PUT("/join/update_profile")
    Call<Account> updateProfile(@Body JsonElement json);

    @GET("/account/notification_setting")
    Call<NotificationSetting> getNotificationSettings();

    @POST("/subscriptions/check_code.api")
    Call<JsonObject> checkCodeApi(@Body JsonElement json);

    @GET("api/anonymous-mobile/subscribe/subscribe-code/is-available-code")
    Call<JsonObject> checkCodeAndCaptcha(@QueryMap Map<String, String> options);

    @GET("api/anonymous-mobile/subscribe/subscribe-email/is-available-email")
    Call<JsonObject> emailEvalable(@QueryMap Map<String, String> options);

    /**
     * Three polaroid calls sit under /orders/{id}: two PUTs and one POST, each sending a
     * JsonObject and parsing a Polaroid.
     */
    @PUT("/orders/{id}/handle_image")
    Call<Polaroid> changePolaroidImage(@Path("id") String id, @Body JsonObject json);

    @PUT("/orders/{id}/text_polaroid")
    Call<Polaroid> editTextPolaroid(@Path("id") String id, @Body JsonObject json);

    @POST("/orders/{id}/destroy_polaroid")
    Call<Polaroid> destroyPolaroid(@Path("id") String id, @Body JsonObject json);

    /**
     * Advisor
     */
    @GET("/rating_submissions")
    Call<Map<String, SchoolAdvisorDirector>> getRatingStats();

    /**
     * Six methods use /rating_submissions: four GETs that parse into different types, one POST and
     * one PUT.
     */
    @GET("/rating_submissions")
    Call<JsonObject> getRatingStatsTest();

    /**
     * Creates a rating submission; the reply carries its id.
     */
    @POST("/rating_submissions")
    Call<JsonObject> getRatingSubmissionId(@Body JsonObject json);

    /**
     * Targets one submission by id, so id 9 gives PUT /rating_submissions/9.
     */
    @PUT("/rating_submissions/{id}")
    Call<JsonElement> ratingSubmission(@Path("id") String id, @Body JsonElement json);

    @GET("/rating_submissions")
    Call<Map<String, SchoolAdvisorDirector>> getSchoolStatsCoordinator(@Query("school_id") String schoolId);

    /**
     * Sends the same request as getRatingStats but parses the map values as
     * SchoolAdvisorCoordinator.
     */
    @GET("/rating_submissions")
    Call<Map<String, SchoolAdvisorCoordinator>> getRatingStatsCoordinator();

}
