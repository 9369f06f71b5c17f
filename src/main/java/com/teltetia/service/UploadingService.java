/*
 * Sends the user's queued posts to the server in the background, one post per run. Each run reads
 * the JSON list stored under "newsWaiting" plus the user id in the default shared preferences and
 * picks the newest entry that is not marked failed. It uploads that entry's local images, or its
 * first document, through UploadUtil, then posts the built JSON body with RestClient. The Retrofit
 * answer arrives after onHandleWork has returned, so the callbacks rely on the user and news
 * fields set during the run. On success the entry is dropped from the stored list and MainActivity
 * is restarted a second later; on failure it is marked failed and moved to the front.
 */
package com.teltetia.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.service.Client.RestClient;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.UploadUtil;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadingService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 102;
    /**
     * How far back from the end of the queue the chosen entry sits; reset to 1 at the start of
     * each run.
     */
    int offsetFromEnd;
    ArrayList<News> allnews;
    User user;
    /**
     * The entry being sent; the gestures remove it from the stored list after the asynchronous
     * answer, so it must stay set until then.
     */
    News news;

    /**
     * Boxed flags that are null until a run sets them; failed decides whether the network call is
     * made at all.
     */
    Boolean failed;
    Boolean succed;
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UploadingService.class, JOB_ID, intent);
    }

    public UploadingService(Context applicationContext){
        Log.e("SERVICE INITIALISE : " , "here I am!");
    }

    public UploadingService() {
        Log.e("SERVICE INITIALISE", "here I am!");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Ends the current post on the server's answer: sent when it succeeded, failed otherwise. */
    private void answered(boolean successful) {
        // A response with an error code lands here too and takes the failure path; only transport
        // errors reach onFailure.
        if (successful) {
            succed = true;
            sucessGesture();
        } else {
            failed = true;
            failedGesture();
        }
    }

    private void failedGesture(){
        if(getApplicationContext()!=null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edite = pref.edit();
            Gson gson = new Gson();
            // The list is read again from preferences rather than taken from the allnews field, so
            // removal depends on News equality between separately deserialized objects.
            String json = pref.getString("newsWaiting" + user.getId(), null);
            int listSize = 0;
            Type type = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> allnews = null;
            if (json != null) {
                allnews = gson.fromJson(json, type);

            }
            if (allnews != null) {
                listSize=allnews.size();
                allnews.remove(news);
                news.setFailed(true);

                int newListSize=allnews.size();
                // If removing by equality left the size unchanged, the last element is dropped
                // instead, because the chosen entry is normally near the end. Example: [A,B,C]
                // with news C not matched stays at size 3, so C is removed by position, then C
                // marked failed is put at index 0, giving [C*,A,B].
                if (newListSize>=listSize && newListSize>0) {
                    allnews.remove(newListSize - 1);
                }
            }
            if(news!=null) {
                allnews.add(0, news);
            }
            json = gson.toJson(allnews);
            edite.putString("newsWaiting" + user.getId(), json);
            edite.commit();

        }
        // These run even without a context, so MainActivity refreshes and another upload may
        // start.
        MainActivity.forceupdated=true;
        MainActivity.isuploading=false;

        Log.e("EnVOI AUTO", "ENVOI AUTO : Upload failed IMAGE0 PROBLEME");

    }

    private void sucessGesture(){
        Log.e("SUCESS GESTURE" , " SUCCES GESTURE");
            if(getApplicationContext()!=null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor edite = pref.edit();
                Gson gson = new Gson();
                String json = pref.getString("newsWaiting" + user.getId(), null);
                Type type = new TypeToken<ArrayList<News>>() {
                }.getType();
                ArrayList<News> allnews = null;
                if (json != null) {
                    allnews = gson.fromJson(json, type);

                }
                if (allnews != null) {
                    int listSize=allnews.size();
                    allnews.remove(this.news);
                    int newListSize=allnews.size();
                    // Same fallback as in failedGesture: an unmatched removal drops the last entry
                    // so the sent post is not queued twice.
                    if (newListSize>=listSize) {
                        Log.e("EnVOI AUTO", "ENVOI AUTO : SIZE PROBLEME REMOVE LAST");
                        if(allnews.size()>0) {
                            allnews.remove(allnews.size() - 1);
                        }
                    }
                    json = gson.toJson(allnews);
                    edite.putString("newsWaiting" + user.getId(), json);
                    edite.commit();

                }
                // Cleared before the restart is scheduled, so the restarted activity can start the
                // next upload.
                MainActivity.isuploading=false;

                stillwaiting(allnews);
            }else{
                Log.e("EnVOI AUTO" , "ENVOI AUTO : CONTEXT FAILED");
                MainActivity.isuploading=false;


            }


    }

    private void stillwaiting(ArrayList<News> allnews){
        if(allnews==null || allnews.size()<=0) {
            MainActivity.isuploading=false;
        }
        // The restart is posted to the main looper and runs after one second even when the queue
        // is empty.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.forceupdated=true;
                MainActivity.restart();
            }
        },1000);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A stop requested before the work begins skips the run without touching the queue or
        // isuploading.
        if(isStopped()) return;
        Log.e("SERVICE RUNNING", "START UPLOADING");

        RestClient client= Global.getInstance().getRestClient();
        user= Global.getInstance().getUserManager().getCurrentAccount().getUser();
        offsetFromEnd=1;
        // Set before the queue is read; every ending path below clears it again.
        MainActivity.isuploading=true;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = pref.getString("newsWaiting"+user.getId(), null);
        Type type = new TypeToken<ArrayList<News>>(){}.getType();
        ArrayList<News> allnews = null;
        // Starts as an empty list so a missing preference falls through to the else branch that
        // clears isuploading.
        allnews = new ArrayList<News>();
        if(json!=null){
            allnews = gson.fromJson(json, type);
        }
        this.allnews=allnews;
        if(allnews!=null && allnews.size()>0) {
            news = allnews.get(allnews.size() - offsetFromEnd);
            // walk back from the newest entry to the first one not marked as failed
            if(news.isFailed()){
                // The loop reads index size minus offsetFromEnd and then advances. Example: size 3
                // with C failed reads C at offset 1, then B at offset 2 and stops there if B is
                // not failed. If every entry is failed, it ends on index 0 and that entry is used.
                while(allnews.size()-offsetFromEnd>=0){
                    news = allnews.get(allnews.size() - offsetFromEnd);
                    offsetFromEnd++;
                    if(!news.isFailed()){
                        break;
                    }
                }
            }
            ArrayList<String> toUpload=new ArrayList<String>();
            if(news.getPost()!=null && news.getPost().getImages()!=null){
                for(NewsImage newsimage : news.getPost().getImages()) {
                    // Image URLs not starting with "http" are treated as local files that still
                    // need uploading; remote ones are left out of the body.
                    if(!newsimage.getNc1000().getUrl().startsWith("http")) {
                        toUpload.add(newsimage.getNc1000().getUrl());
                    }
                }
            }

            JsonBuilder post= new JsonBuilder("post").put("content", news.getPost().getContent().toString()) ;
            failed=false;
                ArrayList<String> uploaded=new ArrayList<String>();
                if(toUpload.size()>0) {
                    try {
                        // Each image is uploaded with its own call; an exception ends the loop,
                        // sets failed and keeps the post from being sent.
                        for(String link : toUpload) {
                            ArrayList<String> linkToUpload= new ArrayList<String>();
                            linkToUpload.add(link);
                            uploaded.addAll(UploadUtil.uploadImages(getApplicationContext(), linkToUpload));
                        }
                    }catch (Exception e){
                        Log.e("ENVOI IMPOSSIBLE" , "ENVOI DU POST IMPOSSIBLE");
                        failed=true;
                        succed=false;
                    }
                }
                if(uploaded.size()>0){
                    JsonArray array= new JsonArray();
                    for(String id : uploaded){
                        array.add(new JsonPrimitive(id));
                    }
                    post.put("image_ids" , array);
                }
                String docupload=null;
                // Only the first paper is uploaded, and only when the list is non-empty.
                if(news.getPost().getPapers()!=null) {
                    if(news.getPost().getPapers().size()>0) {
                        try {
                            docupload = UploadUtil.uploadDocu(getApplicationContext(), Uri.parse(news.getPost().getPapers().get(0).getUrl()));
                        }catch (Exception e){
                            failed=true;
                            succed=false;

                        }
                        if (docupload != null) {
                            uploaded.add(docupload);

                            // Replacing the builder means the folder body carries title, content
                            // and paper_ids, not the image_ids put above.
                            post = new JsonBuilder("folder")
                                    .put("title", news.getPost().getPapers().get(0).getTitle())
                                    .put("content", news.getPost().getContent());
                            // paper_ids holds the document id, which was added last to uploaded.
                            JsonArray paperArray = new JsonArray();
                            paperArray.add(new JsonPrimitive(docupload));
                            post.put("paper_ids", paperArray);
                        } else {
                            // A null document id counts as a failure even without an exception.
                            failed = true;
                            succed = false;

                        }
                    }
                }
                JsonObject partage =news.getPartage();

                // When sharing data exists, child_ids and section_ids are always sent, as an empty
                // array if absent; guardian_ids only when present.
                if(partage !=null) {
                    JsonArray childs = partage.getAsJsonArray("child_ids");
                    JsonArray section = partage.getAsJsonArray("section_ids");
                    JsonArray guardian = partage.getAsJsonArray("guardian_ids");
                    JsonArray array = new JsonArray();

                    if (childs == null) {
                        post.put("child_ids", array);
                    } else {
                        post.put("child_ids", childs);
                    }
                    if (section == null) {
                        post.put("section_ids", array);
                    } else {
                        post.put("section_ids", section);
                    }
                    if (guardian != null) {
                        post.put("guardian_ids", guardian);
                    }

                }
                JsonObject body=post.toJson();
                Log.e("SENDIND THIS", body.toString());

                // Added after the log line, so the logged body does not show the hidden flag.
                body.addProperty("hidden", false);

                // A failed upload never reaches the server; the post is marked failed in the queue
                // instead.
                if(!failed){
                    // Posts with papers go to postDocument, others to postNews; the choice follows
                    // the paper list, not whether docupload succeeded, which failed already
                    // covers.
                    if(news.getPost().getPapers()!=null && news.getPost().getPapers().size()>0) {
                            client.postDocument(body).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    // A successful HTTP response removes the post from the queue;
                                    // an error code marks it as failed.
                                    answered(response.isSuccessful());

                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    // For documents any transport error, including a timeout,
                                    // marks the post failed.
                                    failed = true;
                                    failedGesture();
                                }
                            });
                    }else{
                        client.postNews(body).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                answered(response.isSuccessful());
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                // For news a timeout is handled like success: the entry leaves the
                                // queue and is not resent.
                                if(t instanceof SocketTimeoutException){
                                    Log.e("TIMEOUT" , "TimeoutException");
                                    succed=true;
                                    sucessGesture();
                                }else {
                                    failed = true;
                                    failedGesture();
                                }
                            }
                        });
                }


                }else{
                    failedGesture();
                }
        }else{
            // An empty queue ends the run at once.
            MainActivity.isuploading=false;

        }
    }

    @Override
    public void setInterruptIfStopped(boolean interruptIfStopped) {
        super.setInterruptIfStopped(interruptIfStopped);
    }

    /**
     * onHandleWork checks this only at entry, so a stop after that does not abort a running
     * upload.
     */
    @Override
    public boolean isStopped() {
        return super.isStopped();
    }

    @Override
    public boolean onStopCurrentWork() {
        return super.onStopCurrentWork();
    }
}
