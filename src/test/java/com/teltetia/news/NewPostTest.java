/*
 * Drives the new-post screen end to end against the fake server. The NEWS tab's button opens it,
 * pickers are answered with files in the app's cache, and the screen's result goes back to the
 * main screen, which queues and sends the post. firstShown waits until the signed-in user's local
 * waiting queue is empty and the feed's first row is a real post rather than a progress card. The
 * tests then check that row, the news read back through NewsFeedRepository and the bytes the
 * backend serves. Other tests cover drafts, album rules, editing, deleting, moderation and server
 * refusals for other users.
 */
package com.teltetia.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.data.model.news.Attachment;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedRepository;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject;
import com.teltetia.ui.activity.kotlintransition.sharings.SharingActivity;
import com.teltetia.util.LocalSaveAccesor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    @Rule
    public AppSession session = new AppSession();


    /** Writes a post from the NEWS tab's button and hands the screen's result back to the feed. */
    static void post(MainActivity_ main, String text) {
        NewPostActivity screen = open(main);
        ((EditText) screen.findViewById(R.id.contentEditText)).setText(text);
        submit(main, screen);
    }

    /** The new-post screen the NEWS tab's button opens, the device's storage and camera allowed. */
    static NewPostActivity open(MainActivity_ main) {
        // Storage and camera are granted before the screen opens, so the pickers below are used
        // with those permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        NewsFeedTest.shownPosts(main);
        main.findViewById(R.id.communAction).performClick();
        // The tap only records an intent; building and setting up the activity from it gives the
        // test the real screen.
        return Robolectric.buildActivity(NewPostActivity.class, AppSession.started(NewPostActivity.class)).setup().get();
    }

    /** Taps send and hands the screen's result back to the feed, which queues and sends the post. */
    static void submit(MainActivity_ main, NewPostActivity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // Send is a menu item, so it is clicked through the shadow, not as a view.
        shadow.clickMenuItem(R.id.submit);
        // The screen must finish with RESULT_OK before its result is forwarded; the album test
        // shows it staying open when its checks fail.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The main screen receives the result against the screen's own intent, as if the screen
        // had returned to it.
        shadowOf(main).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Taps the button, then answers the picker it opened, whose intent it returns, as the device's picker would: with these files. */
    static Intent pick(NewPostActivity screen, int button, File... files) {
        screen.findViewById(button).performClick();
        // The videos button first shows a source dialog; choosing gallery leads to the picker.
        if (button == R.id.videos) ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent();
        // An ACTION_GET_CONTENT picker returns one Uri in its data, so only the first file is
        // used. Any other picker gets every path in the SELECTED_PHOTOS list extra.
        if (Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction())) {
            result.setData(Uri.fromFile(files[0]));
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (File f : files) paths.add(f.getPath());
            result.putStringArrayListExtra("SELECTED_PHOTOS", paths);
        }
        // The result is sent against the picker's own intent, so the screen matches it to the
        // request it made.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Returning the picker intent lets a test check what was asked of the picker, such as its
        // MIME types.
        return picker.intent;
    }

    /** A file in the app's cache, as the picker copies one there. */
    static File file(String name, byte[] bytes) throws Exception {
        // nanoTime gives each file its own folder, so picking a.jpg twice never overwrites the
        // first while the shown name stays a.jpg.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + System.nanoTime() + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    static File photo(String name) throws Exception {
        // A blank 64 by 48 RGB image encoded as a real JPEG, so code that decodes or uploads it
        // gets valid image data.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return file(name, out.toByteArray());
    }

    /** The feed's first item once the queue is sent (its progress card gone), laid out. */
    static View firstShown(MainActivity_ main, int views) {
        // The queue is keyed by the current account's user id, so this works for whoever is signed
        // in.
        AppSession.waitFor(() -> LocalSaveAccesor.getNewswaiting(main, Global.getInstance().getUserManager()
                .getCurrentAccount().getUser().getId()).isEmpty());
        // Idling the main looper for 300 ms runs the delayed tasks queued after the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // views counts the seeded posts plus the new ones, for example 5 after one post on a
        // four-post feed. A first child that still has uploadtitle is the progress card, not the
        // post.
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == views && feed.getChildAt(0).findViewById(R.id.uploadtitle) == null);
        return feed.getChildAt(0);
    }

    /** What the backend serves at a URL it gave out. */
    HttpResponse<String> served(String url) {
        // Only the path of the given URL is kept, with host and query dropped, and it is fetched
        // with the director's credentials.
        return session.call("marc.dubois@example.test", "Marc-Director-2024!", "GET", URI.create(url).getPath(), null);
    }

    @Test
    public void directorPostsToTheWholeSchool() {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        post(main, "Photo day is on Monday.");

        // The director's queue is keyed by user id 4.
        AppSession.waitFor(() -> LocalSaveAccesor.getNewswaiting(main, "4").isEmpty());
        // Four seeded posts plus the new one.
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 5);
        assertEquals("Photo day is on Monday.", NewsFeedTest.shownPosts(main).get(0));
    }

    @Test
    public void directorPostsPhotosFromThePickerAndIsNotifiedWhenSent() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewPostActivity screen = open(main);
        pick(screen, R.id.photo, photo("garden.jpg"), photo("swing.jpg"));
        Bundle state = new Bundle();
        // Saving the state and rebuilding the screen from it checks that the picked photos survive
        // the screen being recreated.
        screen.onSaveInstanceState(state);
        screen = Robolectric.buildActivity(NewPostActivity.class, screen.getIntent()).setup(state).get();
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("The new swings are in.");
        submit(main, screen);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Layout gives the feed its children, so the progress card can be read before the upload
        // ends.
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 20000);
        TextView progress = feed.getChildAt(0).findViewById(R.id.uploadtitle);
        assertTrue(progress.getText().toString().startsWith(main.getString(R.string.upload_in_progress)));

        View first = firstShown(main, 5);
        assertEquals("2 " + main.getString(R.string.photos_added), ((TextView) first.findViewById(R.id.photosAdded)).getText().toString());
        // Read back for school 10, page 0, where the new post is first.
        List<Attachment> images = new NewsFeedRepository().getNews("10", 0).getNewsList().get(0).getAttachments();
        assertEquals(2, images.size());
        // prefix_url plus attached is the full URL, and the JPEG must come back as image/jpeg.
        assertEquals("image/jpeg", served(images.get(0).prefix_url + images.get(0).attached).headers().firstValue("Content-Type").get());

        // Three seconds of looper time let the sent notification be posted before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification sent = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(shadowOf(sent).getContentTitle().toString().startsWith(main.getString(R.string.upload_notification_header)));
    }

    @Test
    public void directorPostsAnAlbumToOneSectionChosenInTheSharingScreen() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewPostActivity screen = open(main);
        pick(screen, R.id.album, photo("a.jpg"), photo("b.jpg"));
        ((EditText) screen.findViewById(R.id.albumtitle)).setText("Autumn walk");

        // The sharing bar opens the audience screen for a result, and that screen is built from
        // the intent so the test can answer it.
        screen.findViewById(R.id.sharedListBar).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, open.intent).setup().get();
        RecyclerView rows = sharing.findViewById(R.id.recyclerview);
        // The audience list loads its 10 rows from the server before any row is tapped.
        AppSession.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A 20000-pixel height makes every row a child, so Babies can be found by its name.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.nameField);
            // Rows without a nameField view are skipped.
            if (name != null && "Babies".equals(name.getText().toString())) rows.getChildAt(i).performClick();
        }
        // A short idle runs the click's posted work before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(sharing).clickMenuItem(R.id.confirm);
        // The sharing screen's result goes back to the new-post screen against the intent that
        // opened it.
        shadowOf(screen).receiveResult(open.intent, shadowOf(sharing).getResultCode(), shadowOf(sharing).getResultIntent());
        submit(main, screen);

        View first = firstShown(main, 5);
        assertEquals("Autumn walk", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Two picked photos give Album / 2 followed by the photos string.
        assertEquals("Album / 2 " + main.getString(R.string.photos), ((TextView) first.findViewById(R.id.details)).getText().toString());
        NewsObject album = new NewsFeedRepository().getNews("10", 0).getNewsList().get(0);
        // Choosing only Babies leaves a single section id, 20, on the album.
        assertEquals(List.of(20), album.getSharings().sectionIds);
        assertEquals("Autumn walk", new NewsFeedRepository().getNews("10", 0).getNewsList().get(0).getReference().title);
    }

    @Test
    public void directorPostsADocumentThenAVideo() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewPostActivity screen = open(main);
        String pdf = "%PDF-1.4 December menu";
        // The file holds a short ASCII text that the server must give back byte for byte.
        Intent picker = pick(screen, R.id.doc, file("menu.pdf", pdf.getBytes(StandardCharsets.US_ASCII)));
        // The document picker asks for PDF and audio types, in this order.
        assertArrayEquals(new String[]{"application/pdf", "audio/*"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        ((EditText) screen.findViewById(R.id.title)).setText("December menu");
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("Here is the menu.");
        submit(main, screen);
        View first = firstShown(main, 5);
        // The feed row shows the picked file's name, menu.pdf, not the title typed above.
        assertEquals("menu.pdf", ((TextView) first.findViewById(R.id.tvDocumentName)).getText().toString());
        Attachment paper = new NewsFeedRepository().getNews("10", 0).getNewsList().get(0).getAttachments().get(0);
        assertEquals(pdf, served(paper.prefix_url + paper.attached).body());

        // A second post is opened from the same main screen after the first one is sent.
        screen = open(main);
        String mp4 = "....ftypmp42 a short clip";
        pick(screen, R.id.videos, file("clip.mp4", mp4.getBytes(StandardCharsets.US_ASCII)));
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("The choir sang.");
        submit(main, screen);
        first = firstShown(main, 6);
        assertNotNull(first.findViewById(R.id.videoLayout));
        Attachment video = new NewsFeedRepository().getNews("10", 0).getNewsList().get(0).getAttachments().get(0);
        assertEquals("VIDEO", video.attachment_type);
        // Videos are served as mp4_ plus the attached name up to its first dot plus .mp4, so an
        // attached abc.mov is fetched as mp4_abc.mp4.
        assertEquals(mp4, served(video.prefix_url + "mp4_" + video.attached.split("\\.")[0] + ".mp4").body());
    }

    @Test
    public void anAlbumNeedsATitleAndTwoPhotos() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewPostActivity screen = open(main);
        // With one photo and no title, the title check fires first and the photo count second.
        pick(screen, R.id.album, photo("a.jpg"));
        shadowOf(screen).clickMenuItem(R.id.submit);
        assertEquals("Vous devez ajouter un titre à votre album", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.albumtitle)).setText("Autumn walk");
        shadowOf(screen).clickMenuItem(R.id.submit);
        assertEquals("Vous devez ajouter au moins 2 images", ShadowToast.getTextOfLatestToast());
        // The screen stays open, and nothing was queued for user 4.
        assertFalse(screen.isFinishing());
        assertTrue(LocalSaveAccesor.getNewswaiting(main, "4").isEmpty());
    }

    @Test
    public void uploadsAndAudiencesStayWithTheirOwner() {
        String sophie = "sophie.leroy@example.test", sophiePassword = "Sophie-Teacher-2024!";
        // Sophie is refused the audience of section 22, and the parent is refused school 10's.
        assertEquals(403, session.call(sophie, sophiePassword, "GET", "/api/scope/user/sections-with-children?sectionIds[]=22", null).statusCode());
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET",
                "/api/scope/user/sections-with-children?schoolIds[]=10", null).statusCode());

        // The director registers a 3-byte PDF and gets back an upload URL.
        JsonObject paper = JsonParser.parseString(session.call("marc.dubois@example.test", "Marc-Director-2024!", "POST", "/papers.json",
                "{\"content_type\":\"application/pdf\",\"content_length\":3,\"filename\":\"a.pdf\"}").body()).getAsJsonObject();
        String uploadUrl = paper.get("upload_url").getAsString();
        // A PUT to that URL with a made-up signature is refused when another user sends it.
        assertEquals(403, session.call(sophie, sophiePassword, "PUT", URI.create(uploadUrl).getPath() + "?signature=forged", "abc").statusCode());
        String folder = "{\"folder\":{\"title\":\"Menu\",\"paper_ids\":[" + paper.get("id") + "]}}";
        // No bytes were ever uploaded for the paper, and a folder naming it gets 422 from the
        // director and from Sophie alike.
        assertEquals(422, session.call("marc.dubois@example.test", "Marc-Director-2024!", "POST", "/folders", folder).statusCode());
        assertEquals(422, session.call(sophie, sophiePassword, "POST", "/folders", folder).statusCode());
    }

    @Test
    public void aDraftIsKeptWhenSavedAndGoneWhenDiscarded() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewPostActivity screen = open(main);
        File swing = photo("swing.jpg");
        pick(screen, R.id.photo, swing);
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("Half-written news");
        // Back raises the draft dialog; save keeps the draft and closes the screen.
        screen.onBackPressed();
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());

        screen = open(main);
        // Reopening restores the text and the one picked photo.
        assertEquals("Half-written news", ((EditText) screen.findViewById(R.id.contentEditText)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        screen.onBackPressed();
        // Delete discards the draft, so the next screen opens empty.
        screen.findViewById(R.id.delete).performClick();

        screen = open(main);
        assertEquals("", ((EditText) screen.findViewById(R.id.contentEditText)).getText().toString());
    }

    @Test
    public void directorEditsHisPostFromItsMenu() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        NewsFeedTest.shownPosts(main);
        // Child 3 is the seeded post that begins Welcome back, and its menu offers modify.
        feed.getChildAt(3).findViewById(R.id.menuButton).performClick();
        // The popup is read from the application's shadow, which records the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_modify).performClick();
        Intent edit = AppSession.started(NewPostActivity.class);
        NewPostActivity screen = Robolectric.buildActivity(NewPostActivity.class, edit).setup().get();
        EditText content = screen.findViewById(R.id.contentEditText);
        // The post's current content arrives in the editor asynchronously, so the test waits for
        // it.
        AppSession.waitFor(() -> content.getText().toString().startsWith("Welcome back"));
        content.setText("Welcome back! The garden opens on Monday.");
        shadowOf(screen).clickMenuItem(R.id.submit);

        AppSession.waitFor(screen::isFinishing);
        assertEquals("Welcome back! The garden opens on Monday.",
                new NewsFeedRepository().getNews("10", 0).getNewsList().get(3).getReference().content);
        // Sophie gets 403 both reading and updating post 100.
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "/news/100", null).statusCode());
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "PUT", "/posts/100",
                "{\"post\":{\"content\":\"Mine now\"}}").statusCode());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A second editor is built from the same intent. Its photo is deleted before sending, so
        // the upload fails, the failure alert shows and the screen stays open.
        NewPostActivity again = Robolectric.buildActivity(NewPostActivity.class, edit).setup().get();
        AppSession.waitFor(() -> ((EditText) again.findViewById(R.id.contentEditText)).getText().length() > 0);
        File gone = photo("gone.jpg");
        pick(again, R.id.photo, gone);
        assertTrue(gone.delete());
        shadowOf(again).clickMenuItem(R.id.submit);
        AppSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && again.getString(R.string.upload_images_failed)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aModeratedTeachersPostWaitsOutOfTheFeed() {
        MainActivity_ main = NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        post(main, "Pyjama party on Friday.");

        // Sophie's queue is keyed by user id 3. Once it is empty the post has been sent, but
        // because it is moderated the feed keeps the 4 seeded posts.
        AppSession.waitFor(() -> LocalSaveAccesor.getNewswaiting(main, "3").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 4);
        assertFalse(NewsFeedTest.shownPosts(main).contains("Pyjama party on Friday."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification waits = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.upload_notification_body_moderated), shadowOf(waits).getContentText().toString());
    }

    @Test
    public void directorDeletesAPostFromItsMenuButAModeratedTeacherMayNot() throws Exception {
        MainActivity_ main = NewsFeedTest.mainScreen("marc.dubois@example.test", "Marc-Director-2024!");
        NewsFeedTest.shownPosts(main);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.menuButton).performClick();
        // The popup's delete asks for confirmation, and the positive button confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppSession.waitFor(() -> NewsFeedTest.shownPosts(main).size() == 3);
        assertFalse(NewsFeedTest.shownPosts(main).contains("Lina took her first steps today."));
        // The server lists 3 posts for school 10 as well.
        assertEquals(3, new NewsFeedRepository().getNews("10", 0).getNewsList().size());

        NewsFeedTest.mainScreen("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        // After Sophie signs in, the repository's delete of post 100 returns -1.
        assertEquals(-1, new NewsFeedRepository().deletePost(100, 0));
    }
}
