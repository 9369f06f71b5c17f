/*
 * End-to-end chat tests under Robolectric, run against the backend reached through the AppSession
 * rule. Tests seed data through Api objects that act as other users, sign a user into the app, and
 * then drive the MESSAGES tab, thread, participant picker, settings and blocked-user screens while
 * checking the server's copy of the same data. Any check that waits on a network answer is polled
 * through AppSession.waitFor with idle() inside, and idle() runs 100 ms of main-looper work per
 * call. open consumes the next started intent, so screens must be opened in the order the app
 * starts them.
 */
package com.teltetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.view.MotionEvent;
import android.widget.ListView;
import androidx.core.content.FileProvider;
import com.google.gson.JsonArray;
import org.robolectric.shadows.ShadowActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stfalcon.chatkit.messages.MessageInput;
import droidninja.filepicker.views.SmoothCheckBox;
import com.teltetia.global.UserManager;
import com.teltetia.service.WebSocket;
import com.teltetia.ui.activity.LoginActivity_;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.kotlintransition.topics.TopicsActivity;
import com.teltetia.ui.activity.kotlintransition.topics.CreateTopicActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicParticipantsActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicSettingsActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicUsersBlocked;
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.http.HttpResponse;
import java.time.Duration;

/** Chat channels from the MESSAGES tab, their participants and the chat settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Api is a non-static inner class so that it can reach this rule; openThread and the direct
     * calls in the tests use it too.
     */
    @Rule
    public AppSession session = new AppSession();

    /**
     * Covers paging a 25-message thread, then sending, editing, reacting and deleting, and finally
     * a refused send after the other side blocks the signed-in user.
     */
    @Test
    public void guardianReadsPagesSendsEditsDeletesAndReacts() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        // The only listed participant is user 1, the account signed in below; the reaction check
        // later expects userId 1 from it.
        int channelId = sophie.send("POST", "api/chat/channel", json("{\"title\":\"Babies\",\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        // Posts 25 notes so that the thread exceeds its first load: the thread shows 20 rows at
        // first and reaches 25 only after onRefresh.
        for (int i = 1; i <= 25; i++) {
            sophie.send("POST", "api/chat/message", json("{\"channelId\":" + channelId + ",\"text\":\"Note " + i + "\"}"));
        }

        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        Activity main = open(MainActivity_.class);
        TopicsActivity list = messagesTab(main);
        // The tab loads its list asynchronously; idling inside the poll lets the answer reach the
        // adapter on the main looper.
        AppSession.waitFor(() -> { idle(); return list.adapter.getItemCount() == 1; });
        RecyclerView topics = list.recyclerView;
        View row = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Babies", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row previews the last message posted, Note 25.
        assertEquals("Note 25", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();

        TopicDetailsActivity chat = open(TopicDetailsActivity.class);
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        // First load is 20 rows; onRefresh then fetches the remaining older ones, 20 + 5 = 25.
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 20; });
        chat.onRefresh();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 25; });
        // The API lists messages newest first, so index 0 is Note 25, which now lists the
        // signed-in guardian among the users who have seen it.
        JsonObject first = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Claire", first.getAsJsonArray("seenByUsers").get(0).getAsJsonObject().get("firstname").getAsString());

        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText("Thanks for the notes");
        input.getButton().performClick();
        // 25 earlier messages plus the one just sent gives 26 rows.
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 26; });
        // Newest first again, so index 0 is the message just sent; its id is reused for the edit
        // and the delete checks.
        JsonObject mine = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Thanks for the notes", mine.getAsJsonObject("jsonb").get("text").getAsString());

        // Position 25 is the bottom row and holds the newest message, so the adapter is ordered
        // oldest first, the reverse of the API order.
        View last = thread.findViewHolderForAdapterPosition(25).itemView;
        assertEquals(main.getString(R.string.justnow), ((TextView) last.findViewById(R.id.messageTime)).getText().toString());
        // After the edit button is tapped, the next send is checked as a change to the same
        // message id on the server, not as a new row.
        last.findViewById(R.id.edit).performClick();
        input.getInputEditText().setText("Thanks a lot");
        input.getButton().performClick();
        String path = "api/chat/message/" + mine.get("id").getAsInt();
        AppSession.waitFor(() -> "Thanks a lot".equals(sophie.send("GET", path, null).getAsJsonObject().getAsJsonObject("jsonb").get("text").getAsString()));

        // Row 24 is Note 25. In API order it sits at index 1, behind the guardian's own message at
        // index 0, which is why the server check reads element 1.
        thread.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> { idle(); return "1".equals(((TextView) thread.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.likecount)).getText().toString()); });
        AppSession.waitFor(() -> "[{\"reactionType\":\"heart\",\"userId\":1}]".equals(sophie.send("GET", "api/chat/messages/" + channelId, null)
                .getAsJsonArray().get(1).getAsJsonObject().getAsJsonArray("userReactions").toString()));

        // Lets rebinds from the reaction settle before the holder at position 25 is fetched.
        idle();
        thread.findViewHolderForAdapterPosition(25).itemView.findViewById(R.id.remove).performClick();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 25; });
        // The deleted message's own path now answers 404.
        assertEquals(404, sophie.status("GET", path));

        // The other side blocks user 1. The next send then fails, the app shows its retry toast,
        // and the thread keeps its 25 rows.
        sophie.send("POST", "api/chat/add-blocked-user", json("{\"userId\":1}"));
        input.getInputEditText().setText("Are you there?");
        input.getButton().performClick();
        AppSession.waitFor(() -> { idle(); return main.getString(R.string.retry).equals(ShadowToast.getTextOfLatestToast()); });
        assertEquals(25, thread.getAdapter().getItemCount());
    }

    /**
     * The teacher signs in, picks the guardian in the participant picker and sends a first
     * message, then deletes the channel through the confirmation dialog.
     */
    @Test
    public void teacherStartsATopicWithAParentThenDeletesIt() {
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        signIn("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        Activity main = open(MainActivity_.class);
        TopicsActivity topics = messagesTab(main);
        AppSession.waitFor(() -> { idle(); return topics.getChatAvailable(); });
        main.findViewById(R.id.communAction).performClick();

        TopicParticipantsActivity picker = open(TopicParticipantsActivity.class);
        RecyclerView people = picker.findViewById(R.id.recyclerview);
        AppSession.waitFor(() -> { idle(); return people.getAdapter().getItemCount() > 0; });
        // Each row is scrolled into view before its holder is read, because
        // findViewHolderForAdapterPosition only returns holders that are laid out; the first row
        // whose name starts with the guardian's first name is kept.
        View claireRow = null;
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            people.scrollToPosition(i);
            idle();
            View row = people.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.nameField);
            if (claireRow == null && name != null && name.getText().toString().startsWith("Claire")) claireRow = row;
        }
        ((SmoothCheckBox) claireRow.findViewById(R.id.selection)).setChecked(true);
        // Confirming the picker starts CreateTopicActivity and then the thread screen, so both are
        // opened in that order to consume their intents.
        shadowOf(picker).clickMenuItem(R.id.confirm);
        open(CreateTopicActivity.class);

        TopicDetailsActivity chat = open(TopicDetailsActivity.class);
        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText("Hello Claire");
        input.getButton().performClick();
        // Polled from the guardian's side: the channel list is expected to hold one channel after
        // the send.
        AppSession.waitFor(() -> { idle(); return claire.send("GET", "api/chat/channel", null).getAsJsonArray().size() == 1; });
        JsonObject channel = claire.send("GET", "api/chat/channel", null).getAsJsonArray().get(0).getAsJsonObject();
        // Two users: the teacher and the guardian who was picked.
        assertEquals(2, channel.getAsJsonArray("users").size());
        // channel is a snapshot read once; if it lacks lastMessage, the poll re-reads the list
        // until the message shows.
        AppSession.waitFor(() -> { idle(); return channel.has("lastMessage") || claire.send("GET", "api/chat/channel", null).getAsJsonArray().get(0).getAsJsonObject().has("lastMessage"); });

        // Delete opens a confirmation dialog; its positive button carries out the deletion, and
        // the screen then finishes.
        shadowOf(chat).clickMenuItem(R.id.delete_topic);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSession.waitFor(() -> { idle(); return chat.isFinishing(); });
        assertEquals(0, claire.send("GET", "api/chat/channel", null).getAsJsonArray().size());
    }

    /**
     * The guardian starts with user 3 blocked, turns chat off, exports old messages to CSV, and
     * unblocks user 3 from the blocked list.
     */
    @Test
    public void guardianTurnsChatOffUnblocksATeacherAndExportsOldMessages() throws Exception {
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        // Seeds one block through the API before sign-in, so the app's user scope loads with a
        // prohibited list of size one.
        claire.send("POST", "api/chat/add-blocked-user", json("{\"userId\":3}"));
        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        Activity main = open(MainActivity_.class);
        messagesTab(main);
        // Waits on the app's cached user scope rather than on the server, so the settings screen
        // opens only after the app holds the block.
        AppSession.waitFor(() -> { idle(); return TopicAdapter.Companion.getUserscope().getChatUser().chatProhibitedUsers != null
                && TopicAdapter.Companion.getUserscope().getChatUser().chatProhibitedUsers.size() == 1; });
        main.findViewById(R.id.messageTools).performClick();

        TopicSettingsActivity settings = open(TopicSettingsActivity.class);
        // Chat starts enabled, so the switch is checked; tapping its row must turn chatEnabled off
        // on the server.
        assertTrue(((CompoundButton) settings.findViewById(R.id.swich)).isChecked());
        settings.findViewById(R.id.activationLayout).performClick();
        AppSession.waitFor(() -> { idle(); return !claire.send("GET", "api/chat/user-scope", null).getAsJsonObject()
                .getAsJsonObject("chatUser").getAsJsonObject("chatUserOptions").getAsJsonObject("jsonb").get("chatEnabled").getAsBoolean(); });
        assertEquals(settings.getString(R.string.topicdisactivated), ((TextView) settings.findViewById(R.id.title)).getText().toString());

        settings.findViewById(R.id.oldMessages).performClick();
        // The export is expected under a fixed name in the app's external documents folder, and
        // the test polls until the file exists.
        File csv = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "old_messages.csv");
        AppSession.waitFor(() -> { idle(); return csv.exists(); });
        // The message text is expected as a quoted CSV field.
        assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\"Lina slept well, two hours.\""));

        settings.findViewById(R.id.blockLayout).performClick();
        TopicUsersBlocked blocked = open(TopicUsersBlocked.class);
        RecyclerView rows = blocked.findViewById(R.id.recycler);
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 1; });
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The only blocked row shows user 3 by full name, matching the block seeded above.
        assertEquals("Sophie Leroy", ((TextView) row.findViewById(R.id.nameField)).getText().toString());
        ((CompoundButton) row.findViewById(R.id.selection)).setChecked(false);
        // Unchecking the row unblocks the user; the server's prohibited list goes back to empty.
        AppSession.waitFor(() -> { idle(); return claire.send("GET", "api/chat/user-scope", null).getAsJsonObject()
                .getAsJsonObject("chatUser").getAsJsonArray("chatProhibitedUsers").size() == 0; });
    }

    /**
     * API-only checks of chat access rules, with no screen involved.
     */
    @Test
    public void onlyParticipantsReadOnlyAuthorsChangeAndBlockedUsersCantWrite() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        Api nadia = new Api("nadia.roux@example.test", "Nadia-Coordinator-2024!");
        Api paul = new Api("paul.bernard@example.test", "Paul-Parent-2024!");
        int channel = sophie.send("POST", "api/chat/channel", json("{\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        JsonObject text = json("{\"channelId\":" + channel + ",\"text\":\"Hello\"}");
        int message = sophie.send("POST", "api/chat/message", text).getAsJsonObject().get("id").getAsInt();
        // A second channel with the same participant set is refused with 409.
        assertEquals(409, sophie.status("POST", "api/chat/channel", json("{\"userIds\":[1]}")));

        // A user outside the channel gets 403 for the channel and its messages, and an empty
        // channel list.
        assertEquals(403, nadia.status("GET", "api/chat/channel/" + channel, null));
        assertEquals(403, nadia.status("GET", "api/chat/messages/" + channel, null));
        assertEquals(0, nadia.send("GET", "api/chat/channel", null).getAsJsonArray().size());
        // Another account is refused channel creation with 403.
        assertEquals(403, paul.status("POST", "api/chat/channel", json("{\"userIds\":[1]}")));

        // A participant who is not the author can neither edit nor delete the message, nor delete
        // the channel.
        assertEquals(403, claire.status("PUT", "api/chat/message/" + message, text));
        assertEquals(403, claire.status("DELETE", "api/chat/message/" + message, null));
        assertEquals(403, claire.status("DELETE", "api/chat/channel/" + channel, null));

        // Once user 1 blocks user 3, user 3 can neither post nor open a new channel with user 1;
        // after the block is removed, posting returns 200 again.
        claire.send("POST", "api/chat/add-blocked-user", json("{\"userId\":3}"));
        assertEquals(403, sophie.status("POST", "api/chat/message", text));
        assertEquals(403, sophie.status("POST", "api/chat/channel", json("{\"title\":\"Again\",\"userIds\":[1]}")));
        claire.send("POST", "api/chat/remove-blocked-user", json("{\"userId\":3}"));
        assertEquals(200, sophie.status("POST", "api/chat/message", text));
    }

    /**
     * Changes made by another user through the API must show in the thread that is already open,
     * without reopening it; openThread waits for the web socket for this reason.
     */
    @Test
    public void anotherUsersMessageEditDeleteViewAndReactionShowLiveInTheOpenThread() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        int channelId = sophie.send("POST", "api/chat/channel", json("{\"title\":\"Outing\",\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        sophie.send("POST", "api/chat/message", json("{\"channelId\":" + channelId + ",\"text\":\"Outing on Friday\"}"));
        RecyclerView thread = openThread("claire.martin@example.test", "Claire-Parent-2024!", 1);

        String text = "{\"channelId\":" + channelId + ",\"text\":\"Bring boots\"}";
        int id = JsonParser.parseString(session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "POST", "api/chat/message", text).body())
                .getAsJsonObject().get("id").getAsInt();
        // One seeded message plus the new one gives 2 rows.
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 2; });
        assertEquals("Bring boots", rowText(thread, 1));

        // The PUT body is the same JSON with boots replaced by raincoats, so the row must read
        // Bring raincoats.
        session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "PUT", "api/chat/message/" + id, text.replace("boots", "raincoats"));
        AppSession.waitFor(() -> { idle(); return "Bring raincoats".equals(rowText(thread, 1)); });
        session.call("sophie.leroy@example.test", "Sophie-Teacher-2024!", "DELETE", "api/chat/message/" + id, null);
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 1; });

        // The thread's context is its activity, which holds the message input.
        MessageInput input = ((Activity) thread.getContext()).findViewById(R.id.input);
        input.getInputEditText().setText("See you there");
        input.getButton().performClick();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 2; });
        JsonObject mine = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray().get(0).getAsJsonObject();
        // rowText is called only to scroll and idle. Once check2 turns visible, tapping
        // checkLayout opens a dialog that lists the users who have seen the message.
        AppSession.waitFor(() -> { rowText(thread, 1); return thread.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check2).getVisibility() == View.VISIBLE; });
        thread.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkLayout).performClick();
        // The dialog's list holds display names; its first entry is the other participant.
        ListView seenBy = ShadowDialog.getLatestDialog().findViewById(R.id.userslistview);
        assertEquals("Sophie Leroy", seenBy.getAdapter().getItem(0));

        // The reaction is made through the other user's API, so only a live update can raise the
        // like count in the open row.
        sophie.send("PUT", "api/chat/message/reaction/" + mine.get("id").getAsInt(), json("{\"reactionType\":\"heart\"}"));
        AppSession.waitFor(() -> { rowText(thread, 1); return "1".equals(((TextView) thread.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likecount)).getText().toString()); });
    }

    /**
     * Sends a photo, a video, a document and a voice clip. It then checks each row's media view,
     * and checks that the bytes fetched back from the storage URL equal the local file.
     */
    @Test
    public void photoVideoDocumentAndVoiceClipGoUpToS3AndComeBack() throws Exception {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        int channelId = sophie.send("POST", "api/chat/channel", json("{\"title\":\"Photos\",\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        sophie.send("POST", "api/chat/message", json("{\"channelId\":" + channelId + ",\"text\":\"Send me the photos\"}"));
        // Grants storage, camera and audio permissions up front, so the app's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecyclerView thread = openThread("claire.martin@example.test", "Claire-Parent-2024!", 1);
        TopicDetailsActivity chat = (TopicDetailsActivity) thread.getContext();
        File dir = chat.getExternalCacheDir();

        File photo = file(dir, "beach.png");
        // The photo and video pickers are answered with a SELECTED_PHOTOS path list; the document
        // picker is answered with a content Uri from the app's FileProvider.
        pick(chat, R.id.cameralayout, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(photo.getPath()))));
        File video = file(dir, "swim.mp4");
        pick(chat, R.id.videolayout, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(video.getPath()))));
        File document = file(dir, "menu.pdf");
        pick(chat, R.id.documentlayout, new Intent().setData(FileProvider.getUriForFile(chat, "com.teltetia.local.provider", document)));
        View record = chat.findViewById(R.id.record_button);
        // The record button is held from ACTION_DOWN at 0 ms to ACTION_UP at 2000 ms with two
        // seconds of looper time in between; the file the recorder leaves is written before the UP
        // event.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File clip = file(dir, "audiorecordtest.mp3");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        // One seeded text plus four media messages gives 5 rows.
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 5; });

        int[] shown = {R.id.media_atachment, R.id.videoLayout, R.id.documentView, R.id.audioplayer};
        File[] sent = {photo, video, document, clip};
        JsonArray messages = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray();
        // Row i + 1 holds the i-th item sent, oldest first, while the API lists newest first, so
        // the matching server message is at 3 - i; for the photo (i = 0) that is index 3.
        for (int i = 0; i < 4; i++) {
            int position = i + 1;
            AppSession.waitFor(() -> { thread.scrollToPosition(position); idle();
                return thread.findViewHolderForAdapterPosition(position).itemView.findViewById(shown[position - 1]).getVisibility() == View.VISIBLE; });
            JsonObject media = messages.get(3 - i).getAsJsonObject().getAsJsonObject("mediaAttachment");
            assertEquals(sent[i].getName(), media.get("filename").getAsString());
            // The storage key is the attachment's path joined with its file name; the endpoint
            // answers with a URL whose download must equal the bytes that file() wrote.
            String url = sophie.send("GET", "api/media-attachment?key=" + media.get("path").getAsString() + sent[i].getName(), null)
                    .getAsJsonObject().get("mediaUrl").getAsString();
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(Files.readAllBytes(sent[i].toPath()), in.readAllBytes());
            }
        }
        // Row 3 is the document message, labelled with the file's name.
        assertEquals("menu.pdf", ((TextView) thread.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvDocumentName)).getText().toString());
    }

    /**
     * Checks three rules: a message can reference an attachment only after its object has been
     * uploaded with the uploader's token; the uploader alone reads it before it is posted; channel
     * members read it after it is posted.
     */
    @Test
    public void attachmentsGoUpOnlyWithTheirTokenAndComeBackOnlyToTheirReaders() throws Exception {
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        Api nadia = new Api("nadia.roux@example.test", "Nadia-Coordinator-2024!");
        int channel = sophie.send("POST", "api/chat/channel", json("{\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        JsonObject role = claire.send("GET", "api/media-attachment/new/assume-role?filename=menu.txt&contentType=text/plain", null).getAsJsonObject();
        String key = role.get("key").getAsString();
        JsonObject message = json("{\"channelId\":" + channel + ",\"text\":\"\",\"mediaAttachmentId\":" + role.getAsJsonObject("mediaAttachment").get("id").getAsInt() + "}");
        // Before the object exists, posting a message that references it is refused with 422.
        assertEquals(422, claire.status("POST", "api/chat/message", message));

        String object = "https://" + role.get("bucketName").getAsString() + ".s3." + role.get("bucketRegion").getAsString() + ".amazonaws.com/" + key;
        // The object URL is built from the bucket, region and key in the assume-role answer, and
        // the PUT uses that answer's session token.
        assertEquals(200, put(object, role.getAsJsonObject("uploadCredentials").get("sessionToken").getAsString()));
        // Another account still gets 422 when posting the attachment after the upload.
        assertEquals(422, sophie.status("POST", "api/chat/message", message));
        assertEquals(200, claire.status("GET", "api/media-attachment?key=" + key));
        // Before the post, the other participant gets 404 for the key while the uploader gets 200;
        // after the post the participant gets 200, and a non-member still gets 404.
        assertEquals(404, sophie.status("GET", "api/media-attachment?key=" + key));
        claire.send("POST", "api/chat/message", message);
        assertEquals(200, sophie.status("GET", "api/media-attachment?key=" + key));
        assertEquals(404, nadia.status("GET", "api/media-attachment?key=" + key));
    }

    /** A PUT of the object as the AWS client sends it, with this session token. */
    private static int put(String url, String token) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("x-amz-security-token", token);
        // Writes a fixed body; getResponseCode then sends the request and returns the status.
        put.getOutputStream().write("Lunch: soup".getBytes());
        return put.getResponseCode();
    }

    /** Taps the attachment button and a source in its sheet, answers the picker the sheet opens with this result, waits for the upload and sends. */
    private static void pick(TopicDetailsActivity chat, int source, Intent result) {
        MessageInput input = chat.findViewById(R.id.input);
        ((ViewGroup) input.getChildAt(0)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The source in the sheet starts a picker for a result; the test answers that request with
        // RESULT_OK and the given data, as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Send is tapped only once the activity reports the upload finished.
        AppSession.waitFor(() -> { idle(); return chat.getUploadFinished(); });
        input.getButton().performClick();
    }

    /** A file of the device, as a picker or the recorder leaves it. */
    private static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // The contents include the name, so each sent file has distinct bytes for the download
        // comparison.
        Files.write(f.toPath(), ("bytes of " + name).getBytes());
        return f;
    }

    /** Signs in, opens the MESSAGES tab, waits for its live socket, and opens the first channel's thread once it shows this many messages. */
    private RecyclerView openThread(String email, String password, int messages) {
        signIn(email, password);
        TopicsActivity list = messagesTab(open(MainActivity_.class));
        // Waiting for a connected socket lets live changes from other users reach the thread.
        AppSession.waitFor(() -> { idle(); return list.adapter.getItemCount() == 1 && WebSocket.Companion.getMSocket() != null
                && WebSocket.Companion.getMSocket().connected(); });
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView thread = open(TopicDetailsActivity.class).findViewById(R.id.recyclerView);
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == messages; });
        return thread;
    }

    private static String rowText(RecyclerView thread, int position) {
        // Scrolls first because only rows that are laid out have a holder; idle lets the layout
        // run.
        thread.scrollToPosition(position);
        idle();
        return ((TextView) thread.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.messageText)).getText().toString();
    }

    private static TopicsActivity messagesTab(Activity main) {
        CommonTabLayout tabs = main.findViewById(R.id.navigationBar);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        AppSession.waitFor(() -> { idle(); return MainActivity.currentFragment instanceof TopicsActivity; });
        return (TopicsActivity) MainActivity.currentFragment;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Fills in and submits the login form, then waits until UserManager reports a session; the
     * next screen it starts is consumed by the following open call.
     */
    private static void signIn(String email, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((TextView) login.findViewById(R.id.emailField)).setText(email);
        ((TextView) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
    }

    private static void idle() {
        // 100 ms of main-looper time per call; polls repeat it until their condition holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next screen the app starts, built from the intent it sent. */
    private static <T extends Activity> T open(Class<T> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits until an intent has been started before taking it, since here screens start after
        // network answers.
        AppSession.waitFor(() -> { idle(); return app.peekNextStartedActivity() != null; });
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Another user's device, through AppSession.call. */
    private final class Api {
        private final String email;
        private final String password;

        Api(String email, String password) {
            this.email = email;
            this.password = password;
        }

        JsonElement send(String method, String path, JsonObject body) {
            HttpResponse<String> response = request(method, path, body);
            // Fails the test on any status of 300 or above, showing the body in the message;
            // otherwise parses the body as JSON.
            assertTrue(response.body(), response.statusCode() < 300);
            return JsonParser.parseString(response.body());
        }

        /**
         * The status forms return the code without asserting on it, for the refusal checks.
         */
        int status(String method, String path) {
            return request(method, path, null).statusCode();
        }

        int status(String method, String path, JsonObject body) {
            return request(method, path, body).statusCode();
        }

        private HttpResponse<String> request(String method, String path, JsonObject body) {
            // A null body is passed on as null rather than serialised.
            return session.call(email, password, method, path, body == null ? null : body.toString());
        }
    }
}
