/*
 * Takes each Firebase Cloud Messaging token and push for a signed-in user and turns it into app
 * actions. The push's string map becomes a PushNotification, and its type picks the path: calls
 * ring and open PhoneCall, call ends stop the ringing and clear the call notification, questions
 * are fetched synchronously before notifying, and other types are broadcast locally to
 * MainActivity and may post a notification. Every notification goes through notify under a fixed
 * id, so a new one of a kind replaces the last one shown. The ringtone is created lazily on a call
 * and reset to null when the call ends.
 */
package com.teltetia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.PushNotification;
import com.teltetia.data.model.User;
import com.teltetia.data.model.advisor.QuestionPublicationV2;
import com.teltetia.global.Global;
import com.teltetia.service.Client.apiClient;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.appel.PhoneCall;
import com.teltetia.util.JsonBuilder;

import org.parceler.Parcels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push receiver. The data payload is a PushNotification; its type is one of "message", "event",
 * "news", "question" (a satisfaction question, questionId), "video_call" (room_name, structure_id,
 * structure_name, callee_id, caller_name) and "video_call_end". The static helpers post the app's
 * local notifications; ringtone and vibrator are the ringing of the call screen.
 */
public class NotifInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "NotifInstanceIDService";
    private static final String CHANNEL_ID = "teltetia";
    private static final String EXTRA_PUSH = "EXTRA_PUSH";
    /**
     * Each id is both the notification id and the PendingIntent request code. Every push shares 6,
     * so a newer push replaces the older one on screen, while calls and each offline helper keep
     * their own slot.
     */
    private static final int CALL_NOTIFICATION = 1;
    private static final int MISSED_CALL_NOTIFICATION = 2;
    private static final int UPLOAD_NOTIFICATION = 3;
    private static final int MODERATED_NOTIFICATION = 4;
    private static final int SONDAGE_NOTIFICATION = 5;
    private static final int PUSH_NOTIFICATION = 6;

    /**
     * Latest token seen, set on refresh and on every upload.
     */
    public static String LastToken;
    /**
     * Created by incomingCall if null and cleared by callEnded, so it is null between calls.
     */
    public static Ringtone ringtone;
    /**
     * Cancelled through StopVibration only when it is non-null.
     */
    public static Vibrator vibrator;

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is kept even when nobody is signed in; it is sent to the server only for a
        // signed-in account.
        LastToken = token;
        if (Global.getInstance().getUserManager().isLoggedIn()) {
            uploadRegistrationIdToServer(token, this);
        }
    }

    /**
     * Runs on a worker thread. Pushes reaching a signed-out device are dropped.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if (!Global.getInstance().getUserManager().isLoggedIn()) return;
        Context context = getApplicationContext();
        // Missing keys leave fields null, so a push with no type falls through to the news branch
        // below.
        PushNotification push = toPushNotification(message.getData());
        String type = push.getType();
        if ("video_call".equals(type)) {
            incomingCall(context, push);
        } else if ("video_call_end".equals(type)) {
            callEnded(context);
        } else if ("question".equals(type)) {
            // Blocks until the questions arrive; a null result, from a failed request or an
            // unknown id, posts nothing.
            QuestionPublicationV2 question = findQuestion(push.getQuestionId());
            if (question != null) {
                // The matching question is wrapped with Parceler under the singlequestion extra.
                Intent open = MainActivity_.intent(context).get().putExtra("singlequestion", Parcels.wrap(question));
                notify(context, PUSH_NOTIFICATION, title(push), body(push), open, false);
            }
        } else {
            MainActivity.MenuSection section;
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
            // Message and event pushes hand the whole push to in-app receivers and update the
            // badge; every other type only asks the news list to refresh, without the payload.
            if ("message".equals(type)) {
                section = MainActivity.MenuSection.MESSAGES;
                broadcasts.sendBroadcast(new Intent(MainActivity.ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_PUSH, Parcels.wrap(push)));
                MainActivity.broadcastBadgeChanged(context, push, "message");
            } else if ("event".equals(type)) {
                section = MainActivity.MenuSection.EVENTS;
                broadcasts.sendBroadcast(new Intent(MainActivity.ACTION_EVENT_RECEIVED).putExtra(EXTRA_PUSH, Parcels.wrap(push)));
                MainActivity.broadcastBadgeChanged(context, push, "event");
            } else {
                section = MainActivity.MenuSection.NEWS;
                broadcasts.sendBroadcast(new Intent(MainActivity.ACTION_NEWS_CHANGED));
            }
            // While the app handles notifications itself, the local broadcasts above are the only
            // signal; otherwise a notification opens MainActivity on the matching section.
            if (!Global.isHandlingNotificationInApp()) {
                // A reference channel id wins over the topic id; for example referenceChannelId
                // "12" with topic_id "7" opens topic "12".
                String topicId = push.getReferenceChannelId() != null ? push.getReferenceChannelId() : push.getTopic_id();
                Intent open = MainActivity_.intent(context).currentMenuSection(section).topicId(topicId).get()
                        .putExtra("SchoolID", push.getStructure_id());
                notify(context, PUSH_NOTIFICATION, title(push), body(push), open, false);
            }
        }
    }

    /**
     * Rings, shows the call notification (id 1, which the call screen removes) and opens the call
     * screen.
     */
    private void incomingCall(Context context, PushNotification push) {
        // The same intent is the notification's tap and full-screen target and is also started
        // directly below. NEW_TASK is required to start an activity from a service context.
        Intent call = new Intent(context, PhoneCall.class)
                .putExtra("name", push.getCaller_name())
                .putExtra("roomName", push.getRoom_name())
                .putExtra("structureid", push.getStructure_id())
                .putExtra("school", push.getStructure_name())
                .putExtra("calleeid", push.getCallee_id())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A ringtone left from an earlier call is reused; getRingtone can still return null, and
        // then no sound plays.
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        if (ringtone != null)
            ringtone.play();
        notify(context, CALL_NOTIFICATION, push.getCaller_name(), context.getString(R.string.calling), call, true);
        context.startActivity(call);
    }

    /**
     * The caller hung up: stops the ringing and closes a call screen that is still ringing.
     */
    private void callEnded(Context context) {
        // Read before stopping, since a stopped ringtone no longer reports playing; only a call
        // still ringing sends its screen the stop request.
        boolean ringing = ringtone != null && ringtone.isPlaying();
        StopVibration();
        if (ringtone != null) {
            ringtone.stop();
            // Cleared so the next incomingCall builds a fresh ringtone.
            ringtone = null;
        }
        cancelNotification(CALL_NOTIFICATION, context);
        if (ringing) {
            // CLEAR_TOP removes activities above an existing call screen in its task, and the stop
            // extra goes with the intent.
            context.startActivity(new Intent(context, PhoneCall.class).putExtra("stop", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * The question among those open to the user, looked up the way the news feed asks for them.
     */
    private QuestionPublicationV2 findQuestion(String questionId) {
        // Relies on a signed-in account, which onMessageReceived checks before any question
        // lookup.
        User user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
        apiClient client = Global.getInstance().getApiClient();
        try {
            Response<ArrayList<QuestionPublicationV2>> response;
            if (user.isGuardian()) {
                // Guardians are queried with the current child's school and section, everyone else
                // with the current school id parsed as an int.
                Child child = MainActivity.getCurrentChild(this);
                response = client.getQuestionsForGuardians(child.getSchool_id(), child.getSection_id(), 0).execute();
            } else {
                response = client.getQuestionsForPro(Integer.parseInt(MainActivity.getCurrentSchoolId(this)), 1).execute();
            }
            if (response.body() != null) {
                for (QuestionPublicationV2 question : response.body()) {
                    // Ids are compared as text, so question id 42 matches the push value "42".
                    if (String.valueOf(question.getId()).equals(questionId)) return question;
                }
            }
        } catch (IOException e) {
            // A network failure is only logged, and the caller then gets null.
            Log.w(TAG, "Failed to load the questions", e);
        }
        return null;
    }

    /**
     * Data values are strings; sharings holds a JSON object.
     */
    private static PushNotification toPushNotification(Map<String, String> data) {
        // Every value becomes a JSON string except sharings, which is parsed into a tree so Gson
        // can bind it as nested data rather than text.
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            JsonElement value = "sharings".equals(entry.getKey())
                    ? JsonParser.parseString(entry.getValue())
                    : new JsonPrimitive(entry.getValue());
            json.add(entry.getKey(), value);
        }
        return Global.getGson_no_naming().fromJson(json, PushNotification.class);
    }

    /**
     * Returns the push title, or the structure name when the push has none.
     */
    private static String title(PushNotification push) {
        if (push.getTitle() != null) return push.getTitle();
        return push.getStructure_name();
    }

    /**
     * Returns the first non-null of message, text and preview, or null when all three are missing.
     */
    private static String body(PushNotification push) {
        if (push.getMessage() != null) return push.getMessage();
        if (push.getText() != null) return push.getText();
        return push.getPreview();
    }

    /**
     * Registers this device for push with the signed-in account.
     */
    public static void uploadRegistrationIdToServer(String token, Context context) {
        // Stored before sending, so LastToken holds the last token sent whatever the outcome.
        LastToken = token;
        JsonObject body = new JsonBuilder("mobile_device").put("gcm_reg_id", token).toJson();
        // Asynchronous; both outcomes are only logged, so a failed registration is not retried
        // here.
        Global.getInstance(context).getRestClient().uploadRegistrationID(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any HTTP reply arrives here, error codes included; only the code is logged.
                Log.d(TAG, "Device registered: " + response.code());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.w(TAG, "Failed to register the device", t);
            }
        });
    }

    /**
     * Each offline helper posts under its own id and opens MainActivity_ with no extras; a second
     * call of the same helper replaces its earlier notification.
     */
    public static void offlineNotification(Context context, String title, String body) {
        notify(context, UPLOAD_NOTIFICATION, title, body, new Intent(context, MainActivity_.class), false);
    }

    public static void offlineNotificationModerated(Context context, String title, String body) {
        notify(context, MODERATED_NOTIFICATION, title, body, new Intent(context, MainActivity_.class), false);
    }

    public static void offlineSondageNotification(Context context, String title, String body) {
        notify(context, SONDAGE_NOTIFICATION, title, body, new Intent(context, MainActivity_.class), false);
    }

    public static void offlineMissedCall(Context context, String title, String body) {
        notify(context, MISSED_CALL_NOTIFICATION, title, body, new Intent(context, MainActivity_.class), false);
    }

    /**
     * Removes a shown notification by id, for example CALL_NOTIFICATION once a call ends.
     */
    public static void cancelNotification(int id, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void StopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private static void notify(Context context, int id, String title, String body, Intent open, boolean call) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this can run before
            // each notification without resetting the user's channel settings.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Using the notification id as request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest intent's extras. FLAG_IMMUTABLE supplies the
        // mutability flag that newer Android versions require.
        PendingIntent pending = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // Call notifications get the call category and a full-screen intent, which lets the system
        // show the call screen over the lock screen.
        if (call) {
            builder.setCategory(NotificationCompat.CATEGORY_CALL).setFullScreenIntent(pending, true);
        }
        // Posting under an id already shown replaces that notification.
        manager.notify(id, builder.build());
    }
}
