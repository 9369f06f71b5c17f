/*
 * Robolectric tests for the family tab and the letters a guardian sends from it, a postal card and
 * a video card, checked on screen and also through the API as seen by the receiving staff. Setup
 * resets the static menu section, records the terms approval through the API and grants the
 * storage, camera and audio permissions. Helpers open the tab, wait on the static current
 * fragment, open the tab's pop-up menu, create cards through the API, and feed a finished
 * recording into the camera view by reflection. After a letter is sent the app starts a new main
 * screen whose intent carries the POST_CARD section, so those tests destroy the old screen and
 * build the new one from that intent.
 */
package com.teltetia.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.filters.SepiaFilter;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.global.UserManager;
import com.teltetia.ui.activity.ImageEditionActivity;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.VideoViewerActivity;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedActivity;
import com.teltetia.ui.activity.postalCard.CPPreview;
import com.teltetia.ui.activity.postalCard.CPVideoActivity;
import com.teltetia.ui.activity.postalCard.CPViewActivity;
import com.teltetia.ui.activity.postalCard.NewCPActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The family tab and the letters sent from it: a postal card, a video card. */
@RunWith(RobolectricTestRunner.class)
public class RelativesFragmentTest {
    /**
     * Guardian account whose child, id 32, takes letters; every card these tests create is sent
     * from this account.
     */
    static final String PAUL = "paul.bernard@example.test";
    static final String PAUL_PASSWORD = "Paul-Parent-2024!";
    /**
     * Coordinator account on the staff side, which may read, react to and mark private cards for
     * child 32.
     */
    static final String NADIA = "nadia.roux@example.test";
    static final String NADIA_PASSWORD = "Nadia-Coordinator-2024!";

    @Rule
    public AppSession session = new AppSession();

