/*
 * Fetches and changes news-feed data through the apiClient and restClient held by the Global
 * singleton, running every request synchronously with execute(), so each call blocks its thread
 * until the server answers. The current account's user role picks the endpoint for questions,
 * pending posts and the feed itself. An unsuccessful response comes back as null, 0 or -1 rather
 * than an exception, although the methods marked @Throws let IOException escape while removeLike,
 * getLikeList, getPendingNews and getNews catch everything. A companion flag shared by all
 * instances gates getQuestions.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltetia.data.model.News
import com.teltetia.data.model.PendingPost
import com.teltetia.data.model.User
import com.teltetia.data.model.advisor.QuestionPublicationV2
import com.teltetia.data.model.like.UserReaction
import com.teltetia.global.Global
import com.teltetia.ui.activity.MainActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.util.JsonBuilder
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

class NewsFeedRepository {

    /**
     * Only reads the shared companion flag; it sets nothing up.
     */
    fun initializeAdvisor() : Boolean = advidsorInitialized

    @Throws(IOException::class)
    fun getMessagesUnreadNotificationsCount() : Int {
        val response = Global.getInstance().apiClient.messagesUnreadNotificationsCount.execute()
        if (response != null && response.isSuccessful && response.body() != null) {
            if (response.body()!!.get("newMessages") != null) {
                return response.body()!!.get("newMessages").asInt
            }
        }
        return 0
    }

    @Throws(IOException::class)
    fun getPostalCards(page: Int): List<News>? {
        val params = HashMap<String, String>()
        params["letters"] = "1"
        // Page 0 is sent as page 1, so pages 0 and 1 fetch the same results; any other value, e.g.
        // 3, is sent unchanged as "3".
        params["page"] = "" + (if (page == 0) 1 else page)
        val response: Response<List<News>?> = Global.getInstance().restClient.news(params).execute()
        if (response.isSuccessful && response.body() != null) {
            return response.body()
        }
        return null
    }

    @Throws(IOException::class)
    fun getQuestions() : ArrayList<QuestionPublicationV2>? {
        if (advidsorInitialized) {
            val user = Global.getInstance().userManager.currentAccount.user
            if (user != null) {
                if (user.isGuardian) {
                    val child = MainActivity.getCurrentChild(Global.getInstance().context)
                    val response: Response<ArrayList<QuestionPublicationV2>?> = Global.getInstance().apiClient.getQuestionsForGuardians(child.school_id, child.section_id, 0).execute()
                    if (response.isSuccessful && response.body() != null) {
                        return response.body()
                    }
                } else if (!user.isSponsor && !user.isCoordinatorAndHasSchool) {
                    val currentSchoolId = MainActivity.getCurrentSchoolId(Global.getInstance().context)
                    if (currentSchoolId != null) {
                        val response: Response<ArrayList<QuestionPublicationV2>?> = Global.getInstance().apiClient.getQuestionsForPro(currentSchoolId.toInt(), 1).execute()
                        if (response.isSuccessful && response.body() != null) {
                            return response.body()
                        }
                    }
                }
            }
        }
        return null
    }

    @Throws(IOException::class)
    fun makeLike(id: Int, reaction_type: Int, position: Int) : Int {
        val builder = JsonBuilder()
        builder.put("reactionType", reaction_type)
        builder.put("newsId", id)

        val response: Response<JsonElement?> = Global.getInstance().apiClient.addLikeV2(builder.toJson()).execute()
        if (response.isSuccessful) {
            return position
        }
        return -1
    }

    /**
     * Same position-or-minus-one contract as makeLike, but any Throwable, network errors included,
     * is swallowed and also yields -1.
     */
    fun removeLike(reactionid: Int, position: Int) : Int {
        try {
            val response: Response<JsonElement?> = Global.getInstance().apiClient.removeLikev2(reactionid).execute()
            if (response.isSuccessful) {
                return position
            }
        } catch (ignored: Throwable) {
        }
        return -1
    }

    /**
     * Returns the reaction list, or null on an unsuccessful response, an empty body or any thrown
     * error.
     */
    fun getLikeList(id: String) : ArrayList<UserReaction>? {
        try {
            val response: Response<ArrayList<UserReaction>> = Global.getInstance().restClient.getLikeList(id).execute()
            if (response != null) {
                if (response.isSuccessful && response.body() != null) {
                    return response.body()
                }
            }
        } catch (ignored: Throwable) {
        }
        return null
    }

    @Throws(IOException::class)
    fun voteForParent(poolId: Int, userId: Int, optionid: Int, position: Int) : Int {
        val builder = JsonBuilder()
        builder.put("optionId", optionid)
        val array = JsonArray()
        array.add(userId)
        builder.put("userIds", array)
        val response: Response<JsonElement?> =
            Global.getInstance().apiClient.sondageParentVote(poolId, builder.toJson()).execute()
        if (!response.isSuccessful) {
          return -1
        } else {
          return position
        }
    }

    /**
     * Guardians and signed-out users always get null. Because && binds tighter than ||, teachers
     * take the under-validation branch, and so do non-teachers who are not master of moderation
     * but have moderation enabled; e.g. a master of moderation who is not a teacher takes the
     * pendingNews branch. Errors are logged and turn into null.
     */
    fun getPendingNews() : List<PendingPost>? {
        val user = Global.getInstance().userManager.currentAccount.user
        if (user != null) {
            try {
                if (!user.isGuardian) {
                    val response: Response<List<PendingPost>?>
                    if (user.isTeacher || !user.isMasterOfModeration && user.isModerationEnabled) {
                        val sectionIds: MutableList<String> =
                            ArrayList()
                        // The single entry is the user's schoolId as text, sent together with the
                        // type "post".
                        sectionIds.add(user.schoolId.toString())
                        response = Global.getInstance().restClient.getNewsUnderValidation(sectionIds, "post").execute()
                    } else {
                        response = Global.getInstance().restClient.pendingNews.execute()
                    }
                    if (response != null && response.isSuccessful) {
                        if (response.body() != null) {
                            return response.body()
                        }
                    } else {
                        return null
                    }
                }
            } catch (e: Throwable) {
                Log.e("Error loading nf", e.message.toString())
            }
        }
        return null
    }

    /**
     * Guardians get the parent feed for scopeid, teachers get a section feed built from the ids of
     * all their sections with scopeid ignored, and everyone else gets the school feed for scopeid.
     * A failed call or any thrown error, which is logged, yields null.
     */
    fun getNews(scopeid: String, currentPage: Int) : NewsFeed? {
        val user = Global.getInstance().userManager.currentAccount.user
        if (user != null) {
            try {
                val response: Response<NewsFeed?>
                if (user.isGuardian) {
                    response = Global.getInstance().apiClient.getNewsFeedParent(scopeid, currentPage).execute()
                } else {
                    if (user.isTeacher) {
                        val sectionIds: MutableList<String> =
                            ArrayList()
                        for (section in user.sections) {
                            sectionIds.add(section.id)
                        }
                        response = Global.getInstance().apiClient.getNewsFeedSection(sectionIds, currentPage).execute()
                    } else {
                        response = Global.getInstance().apiClient.getNewsFeedSchool(scopeid, currentPage).execute()
                    }
                }
                if (response != null && response.isSuccessful) {
                    if (response.body() != null) {
                        return response.body()
                    }
                } else {
                    return null
                }
            } catch (e: Throwable) {
                Log.e("Error loading nf", e.message.toString())
            }
        }
        return null
    }

    @Throws(IOException::class)
    fun deletePost(id: Int, position: Int) : Int {
        // On success the post id, not position, is returned; -1 otherwise.
        val response: Response<JsonElement> = Global.getInstance().restClient.deleteNews(id.toString()).execute()
        if (response.isSuccessful) {
            return id
        }
        return -1
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every repository instance; it is true
         * by default, and getQuestions returns null while it is false.
         */
        var advidsorInitialized = true
    }
}
