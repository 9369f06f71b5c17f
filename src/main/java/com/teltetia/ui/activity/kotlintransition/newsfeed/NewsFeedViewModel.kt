/*
 * Loads news-feed data for a screen and publishes it through LiveData. Each public method starts a
 * coroutine on the IO dispatcher in viewModelScope, calls NewsFeedRepository or TopicsRepository,
 * and keeps the result in a plain field and the matching underscore LiveData. Most failures are
 * swallowed; a few post an empty fallback or log the error. Socket setup stores an auth token on
 * WebSocket before the client is initialised, then adds a listener that refetches the unread
 * message count. userScopeId feeds getNews and voteForParent and can be replaced through
 * updateScopeId.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.iid.FirebaseInstanceId
import com.teltetia.data.model.News
import com.teltetia.data.model.PendingPost
import com.teltetia.data.model.advisor.QuestionPublicationV2
import com.teltetia.data.model.like.UserReaction
import com.teltetia.service.NotifInstanceIDService
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.topics.TopicsRepository
import com.teltetia.ui.activity.kotlintransition.topics.TopicsViewModel
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * userScopeId is read each time getNews or voteForParent runs, so a change made through
 * updateScopeId applies to every later request.
 */
class NewsFeedViewModel(var userScopeId: String) : ViewModel() {
    var newsFeedRepository = NewsFeedRepository()
    var topicsRepository = TopicsRepository()

    /**
     * The screen observes these LiveData objects; the plain fields below keep the last successful
     * result for direct reads.
     */
    var _news = MutableLiveData<NewsFeed>()
    var _makeLike = MutableLiveData<Int>()
    var _removeLike = MutableLiveData<Int>()
    var _majeVote = MutableLiveData<Int>()
    var _reactions = MutableLiveData<List<UserReaction>>()
    var _newsToValidate = MutableLiveData<List<PendingPost>>()
    var _questions = MutableLiveData<List<QuestionPublicationV2>>()
    var _postalsCards = MutableLiveData<List<News>>()
    var _postDeleted = MutableLiveData<Int>()

    var _notificationCount = MutableLiveData<Int>()

    /**
     * Reading news before any getNews call has succeeded throws
     * UninitializedPropertyAccessException.
     */
    lateinit var news: NewsFeed
    var reactions = ArrayList<UserReaction>()
    var newsToValidate: List<PendingPost> = ArrayList()
    var questions: List<QuestionPublicationV2> = ArrayList()
    var postalsCards: List<News> = ArrayList()

    fun getPostalCards(page: Int) {
        viewModelScope.launch(IO) {
            try {
                val result = newsFeedRepository.getPostalCards(page)
                // A null result leaves both the field and the LiveData unchanged, and no callback
                // fires.
                result?.let {
                    postalsCards = it
                    _postalsCards.postValue(it)
                }

            } catch (e: Throwable) {
                // An empty list is posted on failure, so observers still get a callback, just as
                // on success.
                _postalsCards.postValue(ArrayList())
            }
        }
    }

    fun deletePost(id: Int, position: Int) {
        viewModelScope.launch(IO) {
            try {
                val result = newsFeedRepository.deletePost(id, position)
                // Whatever Int the repository returns is posted as is; unlike makeLike there is no
                // check for negative values.
                _postDeleted.postValue(result)
            } catch (e: Throwable) {

            }
        }
    }