    /** A new process (Robolectric keeps one JVM): the main screen opens on its first section. */
    @Before
    public void paulHasAcceptedTheTermsAndTheAppItsPermissions() {
        MainActivity.currentMenuSection = null;
        // The approval is posted before any main screen is built, so it is already on record when
        // the guardian signs in.
        session.call(PAUL, PAUL_PASSWORD, "POST", "/terms_and_conditions_approved", "{}");
        // Grants go on the shadow application and hold for every later permission check in the
        // same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Paul's main screen on the family tab (the second of his bar, as his child has letters). */
    static ActivityController<MainActivity_> familyTab() {
        // The bar child at index 1 is the second tab, which this account shows as the family tab.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, AppSession.signedInIntent(PAUL, PAUL_PASSWORD)).setup();
        CommonTabLayout bar = main.get().findViewById(R.id.navigationBar);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        shown(main.get(), RelativesFragment_.class);
        return main;
    }

    /** Waits for this main screen to show its fragment of this class. */
    static void shown(MainActivity_ main, Class<?> tab) {
        // The activity check matters because currentFragment is static and can still point at a
        // fragment of an earlier, destroyed main screen.
        AppSession.waitFor(() -> tab.isInstance(MainActivity.currentFragment) && MainActivity.currentFragment.getActivity() == main
                && MainActivity.currentFragment.getView() != null);
    }

    /** The main screen's button opens the tab's menu; then its button of this id. */
    static void tapInMenu(MainActivity_ main, int button) {
        main.findViewById(R.id.communAction).performClick();
        // Advancing the main looper 200 ms lets the menu's opening run before its button is looked
        // up, and the button is found in the current fragment's view, not in the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MainActivity.currentFragment.getView().findViewById(button).performClick();
    }

    /**
     * Reads from whatever fragment is current, so it is called only after shown has confirmed the
     * family tab.
     */
    static RecyclerView cardList() {
        return MainActivity.currentFragment.getView().findViewById(R.id.recyclerView);
    }

    /** A card Paul sends to Emma from another device: its image, then the card; its id. */
    String sendCard(String text, boolean isPrivate) {
        // The image is uploaded first and its id is sent as a plain string in image_ids. For
        // example, sendCard("Hi", true) posts content "Hi", that image id, child_ids ["32"] and
        // privacy 1, and returns the top-level id of the created card.
        String image = JsonParser.parseString(session.call(PAUL, PAUL_PASSWORD, "POST", "/images", "jpeg bytes").body())
                .getAsJsonObject().getAsJsonObject("image").get("id").getAsString();
        String card = "{\"postal_card\":{\"content\":\"" + text + "\",\"image_ids\":\"" + image + "\",\"child_ids\":[\"32\"]"
                + (isPrivate ? ",\"privacy\":1" : "") + "}}";
        return JsonParser.parseString(session.call(PAUL, PAUL_PASSWORD, "POST", "/postal_cards", card).body()).getAsJsonObject().get("id").getAsString();
    }

    /** What a sent letter opens, after its success toast has shown. */
    static Intent backToTheTab() {
        // A one-element array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] back = new Intent[1];
        AppSession.waitFor(() -> {
            // Each poll moves the main looper clock on by half a second, so delayed posts such as
            // the one after the toast get to run before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (back[0] = AppSession.started(MainActivity_.class)) != null;
        });
        // The new main screen must open on the postal card section, which is what lands on the
        // family tab.
        assertEquals(MainActivity.MenuSection.POST_CARD, back[0].getParcelableExtra("currentMenuSection"));
        return back[0];
    }

    /**
     * Fetches a card as the given account and parses the body; it fails on a non-JSON body, such
     * as an error page, rather than returning null.
     */
    JsonObject card(String email, String password, String id) {
        return JsonParser.parseString(session.call(email, password, "GET", "/postal_cards/" + id, null).body()).getAsJsonObject();
    }

    @Test
    public void staffReadAndReactToACardAndTheFamilySeesBothOnItsTab() {
        String id = sendCard("Kisses from Dad", true);

        ActivityController<MainActivity_> staff = Robolectric.buildActivity(MainActivity_.class, AppSession.signedInIntent(NADIA, NADIA_PASSWORD)).setup();
        MainActivity_ nadia = staff.get();
        // The staff main screen opens on its news feed fragment; the letters are on the second of
        // its two tabs.
        shown(nadia, NewsFeedActivity.class);
        TabLayout tabs = MainActivity.currentFragment.getView().findViewById(R.id.tabLayout);
        AppSession.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        RecyclerView letters = MainActivity.currentFragment.getView().findViewById(R.id.recyclerViewCP);
        AppSession.waitFor(() -> letters.getAdapter() != null && letters.getAdapter().getItemCount() == 1);
        View letter = EventsFragmentTest.row(letters, 0);
        assertEquals("Paul Bernard", EventsFragmentTest.text(letter, R.id.nameTextView));
        assertEquals("Envoyée à Emma Bernard", EventsFragmentTest.text(letter, R.id.tvSendTo));
        letter.findViewById(R.id.item).performClick();
        CPViewActivity reading = Robolectric.buildActivity(CPViewActivity.class, shadowOf(nadia).getNextStartedActivity()).setup().get();
        assertEquals("Kisses from Dad", ((TextView) reading.findViewById(R.id.edittext)).getText().toString());
        // The like control posts a reaction. The API is polled until reactions_count reaches 1,
        // and viewed being true shows that opening the card also marked it as read.
        reading.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> card(NADIA, NADIA_PASSWORD, id).get("reactions_count").getAsInt() == 1);
        assertTrue(card(NADIA, NADIA_PASSWORD, id).get("viewed").getAsBoolean());
        // The staff screen is destroyed and the UserManager session is logged out, so the next
        // sign-in starts clean as the guardian.
        staff.pause().stop().destroy();
        UserManager.getInstance().logout();

        familyTab();
        RecyclerView sent = cardList();
        AppSession.waitFor(() -> sent.getAdapter().getItemCount() == 1);
        View row = EventsFragmentTest.row(sent, 0);
        assertEquals("Envoyée à Emma Bernard", EventsFragmentTest.text(row, R.id.nameTextView));
        // The sender's row shows the staff reaction as a visible like icon; getCreatedFromResId
        // proves which drawable was set.
        ImageView seen = row.findViewById(R.id.rightIcon);
        assertEquals(View.VISIBLE, seen.getVisibility());
        assertEquals(R.drawable.jaime, shadowOf(seen.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.contentView).performClick();
        CPViewActivity own = Robolectric.buildActivity(CPViewActivity.class, AppSession.started(CPViewActivity.class)).setup().get();
        // On the sender's own card the voting bar is INVISIBLE, which matches the API refusing the
        // sender's own reactions.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.bottomvote).getVisibility());
    }

    @Test
    public void guardianWritesAPostalCardWithAFilterAndFindsItOnTheFamilyTab() {
        ActivityController<MainActivity_> main = familyTab();
        // The manus button in the tab menu opens the card writer.
        tapInMenu(main.get(), R.id.manus);

        NewCPActivity write = Robolectric.buildActivity(NewCPActivity.class, AppSession.started(NewCPActivity.class)).setup().get();
        RecyclerView backgrounds = write.findViewById(R.id.recycler);
        // The writer loads 12 background choices; waiting for all of them ensures the screen is
        // fully set up before the image is edited.
        AppSession.waitFor(() -> backgrounds.getAdapter().getItemCount() == 12);
        write.findViewById(R.id.editImage).performClick();
        Intent editing = AppSession.started(ImageEditionActivity.class);
        ImageEditionActivity edit = Robolectric.buildActivity(ImageEditionActivity.class, editing).setup().get();
        RecyclerView tools = edit.findViewById(R.id.toolsList);
        AppSession.waitFor(() -> tools.getAdapter() != null && tools.getAdapter().getItemCount() > 0);
        // The first tool is applied and confirmed, then its result code and intent are handed to
        // the writer by hand, as Robolectric does not forward them.
        EventsFragmentTest.row(tools, 0).findViewById(R.id.photoEditorView).performClick();
        shadowOf(edit).clickMenuItem(R.id.confirm);
        AppSession.waitFor(edit::isFinishing);
        shadowOf(write).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        shadowOf(write).clickMenuItem(R.id.action_choose_gallery);
        // With an empty message the first attempt only shows the toast and starts no preview, so
        // the text must be set before it is tried again.
        assertEquals("Vous devez entrer un message", ShadowToast.getTextOfLatestToast());
        assertNull(AppSession.started(CPPreview.class));
        ((EditText) write.findViewById(R.id.edittext)).setText("Happy birthday Emma!");
        shadowOf(write).clickMenuItem(R.id.action_choose_gallery);
        CPPreview preview = Robolectric.buildActivity(CPPreview.class, AppSession.started(CPPreview.class)).setup().get();
        ImageView image = preview.findViewById(R.id.mainImage);
        // The preview is sent only once the main image holds a bitmap, so the card goes out with
        // its picture.
        AppSession.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.send).performClick();
        // The letters feed for child 32 is polled until it contains the text, which proves the
        // send reached the server before the return to the tab is checked.
        AppSession.waitFor(() -> session.call(PAUL, PAUL_PASSWORD, "GET", "/news/news_with_polls?letters=1&current_child=32", null)
                .body().contains("Happy birthday Emma!"));

        // FLAG_ACTIVITY_CLEAR_TOP: the main screen below is finished and made again on the family tab.
        Intent back = backToTheTab();
        // The old main screen is destroyed first, so the static current fragment can only belong
        // to the screen built from the returned intent.
        main.pause().stop().destroy();
        shown(Robolectric.buildActivity(MainActivity_.class, back).setup().get(), RelativesFragment_.class);
        RecyclerView sent = cardList();
        AppSession.waitFor(() -> sent.getAdapter().getItemCount() == 1);
        assertEquals("Envoyée à Emma Bernard", EventsFragmentTest.text(EventsFragmentTest.row(sent, 0), R.id.nameTextView));
    }

