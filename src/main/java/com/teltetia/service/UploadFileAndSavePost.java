/*
 * Uploads a user's queued posts to the server one at a time in the background, uploading each
 * post's local images and first document file before the post itself so their server ids can go
 * into the post body. uploadAndSavePostWaiting loads the saved waiting list and picks the newest
 * entry not marked failed. It uploads local images through uploadImages and the paper through
 * uploadFileToServer, then sends the assembled JSON to the news, gallery or document endpoint.
 * uploadFileToServer asks the server for an upload URL and id, then PUTs the bytes through
 * CountingRequestBody, whose sink reports bytes written so the shared static ProgressChange is
 * updated on the main thread. On success the entry is removed from the saved list and another task
 * is started while entries remain; on failure the entry is marked failed and moved to the end of
 * the list.
 */
package com.teltetia.service;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.service.Client.RestClient;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.LocalSaveAccesor;
import com.teltetia.util.NewUploadUtil;
import com.squareup.okhttp.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFileAndSavePost {

    /**
     * Fixed region string sent with every upload-URL request in uploadFileToServer.
     */
    private static final String region = "eu-west-1";

    /**
     * Uploads each path in order and keeps only the ids that came back non-null, so the result can
     * be shorter than the input and no longer lines up with it by index.
     */
    public static ArrayList<String> uploadImages(Context context, List<String> paths) {
        ArrayList<String> ids = new ArrayList<>();
        for (String path : paths) {
            String id = NewUploadUtil.uploadImageToServer(path);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Blocking two-step upload that must run off the main thread, since both network calls use
     * execute. It returns the server id of the stored file, or null if either step fails. The
     * progress holder may be null.
     */
    public static String uploadFileToServer(String documentStringUri, String mimeType, uploadAndSavePostWaiting.ProgressChange progressBar, Context context) {
        File filevaleur = null;
        Uri documentUri = Uri.parse(documentStringUri);
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, documentUri);
        // Fall back to a plain file path when the uri cannot be resolved as a document
        if (documentFile == null || (documentFile != null && documentFile.length() == 0)) {
            filevaleur = new File(documentUri.getPath());
            documentFile = DocumentFile.fromFile(filevaleur);
        }
        // The length is cast to int and reused three times: as content_length in the request, as
        // the Content-Length header, and as the read buffer size. DocumentFile reports 0 when the
        // size is unknown.
        int length = (int) documentFile.length();
        if (mimeType == null) {
            mimeType = documentFile.getType();
        }

        // The server answers this request with JSON holding "id" and "upload_url"; the id is what
        // the caller attaches to the post.
        JsonObject params = new JsonObject();
        params.addProperty("content_type", mimeType);
        params.addProperty("content_length", length);
        params.addProperty("filename", documentFile.getName());
        params.addProperty("region", region);
        Log.e("PARAMS", params.toString());
        //1 GET URL
        Response<JsonObject> r = null;
        try {
            r = Global.getInstance().getRestClient().getUploadURL(params).execute();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Erreur reponse", "Upload URL  Erreur ");

        }
        // r stays null when the request threw, and the body is null for a non-success answer; both
        // paths fall through to return null.
        if (r != null) {
            JsonObject data = r.body();
            if (data != null) {
                String id = data.get("id").getAsString();
                String upload_url = data.get("upload_url").getAsString();
                // 2. upload file
                OkHttpClient client = Global.getInstance().getOkHttpClient();
                RequestBody requestBody = null;
                // filevaleur is set only by the fallback above, so a resolvable content uri always
                // takes this branch and is read fully into memory through the ContentResolver. The
                // else branch streams straight from a local file that exists and is non-empty.
                if (filevaleur == null || !filevaleur.exists() || !(filevaleur.length() > 0)) {
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getContentResolver().openInputStream(documentUri); // You can get an inputStream using any IO API
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    byte[] output = null;
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Sizing the buffer to the known length lets most files be read in one
                        // pass; 8192 is used when the length is 0.
                        byte[] buffer = new byte[length > 0 ? length : 8192];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        output = bos.toByteArray();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    requestBody = RequestBody.create(MediaType.parse(mimeType), output);

                } else {
                    requestBody = RequestBody.create(MediaType.parse(mimeType), filevaleur);

                }

                CountingRequestBody countingRequestBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
                    @Override
                    public void onRequestProgress(final long bytesWritten, final long contentLength) {
                        // Float percentage of the body sent so far. For example, 512 of 2048 bytes
                        // gives 25, so the bar shows 25.
                        final float percentage = 100f * bytesWritten / contentLength;

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only values strictly between 2 and 99 reach the bar, because
                                    // 2 is the starting value set by the task and 99 is set by
                                    // sucessGesture once the post itself is accepted.
                                    if (progressBar != null && percentage > 2 && percentage < 99) {
                                        progressBar.setProgress((int) percentage);
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });

                    }
                });

                // The bytes are PUT to the upload_url the server returned, with the same length
                // and type declared in the first request.
                Request request = new Request.Builder()
                        .addHeader("Content-Length", String.valueOf(length))
                        .addHeader("Content-Type", mimeType)
                        .url(String.valueOf(HttpUrl.parse(upload_url)))
                        .put(countingRequestBody)
                        .build();

                okhttp3.Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // Only an exact 200 counts as success; any other status, including other 2xx
                    // codes, ends in a null return. The finally block closes the response on every
                    // path.
                    if (response.code() == 200) {
                        Log.d("REPONSE 200", " Image Upload SUCCESFUL");
                        return id;
                    } else {
                        Log.e("Erreur reponse", "Image Upload  Erreur ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * AsyncTask that sends one waiting post per run and chains a new instance from sucessGesture
     * while the saved list is not empty. The post request is enqueued rather than executed, so its
     * callback arrives after doInBackground has returned.
     */
    public static class uploadAndSavePostWaiting extends AsyncTask<Void, Void, Void> {
        /**
         * Static, so every chained task reports to the same holder and a listener attached once
         * follows the whole queue.
         */
        public static ProgressChange progress = new ProgressChange();
        News news;
        Context realcontext = Global.getInstance().getContext();
        User user;
        RestClient restClient;
        MainActivity activity;
        Fragment fragment;
        ArrayList<News> allnews;
        /**
         * Position counted back from the end of the waiting list, with 1 meaning the last entry.
         */
        int offsetFromEnd;
        /**
         * succed and failed are public outcome flags; failed is also how a paper-upload failure in
         * doInBackground is handed to onPostExecute.
         */
        public boolean succed;
        public boolean failed;


        public uploadAndSavePostWaiting(Context context, RestClient restClient, User user, MainActivity activity, Fragment fragment) {
            this.restClient = restClient;
            this.user = user;
            this.activity = activity;
            succed = false;
            failed = false;
            this.fragment = fragment;
            // Reset to the starting value on the constructing thread; doInBackground posts the
            // same value again through the main looper.
            progress.setProgress(2);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress.setProgress(2);
                }
            });
            Log.e("IS PLAYING", "IS PLAYING");
            offsetFromEnd = 1;
            MainActivity.isuploading = true;
            // The waiting list is stored per user id, and this run handles exactly one entry from
            // it.
            allnews = LocalSaveAccesor.getNewswaiting(realcontext, user.getId());
            if (allnews != null && allnews.size() > 0) {
                // offsetFromEnd counts back from the end of the list, with 1 meaning the last entry.
                news = allnews.get(allnews.size() - offsetFromEnd);
                // Walk back from the newest entry, skipping news already marked as failed
                if (news.isFailed()) {
                    // Trace for [A ok, B failed, C failed]: offset 1 reads C, offset 2 reads C
                    // again, offset 3 reads B, offset 4 reads A and stops because A is not failed.
                    // If every entry is failed, the loop ends on the first entry, which is still
                    // failed.
                    while ((allnews.size() - offsetFromEnd) >= 0) {
                        news = allnews.get(allnews.size() - offsetFromEnd);
                        offsetFromEnd++;
                        if (news.isFailed() == false) {
                            break;
                        }
                    }
                }
                // Every entry is failed, so nothing is sent and the uploading flag is cleared.
                if (news.isFailed()) {
                    MainActivity.isuploading = false;
                    return null;
                }
                JsonBuilder builder;
                // Galleries carry a title as well as content; anything else is built as a plain
                // post.
                if (news.getReferenceType() != null && news.getReferenceType().equals("gallery")) {
                    builder = new JsonBuilder("gallery").put("content", news.getPost().getContent()).put("title", news.getPost().getTitle());
                } else {
                    builder = new JsonBuilder("post").put("content", news.getPost().getContent().toString());
                }

                // stopcause blocks the final request once the paper upload has failed.
                boolean stopcause = false;
                ArrayList<String> ids = new ArrayList<>();
                if (news.getPost() != null && news.getPost().getImages() != null) {
                    int position = 1;
                    for (NewsImage newsImage : news.getPost().getImages()) {
                        // imagesDone is the number of images done before this one. With 4 images, the
                        // third one shows 2*100/4 = 50, and the first shows the starting value of
                        // 2.
                        int imagesDone = position - 1;
                        // setProgress calls its listener on the caller's thread, so the update is
                        // posted to run the listener on the main thread.
                        Handler mainHandler1 = new Handler(Looper.getMainLooper());
                        mainHandler1.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imagesDone == 0) {
                                    progress.setProgress(2);

                                } else {
                                    progress.setProgress((imagesDone * 100) / news.getPost().getImages().size());
                                }
                            }
                        });
                        ArrayList<String> paths = new ArrayList();
                        ArrayList<String> uploadedIds = new ArrayList<>();
                        // Only images whose URL does not start with "http" are uploaded. Those
                        // already on the server leave paths empty, get no id here, and are logged
                        // as invalid.
                        if (newsImage.getNc1000().getUrl().startsWith("http") == false) {
                            paths.add(newsImage.getNc1000().getUrl());
                        }
                        if (paths.size() > 0) {
                            uploadedIds = uploadImages(realcontext, paths);
                        }
                        // Exactly one id is expected for the single path; an image whose upload
                        // returned nothing is left out of the post.
                        if (uploadedIds != null && uploadedIds.size() == 1 && uploadedIds.get(0) != null) {
                            if (news.getReferenceType() != null && news.getReferenceType().equals("gallery")) {
                                ids.addAll(uploadedIds);
                            } else {
                                // For posts each new id is inserted at the front, so images X, Y,
                                // Z end up as [Z, Y, X]. Galleries keep upload order.
                                ids.addAll(0, uploadedIds);
                            }
                        } else {
                            Log.e("IMAGE INVALIDE", "IMAGE INVALIDE : position " + position);
                        }
                        Log.e("NOMBRE RESTANT : ", position + " / " + news.getPost().getImages().size());
                        position++;
                    }
                }
                if (ids.size() > 0) {
                    JsonArray imageIds = new JsonArray();
                    for (String id : ids) {
                        imageIds.add(new JsonPrimitive(id));
                    }
                    builder.put("image_ids", imageIds);
                }


                // Only the first paper is uploaded. Its progress goes to the shared holder through
                // the counting body.
                if (news.getPost().getPapers() != null && news.getPost().getPapers().size() > 0) {
                    String paperId = null;
                    try {
                        paperId = uploadFileToServer(news.getPost().getPapers().get(0).getUrl(), null, progress, realcontext);
                    } catch (Exception e) {
                        stopcause = true;
                        failed = true;
                        succed = false;
                    }
                    if (paperId != null) {
                        ids.add(paperId);
                        // A successful paper replaces the whole builder with a folder body, so the
                        // gallery or post fields and any image_ids put above are not sent.
                        builder = new JsonBuilder("folder").put("title", news.getPost().getPapers().get(0).getTitle()).put("content", news.getPost().getContent());
                        // paper_ids is added only when the paper id is the sole entry in ids,
                        // meaning no image ids were collected for this post.
                        if (ids.size() == 1) {
                            JsonArray paperIds = new JsonArray();
                            for (String id : ids) {
                                if (id != null) {
                                    paperIds.add(new JsonPrimitive(id));
                                    builder.put("paper_ids", paperIds);
                                    break;
                                }
                            }
                        }
                    } else {
                        stopcause = true;
                        failed = true;
                        succed = false;
                    }
                }
                // Sharing targets: child_ids and section_ids default to empty arrays when absent,
                // since Gson's getAsJsonArray returns null for a missing member. guardian_ids is
                // sent only when present.
                JsonObject partage = news.getPartage();
                if (partage != null) {
                    JsonArray childIds = partage.getAsJsonArray("child_ids");
                    JsonArray sectionIds = partage.getAsJsonArray("section_ids");
                    JsonArray guardianIds = partage.getAsJsonArray("guardian_ids");
                    JsonArray none = new JsonArray();
                    if (childIds == null) {
                        builder.put("child_ids", none);
                    } else {
                        builder.put("child_ids", childIds);
                    }
                    if (sectionIds == null) {
                        builder.put("section_ids", none);
                    } else {
                        builder.put("section_ids", sectionIds);
                    }
                    if (guardianIds != null) {
                        builder.put("guardian_ids", guardianIds);
                    }
                }

                JsonObject json = builder.toJson();
                Log.e("SENDIND THIS", json.toString());
                // Added after the log line, so the logged JSON does not show "hidden".
                json.addProperty("hidden", false);
                Call<JsonElement> call;
                // Success removes the entry and may chain the next upload; an error status or
                // network failure marks the entry failed.
                Callback<JsonElement> callback1 = new Callback<JsonElement>() {
                    @Override

                    public void onResponse(Call<JsonElement> call1, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            sucessGesture();
                            succed = true;
                        } else {
                            failed = true;
                            failedGesture();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call1, Throwable t) {
                        failed = true;
                        failedGesture();
                    }

                };
                // Posts with a paper go to the document endpoint, galleries to createGallery,
                // everything else to postNews. When stopcause is set nothing is sent and
                // onPostExecute handles the failure.
                if (!stopcause) {
                    if (news.getPost().getPapers() != null && news.getPost().getPapers().size() > 0) {
                        call = restClient.postDocument(json);
                        call.enqueue(callback1);
                    } else {
                        if (news.getReferenceType() != null && news.getReferenceType().equals("gallery")) {
                            call = restClient.createGallery(json);
                            call.enqueue(callback1);
                        } else {
                            call = restClient.postNews(json);
                            call.enqueue(callback1);
                        }
                    }
                }
            } else {
                MainActivity.isuploading = false;
            }

            return null;
        }

        /**
         * Marks the current entry failed and moves it to the end of the saved list, where the
         * walk-back in doInBackground skips it on later runs. The screen is then restarted.
         */
        private void failedGesture() {
            MainActivity.isuploading = false;
            Log.e("FAILED", "FAILED");
            if (realcontext != null) {
                ArrayList<News> allnews = LocalSaveAccesor.getNewswaiting(realcontext, user.getId());
                if (allnews != null) {
                    int oldsize = allnews.size();
                    // remove(Object) matches by equals. If nothing was removed, the last entry is
                    // dropped instead, so the failed copy appended below replaces it rather than
                    // duplicating it.
                    allnews.remove(news);
                    news.setFailed(true);
                    int newsize = allnews.size();
                    if (newsize >= oldsize) {
                        if (newsize > 0) {
                            allnews.remove(newsize - 1);
                        }
                    }
                }
                if (news != null) {
                    allnews.add(news);
                }
                // The saved list is rewritten so the failed state survives later loads.
                LocalSaveAccesor.setNewsWaitingList(realcontext, user.getId(), allnews);
            }
            MainActivity.forceupdated = true;
            MainActivity.isuploading = false;
            Handler handler = new Handler(Looper.getMainLooper());
            // The restart is delayed by 200 ms on the main looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.forceupdated = true;
                    MainActivity.restart(activity, fragment, true);
                }
            }, 200);
            Log.e("EnVOI AUTO", "ENVOI AUTO : Upload failed IMAGE0 PROBLEME");

        }

        /**
         * Sets the bar to 99, removes the sent entry from the saved list with the same
         * remove-or-drop-last fallback as failedGesture, then hands the remaining list to
         * stillwaiting.
         */
        private void sucessGesture() {
            MainActivity.isuploading = false;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress.setProgress(99);
                }
            });
            // realcontext is fetched again from Global in case it was null when the task was
            // built.
            if (realcontext == null) {
                realcontext = Global.getInstance().getContext();
            }
            if (realcontext != null) {
                ArrayList<News> allnews = LocalSaveAccesor.getNewswaiting(realcontext, user.getId());
                if (allnews != null) {
                    int oldsize = allnews.size();
                    allnews.remove(news);
                    if (allnews.size() >= oldsize) {
                        Log.e("EnVOI AUTO", "ENVOI AUTO : SIZE PROBLEME REMOVE LAST");
                        if (allnews.size() > 0) {
                            allnews.remove(allnews.size() - 1);
                        }
                    }
                    LocalSaveAccesor.setNewsWaitingList(realcontext, user.getId(), allnews);
                }
                MainActivity.isuploading = false;
                stillwaiting(allnews);
            } else {
                Log.e("EnVOI AUTO", "ENVOI AUTO : CONTEXT FAILED");
                MainActivity.isuploading = false;
            }

        }

        /**
         * Starts another task while entries remain, which keeps uploading until the list is empty
         * or holds only failed entries. It also schedules a screen restart after 200 ms and a
         * local notification after 2 s.
         */
        private void stillwaiting(ArrayList<News> allnews) {
            if (allnews != null && allnews.size() > 0) {
                MainActivity.isuploading = true;
                uploadAndSavePostWaiting up = new uploadAndSavePostWaiting(realcontext, restClient, user, activity, fragment);
                up.execute();
            } else {
                MainActivity.isuploading = false;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.forceupdated = true;
                    MainActivity.restart(activity, fragment, true);
                }
            }, 200);

            // Handler() binds to the looper of the calling thread, so this must run on a thread
            // that has one.
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Teachers get the moderated notification text; other users get one of two
                    // bodies chosen by an app flag from Global.
                    if (Global.getInstance().getUserManager().getCurrentAccount().getUser() != null && realcontext != null) {
                        if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher() == true) {
                            NotifInstanceIDService.offlineNotificationModerated(realcontext, realcontext.getResources().getString(R.string.upload_notification_header_moderated) + MainActivity.getEmojiByUnicode(0x1f4e6) + MainActivity.getEmojiByUnicode(0x1F603), realcontext.getString(R.string.upload_notification_body_moderated));
                        } else {
                            if (Global.getInstance().isFamilizzApp()) {
                                NotifInstanceIDService.offlineNotification(realcontext, realcontext.getResources().getString(R.string.upload_notification_header) + MainActivity.getEmojiByUnicode(0x1f389), realcontext.getString(R.string.upload_notification_body));
                            } else {
                                NotifInstanceIDService.offlineNotification(realcontext, realcontext.getResources().getString(R.string.upload_notification_header) + MainActivity.getEmojiByUnicode(0x1f389), realcontext.getString(R.string.upload_notification_body_familizz));

                            }
                        }
                    }
                }
            }, 2000);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (failed) {
                failed = false;
                failedGesture();
            }
        }

        /**
         * Holds the current progress value plus a single listener. Setting a new listener replaces
         * the old one.
         */
        public static class ProgressChange {
            private ProgressChange.ChangeListener listener;
            private Integer progress = 0;

            public Integer getProgress() {
                return progress;
            }

            /**
             * Notifies the listener right away on the calling thread, which is why callers post to
             * the main looper first.
             */
            public void setProgress(Integer progress) {
                this.progress = progress;
                if (this.listener != null) {
                    listener.onChange();
                }
            }

            public ProgressChange.ChangeListener getListener() {
                return listener;
            }

            public void setListener(ProgressChange.ChangeListener listener) {
                this.listener = listener;
            }

            public interface ChangeListener {
                public void onChange();
            }
        }
    }


    /**
     * Wraps another RequestBody and reports cumulative bytes as they are written, without changing
     * type, length or content.
     */
    public static class CountingRequestBody extends RequestBody {

        public interface Listener {
            void onRequestProgress(long bytesWritten, long contentLength);
        }

        protected RequestBody delegate;
        protected UploadFileAndSavePost.CountingRequestBody.Listener listener;

        public CountingRequestBody(RequestBody delegate, UploadFileAndSavePost.CountingRequestBody.Listener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            // An IOException is reported as length 0; the progress callback divides by this value,
            // and the 2 to 99 gate in uploadFileToServer filters the result.
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected CountingSink countingSink;

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new counting sink is made on each write, so a repeated write of the body counts
            // from zero again.
            countingSink = new CountingSink(sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);

            delegate.writeTo(bufferedSink);

            // Flushing pushes the last buffered bytes through the counting sink before returning,
            // so the final progress report and the tail of the body are not left in the buffer.
            bufferedSink.flush();
        }

        /**
         * Forwards writes to the real sink and adds each chunk's size to a running total.
         */
        protected final class CountingSink extends ForwardingSink {

            private long bytesWritten = 0;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The total is reported after each chunk. A 10000-byte body written as 8192 and
                // 1808 bytes reports 8192/10000, then 10000/10000.
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, contentLength());
            }
        }

    }

    /**
     * Returns the MIME type for a uri, or null when none can be found. content uris ask the
     * ContentResolver; others map the file extension, for example a path ending in .pdf gives
     * application/pdf.
     */
    public static String getFileType(Context context, Uri uri) {
        String mime = null;
        String dest = null;
        try {
            // The decoded string is used only to check the scheme and find the extension; the
            // ContentResolver still gets the original uri.
            dest = URLDecoder.decode(uri.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (dest != null) {
            if (dest.startsWith("content://")) {
                mime = context.getContentResolver().getType(uri);
            } else {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(dest));
            }
        }
        return mime;
    }
}
