/*
 * The video call screen. An outgoing call starts in showPopUp: once confirmed, the initiate
 * endpoint opens a room and this screen joins it (join endpoint, which answers the access token).
 * An incoming call comes from PhoneCall with the token already in hand. The screen shows the call
 * state, connects the Twilio room with the codec settings of VideoCallVideoCallSettingsActivity,
 * and on hang-up, or when the other side leaves, posts the disconnect endpoint and finishes with
 * RESULT_OK.
 */
package com.teltetia.ui.activity.appel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.BaseActivity;
import com.twilio.video.AudioCodec;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.EncodingParameters;
import com.twilio.video.G722Codec;
import com.twilio.video.H264Codec;
import com.twilio.video.IsacCodec;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.OpusCodec;
import com.twilio.video.PcmaCodec;
import com.twilio.video.PcmuCodec;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoCodec;
import com.twilio.video.VideoView;
import com.twilio.video.Vp8Codec;
import com.twilio.video.Vp9Codec;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCallActivity extends BaseActivity {

    TextView nameField, stateField;
    FrameLayout primaryVideo, thumbnailVideo;

    /**
     * accessToken is null for an outgoing call until join answers; roomName comes from the intent
     * and join may replace it.
     */
    private String accessToken, roomName;
    /**
     * The intent's JSON plus roomName; the same object is posted to join and to disconnect.
     */
    private JsonObject parameters;
    /**
     * Set by Video.connect and set back to null on disconnect, on connect failure or in
     * releaseMedia.
     */
    private Room room;
    private LocalAudioTrack localAudioTrack;
    private LocalVideoTrack localVideoTrack;
    private AudioManager audioManager;
    /**
     * Audio mode from before the call, put back when the room is left.
     */
    private int previousAudioMode;
    /**
     * Makes endCall run once and tells onDestroy whether media still needs releasing.
     */
    private boolean ended;

    /**
     * Asks to call name; once confirmed, the server opens the room and the call screen joins it.
     * params carries calleeId and structureId.
     */
    public static void showPopUp(final Context context, final JsonObject params, final String name) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.call_video_start)
                .setMessage(name)
                .setPositiveButton(R.string.confirm, (dialog, which) -> Global.getInstance().getRestClient().initiateCallVideo(params).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject room = response.body();
                        // An answer without roomName counts as a failure and no call screen opens.
                        if (!response.isSuccessful() || room == null || !room.has("roomName")) {
                            Toast.makeText(context, R.string.video_call_failed, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // No accessToken extra is passed, so onCreate goes through join; params
                        // travel as a JSON string and are parsed back there.
                        context.startActivity(new Intent(context, VideoCallActivity.class)
                                .putExtra("roomName", room.get("roomName").getAsString())
                                .putExtra("name", name)
                                .putExtra("parameters", params.toString()));
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show();
                    }
                }))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a room name nothing can proceed, so the screen closes before any layout.
        roomName = getIntent().getStringExtra("roomName");
        if (roomName == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_call);
        if (actionBar != null) {
            actionBar.hide();
        }
        nameField = findViewById(R.id.nameField);
        stateField = findViewById(R.id.stateField);
        primaryVideo = findViewById(R.id.primaryVideo);
        thumbnailVideo = findViewById(R.id.thumbnailVideo);
        findViewById(R.id.hangUp).setOnClickListener(v -> endCall());
        // Codec and bitrate settings are read only in connectToRoom, so a change made there
        // applies to the next connection.
        findViewById(R.id.settings).setOnClickListener(v -> startActivity(new Intent(this, VideoCallVideoCallSettingsActivity.class)));

        accessToken = getIntent().getStringExtra("accessToken");
        String json = getIntent().getStringExtra("parameters");
        // Missing parameters become an empty object; roomName is added either way so join and
        // disconnect both carry it.
        parameters = json != null ? Global.getGson().fromJson(json, JsonObject.class) : new JsonObject();
        parameters.addProperty("roomName", roomName);
        String name = getIntent().getStringExtra("name");
        nameField.setText(name != null ? name : "");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved before the call changes the mode.
        previousAudioMode = audioManager.getMode();

        // A token in the intent, as for an incoming call, connects at once; otherwise join fetches
        // one first.
        if (accessToken != null) {
            connectToRoom();
        } else {
            join();
        }
    }

    private void join() {
        stateField.setText(R.string.video_call_joining);
        restClient.joinCallVideo(parameters).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A missing accessToken counts as a failure; endCall still posts the disconnect.
                if (!response.isSuccessful() || body == null || !body.has("accessToken")) {
                    stateField.setText(R.string.video_call_failed);
                    endCall();
                    return;
                }
                accessToken = body.get("accessToken").getAsString();
                // The server's room name replaces the intent's only when present.
                if (body.has("roomName")) {
                    roomName = body.get("roomName").getAsString();
                }
                connectToRoom();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                stateField.setText(R.string.video_call_failed);
                endCall();
            }
        });
    }

    /**
     * Needs the device's camera, microphone and media engine; where they cannot start, the call
     * ends as failed.
     */
    private void connectToRoom() {
        stateField.setText(R.string.video_call_connecting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Both tracks start enabled; the front camera feeds a mirrored preview in the
            // thumbnail frame.
            localAudioTrack = LocalAudioTrack.create(this, true);
            localVideoTrack = LocalVideoTrack.create(this, true, new CameraCapturer(this, CameraCapturer.CameraSource.FRONT_CAMERA));
            VideoView preview = new VideoView(this);
            preview.setMirror(true);
            thumbnailVideo.addView(preview);
            localVideoTrack.addRenderer(preview);

            // Every value comes from the default preferences with
            // VideoCallVideoCallSettingsActivity's defaults, and each preferred codec list holds
            // exactly one codec.
            ConnectOptions options = new ConnectOptions.Builder(accessToken)
                    .roomName(roomName)
                    .audioTracks(Collections.singletonList(localAudioTrack))
                    .videoTracks(Collections.singletonList(localVideoTrack))
                    .preferAudioCodecs(Collections.singletonList(audioCodec(prefs.getString(VideoCallVideoCallSettingsActivity.PREF_AUDIO_CODEC,
                            VideoCallVideoCallSettingsActivity.PREF_AUDIO_CODEC_DEFAULT))))
                    .preferVideoCodecs(Collections.singletonList(videoCodec(prefs.getString(VideoCallVideoCallSettingsActivity.PREF_VIDEO_CODEC,
                            VideoCallVideoCallSettingsActivity.PREF_VIDEO_CODEC_DEFAULT), prefs.getBoolean(VideoCallVideoCallSettingsActivity.PREF_VP8_SIMULCAST,
                            VideoCallVideoCallSettingsActivity.PREF_VP8_SIMULCAST_DEFAULT))))
                    .encodingParameters(new EncodingParameters(
                            Integer.parseInt(prefs.getString(VideoCallVideoCallSettingsActivity.PREF_SENDER_MAX_AUDIO_BITRATE,
                                    VideoCallVideoCallSettingsActivity.PREF_SENDER_MAX_AUDIO_BITRATE_DEFAULT)),
                            Integer.parseInt(prefs.getString(VideoCallVideoCallSettingsActivity.PREF_SENDER_MAX_VIDEO_BITRATE,
                                    VideoCallVideoCallSettingsActivity.PREF_SENDER_MAX_VIDEO_BITRATE_DEFAULT))))
                    .enableAutomaticSubscription(prefs.getBoolean(VideoCallVideoCallSettingsActivity.PREF_ENABLE_AUTOMATIC_SUBSCRIPTION,
                            VideoCallVideoCallSettingsActivity.PREF_ENABLE_AUTOMATIC_SUBSCRIPTION_DEFAULT))
                    .build();
            // The outcome arrives in roomListener.
            room = Video.connect(this, options, roomListener);
        } catch (RuntimeException | LinkageError e) {
            stateField.setText(R.string.video_call_failed);
            endCall();
        }
    }

    /**
     * Names match exactly and by case, e.g. "isac" but "PCMA"; any other name, unknown ones
     * included, gives Opus.
     */
    private static AudioCodec audioCodec(String name) {
        switch (name) {
            case "isac":
                return new IsacCodec();
            case "PCMA":
                return new PcmaCodec();
            case "PCMU":
                return new PcmuCodec();
            case "G722":
                return new G722Codec();
            default:
                return new OpusCodec();
        }
    }

    /**
     * "H264" and "VP9" pick those codecs; any other name gives VP8, the only codec that uses the
     * simulcast flag.
     */
    private static VideoCodec videoCodec(String name, boolean simulcast) {
        switch (name) {
            case "H264":
                return new H264Codec();
            case "VP9":
                return new Vp9Codec();
            default:
                return new Vp8Codec(simulcast);
        }
    }

    /**
     * The listener catches tracks subscribed later; tracks already subscribed are shown now.
     */
    private void showRemote(RemoteParticipant participant) {
        stateField.setText(R.string.video_call_in_progress);
        participant.setListener(participantListener);
        for (RemoteVideoTrackPublication publication : participant.getRemoteVideoTracks()) {
            if (publication.isTrackSubscribed()) {
                addRemoteVideo(publication.getRemoteVideoTrack());
            }
        }
    }

    private void addRemoteVideo(RemoteVideoTrack track) {
        // Only one remote video is shown; a new track replaces whatever was there.
        primaryVideo.removeAllViews();
        VideoView view = new VideoView(this);
        primaryVideo.addView(view);
        track.addRenderer(view);
    }

    /**
     * Leaves the room and tells the server, once; the caller gets RESULT_OK.
     */
    private void endCall() {
        // Hang-up, back, a join or connect failure, a disconnect and a participant leaving can all
        // reach this; the flag makes the later calls return.
        if (ended) {
            return;
        }
        ended = true;
        // Media is released before the server is told; the disconnect answer is ignored.
        releaseMedia();
        restClient.disconnectVideo(parameters).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
        // RESULT_OK is set on every end, failed calls included.
        setResult(RESULT_OK);
        finish();
    }

    private void releaseMedia() {
        // Audio is reset only if a room existed. room.disconnect later fires onDisconnected, whose
        // endCall returns at once because ended is set.
        if (room != null) {
            room.disconnect();
            room = null;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(previousAudioMode);
        }
        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
        if (localVideoTrack != null) {
            localVideoTrack.release();
            localVideoTrack = null;
        }
    }

    /**
     * Back hangs up through endCall rather than only closing the screen.
     */
    @Override
    public void onBackPressed() {
        endCall();
    }

    @Override
    protected void onDestroy() {
        // When endCall already ran, media is released; otherwise it is released here without
        // posting the disconnect.
        if (!ended) {
            releaseMedia();
        }
        super.onDestroy();
    }

    private final Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onConnected(Room connected) {
            // Switches to communication mode with the speakerphone on. An empty room shows the
            // calling state; otherwise only the first participant is shown.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            if (connected.getRemoteParticipants().isEmpty()) {
                stateField.setText(R.string.calling);
            } else {
                showRemote(connected.getRemoteParticipants().get(0));
            }
        }

        @Override
        public void onConnectFailure(Room failed, TwilioException e) {
            // Nulled before endCall so releaseMedia neither disconnects a room that never
            // connected nor touches the audio mode.
            room = null;
            stateField.setText(R.string.video_call_failed);
            endCall();
        }

        @Override
        public void onReconnecting(Room reconnecting, TwilioException e) {
            // Only the state text changes; the room and tracks are kept.
            stateField.setText(R.string.video_call_connecting);
        }

        @Override
        public void onReconnected(Room reconnected) {
            stateField.setText(R.string.video_call_in_progress);
        }

        @Override
        public void onDisconnected(Room disconnected, TwilioException e) {
            // Audio is restored and room nulled here, so releaseMedia skips both and only frees
            // the local tracks.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(previousAudioMode);
            room = null;
            endCall();
        }

        @Override
        public void onParticipantConnected(Room current, RemoteParticipant participant) {
            showRemote(participant);
        }

        @Override
        public void onParticipantDisconnected(Room current, RemoteParticipant participant) {
            // Any participant leaving ends the whole call.
            endCall();
        }

        // Recording start and stop are ignored.
        @Override
        public void onRecordingStarted(Room recorded) {
        }

        @Override
        public void onRecordingStopped(Room recorded) {
        }
    };

    /**
     * Only video subscription changes act on the screen; all other participant events are ignored.
     */
    private final RemoteParticipant.Listener participantListener = new RemoteParticipant.Listener() {
        @Override
        public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            addRemoteVideo(track);
        }

        @Override
        public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
            // Clears the remote video area and leaves it empty until another track is subscribed.
            primaryVideo.removeAllViews();
        }

        @Override
        public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        }

        @Override
        public void onAudioTrackSubscriptionFailed(RemoteParticipant participant, RemoteAudioTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        }

        @Override
        public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }

        @Override
        public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }

        @Override
        public void onVideoTrackSubscriptionFailed(RemoteParticipant participant, RemoteVideoTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onDataTrackPublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        }

        @Override
        public void onDataTrackUnpublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
        }

        @Override
        public void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
        }

        @Override
        public void onDataTrackSubscriptionFailed(RemoteParticipant participant, RemoteDataTrackPublication publication, TwilioException e) {
        }

        @Override
        public void onDataTrackUnsubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
        }

        @Override
        public void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        }

        @Override
        public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }

        @Override
        public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        }
    };
}