    /** The device's recorder ends a recording with this file, as the camera library reports it. */
    static void recorded(CameraView camera, File file) throws ReflectiveOperationException {
        Field callbacks = CameraView.class.getDeclaredField("mCameraCallbacks");
        callbacks.setAccessible(true);
        Constructor<VideoResult.Stub> stub = VideoResult.Stub.class.getDeclaredConstructor();
        stub.setAccessible(true);
        VideoResult.Stub result = stub.newInstance();
        result.file = file;
        ((CameraEngine.Callback) callbacks.get(camera)).dispatchOnVideoTaken(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guardianRecordsAVideoCardThatTheStaffReceive() throws Exception {
        ActivityController<MainActivity_> main = familyTab();
        tapInMenu(main.get(), R.id.video);
        CPVideoActivity film = Robolectric.buildActivity(CPVideoActivity.class, AppSession.started(CPVideoActivity.class)).setup().get();
        film.findViewById(R.id.filters).performClick();
        // The filter at position 7 of the list is the sepia one, as the next assertion confirms on
        // the camera view.
        EventsFragmentTest.row(film.findViewById(R.id.recycler), 7).findViewById(R.id.imageView).performClick();
        assertTrue(((CameraView) film.findViewById(R.id.cam)).getFilter() instanceof SepiaFilter);
        film.findViewById(R.id.record).performClick();
        // Four seconds of main looper time pass while recording, so timed work started by the
        // record button runs before the recording is ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        File clip = File.createTempFile("clip", ".mp4");
        // The clip holds exactly 12 bytes, and the download check below compares the served body
        // against that length.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        recorded(film.findViewById(R.id.cam), clip);
        TextView send = film.findViewById(R.id.send);
        // The send button appears, with its label, only after a recording has been reported.
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(film.getString(R.string.send), send.getText().toString());
        send.performClick();

        Intent back = backToTheTab();
        // The first entry of the staff's letters feed is the new letter, stored as a Folder whose
        // first paper carries the mp4 address.
        JsonObject letter = JsonParser.parseString(session.call(NADIA, NADIA_PASSWORD, "GET", "/news/news_with_polls?letters=1&page=1", null).body())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Folder", letter.get("reference_type").getAsString());
        String video = letter.getAsJsonObject("post").getAsJsonArray("papers").get(0).getAsJsonObject().get("mp4").getAsString();
        // The leading http scheme and host are removed from the address, leaving the path that
        // session.call expects; a body of 12 characters shows the file came back whole.
        assertEquals(12, session.call(NADIA, NADIA_PASSWORD, "GET", video.replaceFirst("^http://[^/]*", ""), null).body().length());

        main.pause().stop().destroy();
        shown(Robolectric.buildActivity(MainActivity_.class, back).setup().get(), RelativesFragment_.class);
        RecyclerView sent = cardList();
        AppSession.waitFor(() -> sent.getAdapter().getItemCount() == 1);
        View row = EventsFragmentTest.row(sent, 0);
        // A video letter's row uses the video publish icon as its avatar.
        assertEquals(R.drawable.publish_video_publish, shadowOf(((ImageView) row.findViewById(R.id.avatarImageView)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.contentView).performClick();
        Intent viewer = AppSession.started(VideoViewerActivity.class);
        VideoView player = Robolectric.buildActivity(VideoViewerActivity.class, viewer).setup().get().findViewById(R.id.videoLayout);
        // The player is given the same mp4 address that the staff feed returned.
        assertEquals(video, shadowOf(player).getVideoURIString());
    }

    @Test
    public void theFamilyTabListsEveryCardSentNewestFirst() {
        // Three public cards are created through the API before the tab opens, so the list loads
        // them all at once.
        sendCard("Monday", false);
        sendCard("Tuesday", false);
        String last = sendCard("Wednesday", false);

        familyTab();
        RecyclerView sent = cardList();
        AppSession.waitFor(() -> sent.getAdapter().getItemCount() == 3);
        // The adapter uses card ids as item ids, so row 0 holding the last card's id shows the
        // newest card comes first.
        assertEquals(Long.parseLong(last), sent.getAdapter().getItemId(0));
    }

    @Test
    public void lettersGoFromAFamilyToItsOwnChildrenWithLettersOnly() {
        String image = JsonParser.parseString(session.call(PAUL, PAUL_PASSWORD, "POST", "/images", "jpeg").body())
                .getAsJsonObject().getAsJsonObject("image").get("id").getAsString();
        // Child 30 belongs to another family, so this card is refused with 403 for the sender, for
        // the other guardian and for the teacher.
        String toLina = "{\"postal_card\":{\"content\":\"Hi\",\"image_ids\":\"" + image + "\",\"child_ids\":[\"30\"]}}";
        assertEquals(403, session.call(PAUL, PAUL_PASSWORD, "POST", "/postal_cards", toLina).statusCode());
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "POST", "/postal_cards", toLina).statusCode());
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "/postal_cards", toLina).statusCode());
        // A card with no image_ids is refused with 422, and so is a letters folder built from this
        // image paper.
        assertEquals(422, session.call(PAUL, PAUL_PASSWORD, "POST", "/postal_cards",
                "{\"postal_card\":{\"content\":\"Hi\",\"child_ids\":[\"32\"]}}").statusCode());
        assertEquals(422, session.call(PAUL, PAUL_PASSWORD, "POST", "/folders",
                "{\"folder\":{\"letters\":1,\"paper_ids\":[\"" + image + "\"],\"child_ids\":[\"32\"]}}").statusCode());
    }