    fun initSocketIo(){
        viewModelScope.launch(IO) {
            try {
                val tokenResult = topicsRepository.getSocketAuthToken()
                tokenResult?.let {
                    // A missing or non-string "token" entry throws inside the try. The outer catch
                    // swallows it, so the socket stays uninitialised and no listener is added.
                    val authToken: String = tokenResult["token"].asString
                    // The token is stored on WebSocket before socketClient.init() is called, and
                    // the listener is only added after both steps.
                    WebSocket.token = authToken
                    TopicsViewModel.socketClient.init()

                    // Refresh the unread count whenever a new message arrives
                    WebSocket.addNewMessageListener(Emitter.Listener { args ->
                        val data = args[0]
                        try {
                            // This call only launches its own coroutine and returns, so repository
                            // errors are caught inside it and never reach this JSONException
                            // handler.
                            getMessagesUnreadNotificationsCount()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        Log.e("Message", "Message")
                    })
                }
            } catch (e: Throwable) {

            }
        }
    }

    fun getQuestions_2() {
        viewModelScope.launch(IO) {
            try {
                val advisorResult = newsFeedRepository.initializeAdvisor()
                // Questions are fetched only when advisor initialisation returns true; on false
                // nothing is posted.
                if (advisorResult){
                    val result = newsFeedRepository.getQuestions()
                    result?.let {
                        questions = it
                        _questions.postValue(questions)
                    }
                }

            } catch (e: Throwable) {
                Log.e("ERREINITIALIZE ADVISOR ", e.toString())
            }
        }
    }

    fun getpendingNews() {
        viewModelScope.launch(IO) {
            try {
                val result = newsFeedRepository.getPendingNews()
                result?.let {
                    newsToValidate = it
                    _newsToValidate.postValue(newsToValidate)
                }

            } catch (e: Throwable) {

            }
        }
    }

    fun getReactionsForNewsId(id: String) {
        viewModelScope.launch(IO) {
            try {
                // A null list makes the non-null assertion throw. The empty catch then keeps the
                // previous reactions, and nothing is posted.
                reactions =  newsFeedRepository.getLikeList(id)!!
                _reactions.postValue(reactions)

            } catch (e: Throwable) {

            }
        }
    }

    fun makeLike(postid: Int, reactionType: Int, position: Int) {
        viewModelScope.launch(IO) {
            try {
                val result = newsFeedRepository.makeLike(postid, reactionType, position)

                // Negative results are dropped, so observers of _makeLike only ever see values of
                // zero or more.
                if (result >= 0) {
                    _makeLike.postValue(result)
                }

            } catch (e: Throwable) {

            }
        }
    }

    fun removeLike(reactionid: Int, position: Int) {
        viewModelScope.launch(IO) {
            try {
                if (reactionid != null && newsFeedRepository != null) {
                    val result = newsFeedRepository.removeLike(reactionid, position)

                    if (result >= 0)
                        _removeLike.postValue(result)
                }

            } catch (e: Throwable) {

            }
        }
    }

    fun voteForParent(poolId: Int, optionid: Int, position: Int) {
        viewModelScope.launch(IO) {
            try {
                // userScopeId must parse as an Int: "42" sends 42, while "abc" throws
                // NumberFormatException, which the catch swallows with no vote posted.
                val result = newsFeedRepository.voteForParent(poolId, userScopeId.toInt(), optionid, position)

                if (result >= 0) {
                    _majeVote.postValue(result)
                }

            } catch (e: Throwable) {

            }
        }
    }

    fun getNews(currentPage: Int) {
        viewModelScope.launch(IO) {
            try {
                // The scope id is read when the coroutine runs, not when getNews is called.
                val result = newsFeedRepository.getNews(userScopeId, currentPage)
                result?.let {
                    news = result
                    // This request's own page, set on the main thread: a posted value, or the shared
                    // field read later, gives the screen another page's answer in its place.
                    withContext(Main) { _news.value = result }
                }
            } catch (e: Throwable) {
                var newsFeed = NewsFeed()
                // On any failure an empty NewsFeed is posted, and the news field keeps its last
                // value.
                _news.postValue(newsFeed)
            }
        }
    }

    fun updateScopeId(userScopeId: String) {
        Log.e("UpdateScopeId", "UpdateScopeId")

        // Only later requests see the new id; data already loaded is not refetched.
        this.userScopeId = userScopeId
    }

    fun getMessagesUnreadNotificationsCount() {
        viewModelScope.launch(IO) {
            try {
                val unreadCount = newsFeedRepository.getMessagesUnreadNotificationsCount()
                // The repository's count is posted unchanged, including zero.
                _notificationCount.postValue(unreadCount)
            } catch (e: Throwable) {

            }
        }
    }


    fun registerTokenForNotification(context: Context) {
        viewModelScope.launch(IO) {
            try {
                // The completion listener runs later, outside this try, so the catch only covers
                // starting the instance-ID request, not the upload.
                FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            // A failed task is dropped without a retry, and no token reaches the
                            // server.
                            return@addOnCompleteListener
                        }

                        // Get new Instance ID token
                        val token = task.result.token

                        NotifInstanceIDService.uploadRegistrationIdToServer(token, context)
                    }
            } catch (e: Throwable) {

            }
        }
    }
}
