/*
 * Declares the advisor questionnaire endpoints as a Retrofit interface: theme and question
 * listings, a cookie request, per-school question lookups and two rating submissions, each
 * returning an unstarted Call.
 */
package com.teltetia.service.Client;

import com.google.gson.JsonElement;
import com.teltetia.data.model.advisor.Question;
import com.teltetia.data.model.advisor.QuestionPublication;
import com.teltetia.data.model.advisor.Rating;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestClientAdvisor {

    /**
     * Questions and Themes
     */
    @GET("/api/question_themes")
    Call<JsonElement> getQuestion_themes();

    @POST("/api/question_themes")
    Call<JsonElement> postQuestion_themes();

    @GET("/api/questions")
    Call<ArrayList<Question>> getQuestions();


    /**
     * Only fetches /api/cookie, and keeps the reply as a raw Gson tree.
     */
    @GET("/api/cookie")
    Call<JsonElement> InitAdvisor();


    @GET("/api/question_publications")
    Call<ArrayList<QuestionPublication>> getQuestionspublications();

    @GET("/api/schools_questions")
    Call<ArrayList<QuestionPublication>> getQuestionspublicationsPro();

    @GET("/api/advisor/questions/available")
    Call<ArrayList<QuestionPublication>> getQuestionsForPro(@Query("schoolId") int schoolId, @Query("appType") int appType);
    /**
     * Shares the endpoint of getQuestionsForPro and adds sectionId, so getQuestionsForGuardians(3,
     * 8, 1) sends schoolId=3&sectionId=8&appType=1.
     */
    @GET("/api/advisor/questions/available")
    Call<ArrayList<QuestionPublication>> getQuestionsForGuardians(@Query("schoolId") int schoolId,@Query("sectionId") int sectionId, @Query("appType") int appType);

    /**
     * Question
     */

    @POST("/api/ratings")
    Call<Rating> rateQuestion(@Body JsonElement postParams);

    /**
     * Takes the same body type as rateQuestion but posts it to /api/home_ratings.
     */
    @POST("/api/home_ratings")
    Call<Rating> rateQuestionPro(@Body JsonElement postParams);

}