    @Test
    public void onlyTheChildsStaffReadAndReactToAPrivateCard() {
        String id = sendCard("Private words", true);

        // Only the coordinator may open the private card. The teacher gets 403 and an empty
        // letters feed, the other guardian gets 403, and the sender can neither react to nor mark
        // the card.
        assertEquals(200, session.call(NADIA, NADIA_PASSWORD, "GET", "/postal_cards/" + id, null).statusCode());
        assertEquals(403, session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "/postal_cards/" + id, null).statusCode());
        assertEquals("[]", session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "GET", "/news/news_with_polls?letters=1&page=1", null).body());
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "GET", "/postal_cards/" + id, null).statusCode());
        assertEquals(403, session.call(PAUL, PAUL_PASSWORD, "POST", "/postal_cards/" + id + "/reactions?reaction_type=1", "{}").statusCode());
        assertEquals(403, session.call(PAUL, PAUL_PASSWORD, "PUT", "/postal_cards/" + id, "{\"postal_card\":{\"viewed\":true}}").statusCode());

        // A second reaction from the same staff account replaces the first, so the count stays 1
        // and the stored type is 3; type 4 is outside the accepted range and gets 422.
        session.call(NADIA, NADIA_PASSWORD, "POST", "/postal_cards/" + id + "/reactions?reaction_type=2", "{}");
        session.call(NADIA, NADIA_PASSWORD, "POST", "/postal_cards/" + id + "/reactions?reaction_type=3", "{}");
        assertEquals(422, session.call(NADIA, NADIA_PASSWORD, "POST", "/postal_cards/" + id + "/reactions?reaction_type=4", "{}").statusCode());
        JsonObject card = card(PAUL, PAUL_PASSWORD, id);
        assertEquals(1, card.get("reactions_count").getAsInt());
        assertEquals(3, card.getAsJsonArray("reactions").get(0).getAsJsonObject().get("reaction_type").getAsInt());
        // The card as read by the sender has no reaction field, since the sender never reacted.
        assertNull(card.get("reaction"));
    }
}
