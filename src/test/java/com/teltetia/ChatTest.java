package com.teltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** Jobs J21 to J23: chat channels from the MESSAGES tab, their participants and the chat settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public AppSession session = new AppSession();

    @Test
    public void guardianReadsPagesSendsEditsDeletesAndReacts() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        int channelId = sophie.send("POST", "api/chat/channel", json("{\"title\":\"Babies\",\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        for (int i = 1; i <= 25; i++) {
            sophie.send("POST", "api/chat/message", json("{\"channelId\":" + channelId + ",\"text\":\"Note " + i + "\"}"));
        }

        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        Activity main = open(MainActivity_.class);
        TopicsActivity list = messagesTab(main);
        AppSession.waitFor(() -> { idle(); return list.adapter.getItemCount() == 1; });
        RecyclerView topics = list.recyclerView;
        View row = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Babies", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Note 25", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();

        TopicDetailsActivity chat = open(TopicDetailsActivity.class);
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 20; });
        chat.onRefresh();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 25; });
        JsonObject first = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Claire", first.getAsJsonArray("seenByUsers").get(0).getAsJsonObject().get("firstname").getAsString());

        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText("Thanks for the notes");
        input.getButton().performClick();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 26; });
        JsonObject mine = sophie.send("GET", "api/chat/messages/" + channelId, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Thanks for the notes", mine.getAsJsonObject("jsonb").get("text").getAsString());

        View last = thread.findViewHolderForAdapterPosition(25).itemView;
        last.findViewById(R.id.edit).performClick();
        input.getInputEditText().setText("Thanks a lot");
        input.getButton().performClick();
        String path = "api/chat/message/" + mine.get("id").getAsInt();
        AppSession.waitFor(() -> "Thanks a lot".equals(sophie.send("GET", path, null).getAsJsonObject().getAsJsonObject("jsonb").get("text").getAsString()));

        thread.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.jaime).performClick();
        AppSession.waitFor(() -> { idle(); return "1".equals(((TextView) thread.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.likecount)).getText().toString()); });

        idle();
        thread.findViewHolderForAdapterPosition(25).itemView.findViewById(R.id.remove).performClick();
        AppSession.waitFor(() -> { idle(); return thread.getAdapter().getItemCount() == 25; });
        assertEquals(404, sophie.status("GET", path));
    }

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
        View claireRow = null;
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            people.scrollToPosition(i);
            idle();
            View row = people.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.nameField);
            if (claireRow == null && name != null && name.getText().toString().startsWith("Claire")) claireRow = row;
        }
        ((SmoothCheckBox) claireRow.findViewById(R.id.selection)).setChecked(true);
        shadowOf(picker).clickMenuItem(R.id.confirm);
        open(CreateTopicActivity.class);

        TopicDetailsActivity chat = open(TopicDetailsActivity.class);
        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText("Hello Claire");
        input.getButton().performClick();
        AppSession.waitFor(() -> { idle(); return claire.send("GET", "api/chat/channel", null).getAsJsonArray().size() == 1; });
        JsonObject channel = claire.send("GET", "api/chat/channel", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2, channel.getAsJsonArray("users").size());
        AppSession.waitFor(() -> { idle(); return channel.has("lastMessage") || claire.send("GET", "api/chat/channel", null).getAsJsonArray().get(0).getAsJsonObject().has("lastMessage"); });

        shadowOf(chat).clickMenuItem(R.id.delete_topic);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSession.waitFor(() -> { idle(); return chat.isFinishing(); });
        assertEquals(0, claire.send("GET", "api/chat/channel", null).getAsJsonArray().size());
    }

    @Test
    public void guardianTurnsChatOffUnblocksATeacherAndExportsOldMessages() throws Exception {
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        claire.send("POST", "api/chat/add-blocked-user", json("{\"userId\":3}"));
        signIn("claire.martin@example.test", "Claire-Parent-2024!");
        Activity main = open(MainActivity_.class);
        messagesTab(main);
        AppSession.waitFor(() -> { idle(); return TopicAdapter.Companion.getUserscope().getChatUser().chatProhibitedUsers != null
                && TopicAdapter.Companion.getUserscope().getChatUser().chatProhibitedUsers.size() == 1; });
        main.findViewById(R.id.messageTools).performClick();

        TopicSettingsActivity settings = open(TopicSettingsActivity.class);
        assertTrue(((CompoundButton) settings.findViewById(R.id.swich)).isChecked());
        settings.findViewById(R.id.activationLayout).performClick();
        AppSession.waitFor(() -> { idle(); return !claire.send("GET", "api/chat/user-scope", null).getAsJsonObject()
                .getAsJsonObject("chatUser").getAsJsonObject("chatUserOptions").getAsJsonObject("jsonb").get("chatEnabled").getAsBoolean(); });
        assertEquals(settings.getString(R.string.topicdisactivated), ((TextView) settings.findViewById(R.id.title)).getText().toString());

        settings.findViewById(R.id.oldMessages).performClick();
        File csv = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "old_messages.csv");
        AppSession.waitFor(() -> { idle(); return csv.exists(); });
        assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\"Lina slept well, two hours.\""));

        settings.findViewById(R.id.blockLayout).performClick();
        TopicUsersBlocked blocked = open(TopicUsersBlocked.class);
        RecyclerView rows = blocked.findViewById(R.id.recycler);
        AppSession.waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 1; });
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sophie Leroy", ((TextView) row.findViewById(R.id.nameField)).getText().toString());
        ((CompoundButton) row.findViewById(R.id.selection)).setChecked(false);
        AppSession.waitFor(() -> { idle(); return claire.send("GET", "api/chat/user-scope", null).getAsJsonObject()
                .getAsJsonObject("chatUser").getAsJsonArray("chatProhibitedUsers").size() == 0; });
    }

    @Test
    public void onlyParticipantsReadOnlyAuthorsChangeAndBlockedUsersCantWrite() {
        Api sophie = new Api("sophie.leroy@example.test", "Sophie-Teacher-2024!");
        Api claire = new Api("claire.martin@example.test", "Claire-Parent-2024!");
        Api nadia = new Api("nadia.roux@example.test", "Nadia-Coordinator-2024!");
        Api paul = new Api("paul.bernard@example.test", "Paul-Parent-2024!");
        int channel = sophie.send("POST", "api/chat/channel", json("{\"userIds\":[1]}")).getAsJsonObject().get("id").getAsInt();
        JsonObject text = json("{\"channelId\":" + channel + ",\"text\":\"Hello\"}");
        int message = sophie.send("POST", "api/chat/message", text).getAsJsonObject().get("id").getAsInt();
        assertEquals(409, sophie.status("POST", "api/chat/channel", json("{\"userIds\":[1]}")));

        assertEquals(403, nadia.status("GET", "api/chat/channel/" + channel, null));
        assertEquals(403, nadia.status("GET", "api/chat/messages/" + channel, null));
        assertEquals(0, nadia.send("GET", "api/chat/channel", null).getAsJsonArray().size());
        assertEquals(403, paul.status("POST", "api/chat/channel", json("{\"userIds\":[1]}")));

        assertEquals(403, claire.status("PUT", "api/chat/message/" + message, text));
        assertEquals(403, claire.status("DELETE", "api/chat/message/" + message, null));
        assertEquals(403, claire.status("DELETE", "api/chat/channel/" + channel, null));

        claire.send("POST", "api/chat/add-blocked-user", json("{\"userId\":3}"));
        assertEquals(403, sophie.status("POST", "api/chat/message", text));
        assertEquals(403, sophie.status("POST", "api/chat/channel", json("{\"title\":\"Again\",\"userIds\":[1]}")));
        claire.send("POST", "api/chat/remove-blocked-user", json("{\"userId\":3}"));
        assertEquals(200, sophie.status("POST", "api/chat/message", text));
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

    private static void signIn(String email, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((TextView) login.findViewById(R.id.emailField)).setText(email);
        ((TextView) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        AppSession.waitFor(() -> UserManager.getInstance().isLoggedIn());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next screen the app starts, built from the intent it sent. */
    private static <T extends Activity> T open(Class<T> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppSession.waitFor(() -> { idle(); return app.peekNextStartedActivity() != null; });
        Intent intent = app.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Another account, talking to the backend replacement directly. */
    private final class Api {
        private final HttpClient http = HttpClient.newHttpClient();
        private final String cookie;

        Api(String email, String password) {
            JsonObject body = json("{\"account\":{}}");
            body.getAsJsonObject("account").addProperty("email", email);
            body.getAsJsonObject("account").addProperty("password", password);
            cookie = request("POST", "accounts/sign_in", body).headers().firstValue("Set-Cookie").get().split(";")[0];
        }

        JsonElement send(String method, String path, JsonObject body) {
            HttpResponse<String> response = request(method, path, body);
            assertTrue(response.body(), response.statusCode() < 300);
            return JsonParser.parseString(response.body());
        }

        int status(String method, String path) {
            return request(method, path, null).statusCode();
        }

        int status(String method, String path, JsonObject body) {
            return request(method, path, body).statusCode();
        }

        private HttpResponse<String> request(String method, String path, JsonObject body) {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(session.server.url() + path))
                    .header("Content-Type", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()));
            if (cookie != null) request.header("Cookie", cookie);
            try {
                return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
