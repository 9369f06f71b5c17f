/*
 * Tests outgoing and incoming video calls between two staff accounts as far as Robolectric goes,
 * plus the server's rules on who may start or join a call. signIn sets up a playable ringtone and
 * clears recorded intents. initiate opens a room from the SOPHIE account over the API. ringing
 * feeds that room to NotifInstanceIDService as a push and builds the PhoneCall screen it starts.
 * answer requests the callee's token. nextStarted consumes recorded intents in order, so the steps
 * must pop them in the order the app starts screens.
 */
package com.teltetia.ui.activity.appel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.AppSession;
import com.teltetia.R;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.ui.activity.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

/**
 * An outgoing call from a contact and an incoming call pushed to the device, up to the
 * Twilio room, which needs a device's camera, microphone and media engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public AppSession session = new AppSession();

    private static final String SOPHIE = "sophie.leroy@example.test", SOPHIE_PW = "Sophie-Teacher-2024!";
    private static final String MARC = "marc.dubois@example.test", MARC_PW = "Marc-Director-2024!";

    @Test
    public void teacherCallsTheDirectorUpToTheRoom() {
        signIn(SOPHIE, SOPHIE_PW);
        // A bare Activity gives showPopUp a context for its confirmation dialog.
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject params = new JsonObject();
        // calleeId 4 and structureId 10 match the values that initiate and the push data use.
        params.addProperty("calleeId", 4);
        params.addProperty("structureId", 10);
        VideoCallActivity.showPopUp(contacts, params, "Marc Dubois");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek does not consume the intent, so nextStarted below still gets it.
        AppSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent callIntent = nextStarted();
        assertEquals(VideoCallActivity.class.getName(), callIntent.getComponent().getClassName());
        String room = callIntent.getStringExtra("roomName");
        // While the room is live, the callee's token request succeeds with 200.
        assertEquals(200, answer(room, "4").statusCode());

        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, callIntent).setup().get();
        // The screen ends in the failed state and finishes; the server then closes the room, and
        // the callee's join gets 404.
        AppSession.waitFor(call::isFinishing);
        assertEquals("Marc Dubois", ((TextView) call.findViewById(R.id.nameField)).getText().toString());
        assertEquals(call.getString(R.string.video_call_failed), ((TextView) call.findViewById(R.id.stateField)).getText().toString());
        AppSession.waitFor(() -> answer(room, "4").statusCode() == 404);

        // The settings button opens the settings activity, which hosts SettingsFragment in its
        // content view.
        call.findViewById(R.id.settings).performClick();
        Intent settings = nextStarted();
        VideoCallVideoCallSettingsActivity screen = Robolectric.buildActivity(VideoCallVideoCallSettingsActivity.class, settings).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VideoCallVideoCallSettingsActivity.SettingsFragment);
    }

    @Test
    public void incomingCallRingsAndAcceptingJoinsTheRoom() {
        signIn(MARC, MARC_PW);
        String room = initiate();
        PhoneCall phone = ringing(room);
        // Accept is tapped only after the screen's canWanser flag is set.
        AppSession.waitFor(() -> phone.canWanser);
        assertEquals("Sophie Leroy", ((TextView) phone.findViewById(R.id.Name)).getText().toString());

        phone.findViewById(R.id.accept).performClick();
        Intent video = nextStarted();
        assertEquals(VideoCallActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(room, video.getStringExtra("roomName"));
        // Accepting passes both the room and a token to the video screen.
        assertNotNull(video.getStringExtra("accessToken"));
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, video).setup().get();
        AppSession.waitFor(call::isFinishing);
        AppSession.waitFor(() -> answer(room, "4").statusCode() == 404);

        // Once the video screen returns RESULT_OK, the ringing screen goes on to LauncherActivity.
        shadowOf(phone).receiveResult(video, Activity.RESULT_OK, null);
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void declineLeavesNoNoticeTimeoutLeavesAMissedCallAndAnEndedCallClosesTheScreen() {
        signIn(MARC, MARC_PW);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PhoneCall declined = ringing(initiate());
        declined.findViewById(R.id.cancel).performClick();
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        // 61 seconds is long enough for the unanswered call below to time out, so here it shows
        // that a declined call leaves no notification with id 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(notifications).getNotification(2));

        PhoneCall unanswered = ringing(initiate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A call left ringing times out into the missed-call notification with id 2, then
        // LauncherActivity.
        assertEquals("vous avez manqué un appel", shadowOf(shadowOf(notifications).getNotification(2)).getContentText().toString());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());

        String room = initiate();
        // The caller hangs up before the push is handled, so the ringing screen finds the call
        // over and leaves for LauncherActivity.
        session.call(SOPHIE, SOPHIE_PW, "POST", "api/video-call/disconnect", "{\"roomName\":\"" + room + "\"}");
        ringing(room);
        AppSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onlyStaffWithVideoCallsCallContactsOfTheirSchool() {
        // Guardian and coordinator accounts get 403 when starting a call.
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "POST", "api/video-call/initiate", "{\"calleeId\":3,\"structureId\":10}").statusCode());
        assertEquals(403, session.call("nadia.roux@example.test", "Nadia-Coordinator-2024!", "POST", "api/video-call/initiate", "{\"calleeId\":3,\"structureId\":10}").statusCode());
        // Callee 2 at structure 10 gets 404, and structure 11 gets 403.
        assertEquals(404, session.call(SOPHIE, SOPHIE_PW, "POST", "api/video-call/initiate", "{\"calleeId\":2,\"structureId\":10}").statusCode());
        assertEquals(403, session.call(SOPHIE, SOPHIE_PW, "POST", "api/video-call/initiate", "{\"calleeId\":2,\"structureId\":11}").statusCode());
        String room = initiate();
        // A guardian gets 403 on join, and asking for callee 3's token on a room made for callee 4
        // gets 404.
        assertEquals(403, session.call("claire.martin@example.test", "Claire-Parent-2024!", "POST", "api/video-call/join", "{\"roomName\":\"" + room + "\"}").statusCode());
        assertEquals(404, answer(room, "3").statusCode());
    }

    /** Sophie calls Marc from her own device. */
    private String initiate() {
        String body = session.call(SOPHIE, SOPHIE_PW, "POST", "api/video-call/initiate", "{\"calleeId\":4,\"structureId\":10}").body();
        // Returns the roomName field of the JSON answer.
        return JsonParser.parseString(body).getAsJsonObject().get("roomName").getAsString();
    }

    /** The callee's ringing screen asking for its token, as PhoneCall does. */
    private java.net.http.HttpResponse<String> answer(String room, String calleeId) {
        // structureId and calleeId are sent as strings here, unlike the numbers initiate sends.
        return session.call(SOPHIE, SOPHIE_PW, "POST", "api/anonymous-mobile/video-call/join",
                "{\"roomName\":\"" + room + "\",\"structureId\":\"10\",\"calleeId\":\"" + calleeId + "\"}");
    }

    /** Signs in on this device, which has a default ringtone as a phone has. */
    private static void signIn(String email, String password) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets a ringtone URI as the default, and registers a 30-second MediaInfo with no
        // preparation delay for it and for the settings default URI, so ShadowMediaPlayer can open
        // either one.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, tone);
        for (Uri uri : new Uri[]{tone, Settings.System.DEFAULT_RINGTONE_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        AppSession.signedInIntent(email, password);
        // Drops intents recorded during sign-in, so nextStarted reads only those from the test's
        // own steps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Marc, signed in, gets the call's push; the service opens the ringing screen. */
    private PhoneCall ringing(String room) {
        // Camera and microphone are granted before the push is handled and the screens are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        NotifInstanceIDService service = Robolectric.buildService(NotifInstanceIDService.class).create().get();
        // The data map carries the push type video_call, the room, structure, callee id 4 and the
        // caller's name.
        service.onMessageReceived(new RemoteMessage.Builder("device").setData(Map.of("type", "video_call", "room_name", room,
                "structure_id", "10", "structure_name", "Sunflower Nursery", "callee_id", "4", "caller_name", "Sophie Leroy")).build());
        Intent intent = nextStarted();
        assertEquals(PhoneCall.class.getName(), intent.getComponent().getClassName());
        // Frames now run only as the test moves the clock: the screen's 70-second bounce would run it past the timeout.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(PhoneCall.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so successive calls walk the started
     * screens in order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
