/*
 * Seeds four director posts into the fake server, signs in as the director and taps each file in
 * the feed. The image opens the viewer with its upload URL, and the document and video go to the
 * download manager. The four-image post opens a photo grid whose download button queues its
 * images. Downloads are read back from Robolectric's ShadowDownloadManager, and finishDownload
 * fakes the completion broadcast so the app's receiver opens the file. served then fetches each
 * URL with the director's credentials to check that the server has it and what content type it
 * sends.
 */
package com.teltetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.ui.activity.ImageViewerActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.PhotosGridActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.http.HttpResponse;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedFilesTest {
    /** Four school posts of the director: one image, four images, a document and a video. */
    @Rule
    public AppSession session = new AppSession(seed -> {
        // The lambda edits the server's seed JSON; the four posts are appended to its news array.
        JsonArray news = seed.getAsJsonArray("news");
        news.add(post(120, "Post", "Our garden this week.", "IMAGE", "garden.png", 1));
        news.add(post(121, "Post", "The garden, season by season.", "IMAGE", "garden.png", 4));
        news.add(post(122, "Folder", "The December menu.", "DOCUMENT", "december-menu.pdf", 1));
        news.add(post(123, "Folder", "Nap time.", "VIDEO", "nap.mp4", 1));
    });

    private static JsonObject post(int id, String type, String content, String fileType, String file, int files) {
        JsonObject post = JsonParser.parseString("{\"owner_id\": 4, \"school_ids\": [10]}").getAsJsonObject();
        post.addProperty("id", id);
        post.addProperty("reference_type", type);
        post.addProperty("content", content);
        // Lower ids get later days, so 120 falls on day 20 and 123 on day 17, and the feed shows
        // 120 first. Only ids from 110 to 130 yield a two-digit day.
        post.addProperty("created_at", "2026-12-" + (140 - id) + "T09:00:00.000Z");
        JsonArray attachments = new JsonArray();
        for (int i = 0; i < files; i++) {
            JsonObject a = new JsonObject();
            // Attachment ids are id*10+i, so post 121's four images get 1210 to 1213 and don't
            // collide with the other posts' ids.
            a.addProperty("id", id * 10 + i);
            a.addProperty("kind", fileType);
            a.addProperty("filename", file);
            a.addProperty("attached", file);
            attachments.add(a);
        }
        post.add("media", attachments);
        return post;
    }

    @Before
    public void newProcess() {
        // Granted before each test, since the downloads below write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public folders such as Download lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    private String served(String url) {
        // The app hands out absolute URLs; removing the server's base URL leaves the relative path
        // that session.call is given.
        HttpResponse<String> file = session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", url.replace(session.server.url(), ""), null);
        assertEquals(200, file.statusCode());
        // A missing Content-Type header becomes an empty string, so the content-type assertions
        // fail rather than throw.
        return file.headers().firstValue("Content-Type").orElse("");
    }

    private static List<String> requested() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        List<String> uris = new java.util.ArrayList<>();
        // Ids are walked from 0, and only ids with a request are collected, until as many URIs as
        // getRequestCount are found; the list comes out in id order.
        for (long id = 0; uris.size() < downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) uris.add(shadowOf(downloads.getRequest(id)).getUri().toString());
        }
        return uris;
    }

    /**
     * The download manager finishes the request at this place and says so; as on a device, the
     * receiver hears it with the screen that registered it. Answers the screen it then opens.
     */
    private static Intent finishDownload(Activity screen, int place) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Starting at -1 makes the first ++id probe id 0. found counts existing requests, and the
        // loop stops on the place-th one counting from 0, so place 0 picks the lowest existing id.
        long id = -1;
        for (int found = -1; found < place; ) {
            if (downloads.getRequest(++id) != null) found++;
        }
        // Marked successful before the broadcast, so a receiver that queries the request sees a
        // finished download.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Each receiver is called directly instead of through a sent broadcast, so the context it
        // gets is the screen rather than the application.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done)) {
            receiver.onReceive(screen, done);
        }
        return AppSession.nextStarted();
    }

    @Test
    public void directorOpensTheFeedsImagesAndDownloadsItsDocumentVideoAndAlbum() {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        assertEquals("Our garden this week.", NewsFeedTest.shownPosts(main).get(0));
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        String uploads = session.server.url() + "uploads/";

        // Child 0 is post 120, the one-image post, so this tap opens the image viewer.
        feed.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent image = AppSession.started(ImageViewerActivity.class);
        assertEquals(uploads + "garden.png", image.getStringExtra("url"));
        // Building the viewer from the captured intent runs its setup with that URL; served then
        // confirms that the server sends the file as a PNG.
        Robolectric.buildActivity(ImageViewerActivity.class, image).setup();
        assertEquals("image/png", served(image.getStringExtra("url")));

        NewsFeedTest.shownPosts(main);
        // Child 2 is post 122, the PDF. Its document view starts a download, and finishing that
        // download opens the file.
        feed.getChildAt(2).findViewById(R.id.documentView).performClick();
        Intent viewer = finishDownload(main, 0);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets a content URI under the app's provider, named after the attachment, not
        // a file path.
        assertEquals("content://com.teltetia.local.provider/downloads/december-menu.pdf", viewer.getDataString());
        NewsFeedTest.shownPosts(main);
        feed.getChildAt(3).findViewById(R.id.downloadic).performClick();
        // The video is requested with an mp4_ prefix on its file name, so nap.mp4 becomes
        // mp4_nap.mp4. Both requests are listed in id order, the PDF first.
        assertEquals(List.of(uploads + "december-menu.pdf", uploads + "mp4_nap.mp4"), requested());
        assertEquals("application/pdf", served(uploads + "december-menu.pdf"));
        // Only the status is checked for the video; served asserts 200.
        served(uploads + "mp4_nap.mp4");

        NewsFeedTest.shownPosts(main);
        // Child 1 is post 121, whose four images open the photo grid.
        feed.getChildAt(1).findViewById(R.id.imageView1).performClick();
        PhotosGridActivity grid = Robolectric.buildActivity(PhotosGridActivity.class, AppSession.started(PhotosGridActivity.class)).setup().get();
        // The grid's image list is read from default shared preferences under photogrid, where the
        // grid URL must appear.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(grid).getString("photogrid", "").contains(uploads + "garden.png"));
        View download = grid.findViewById(R.id.download);
        download.performClick();
        // Two requests came before, and the four images bring the count to 6. The last one, index
        // 5, is garden.png, like all four.
        assertEquals(6, requested().size());
        assertEquals(uploads + "garden.png", requested().get(5));
        // After queuing, the grid's download button is gone.
        assertEquals(View.GONE, download.getVisibility());
    }
}
