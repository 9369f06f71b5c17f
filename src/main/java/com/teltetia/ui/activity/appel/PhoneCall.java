/*
 * Runs the incoming video-call screen. It can appear over the lock screen, rings and vibrates, and
 * lets the user accept or decline. onResume reads the call details from the launching intent and
 * sends a join request. That request's callback stores an access token and room name and sets
 * canWanser, which the accept button requires before it opens VideoCallActivity. The ringtone and
 * vibrator are static fields on NotifInstanceIDService, shared with that service. Declining, a
 * rejected join, a 60-second timeout with no answer, or a finished call all stop the ringing and
 * return to LauncherActivity.
 */
package com.teltetia.ui.activity.appel;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.LauncherActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCall extends BaseActivity {

    /**
     * Request code for the camera and microphone permission prompt. It is matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code for VideoCallActivity. It is matched in onActivityResult.
     */
    private final int CAL_VIDEO = 4127;
    ImageView avatar;
    RelativeLayout accept, cancel;
    String avatarurl;
    TextView name, school, time;
    private String namep, schools, calleeId, roomName, structureid;
    TypedArray colors;
    /**
     * awnser becomes true once the user has accepted or declined. It stops repeated accept
     * handling and cancels the missed-call timeout. canWanser becomes true only after a successful
     * join response has supplied the access token.
     */
    private Boolean awnser;

    Boolean canWanser = false;

    private PowerManager.WakeLock wakeLock;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cleared when a video call returns, so the next onResume joins again without restarting the
     * ring.
     */
    private boolean ring = true;
    private String accessToken;

    private KeyguardManager.KeyguardLock lock;

    @Override
    protected void onCreate(Bundle SavedinstanceState) {
        super.onCreate(SavedinstanceState);
        setContentView(R.layout.phonecall_activity);

        // These window flags let the call screen dismiss the keyguard, show over the lock screen,
        // turn the screen on and keep it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        accept = (RelativeLayout) findViewById(R.id.accept);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        name = (TextView) findViewById(R.id.Name);
        school = (TextView) findViewById(R.id.school);
        time = (TextView) findViewById(R.id.time);
        awnser = false;
        // Bounces the accept button 100 times, at 700 ms each, to draw attention to it.
        YoYo.with(Techniques.Bounce).duration(700).repeat(100).playOn(accept);
        DateFormat format = new SimpleDateFormat("HH:mm");
        String currentHour = format.format(new Date());
        time.setText(getResources().getString(R.string.calling) + "\n" + "\n" + currentHour);

        colors = getResources().obtainTypedArray(R.array.colorsArray);

        // Declining stops the ring and goes to the launcher. It also sets awnser, so the timeout
        // does not post a missed-call notice.
        cancel.setOnClickListener(view -> {
                stopRinging();
                startActivity(new Intent(PhoneCall.this, LauncherActivity.class));
                awnser = true;
        });

        accept.setOnClickListener(view -> {
            // awnser is set only once the token is ready, so a tap while the token is still
            // missing only re-sends the join request. Further taps after accepting are ignored
            // until the next onResume resets the flags.
            if (!awnser) {
                if (canWanser) {
                    awnser = true;
                    stopRinging();
                    Intent i = new Intent(this, VideoCallActivity.class);
                    i.putExtra("accessToken", this.accessToken);
                    i.putExtra("roomName", this.roomName);
                    startActivityForResult(i, CAL_VIDEO);
                } else {
                    makeRequest();
                    Toast.makeText(this, "Please wait a second before awnser", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Plays a ringtone the service already created but is not playing. startsRinging creates
        // one only when none exists.
        if (NotifInstanceIDService.ringtone != null && !NotifInstanceIDService.ringtone.isPlaying()) {
            NotifInstanceIDService.ringtone.play();
        }
        // After 60 seconds with no accept or decline, the call is treated as missed. Ringing
        // stops, a missed-call notification is posted and the launcher opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!awnser) {
                    stopRinging();
                        NotifInstanceIDService.offlineMissedCall(PhoneCall.this, "Appel vidéo", "vous avez manqué un appel");
                    startActivity(new Intent(PhoneCall.this, LauncherActivity.class));
                }
            }
        }, 60000);


        // The accept button stays hidden until camera and microphone are both granted, because the
        // video call needs both.
        if (!checkPermissionForCameraAndMicrophone()) {
            this.accept.setVisibility(View.INVISIBLE);
            requestPermissionForCameraAndMicrophone();
        } else
            this.accept.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh attempt. Both flags are cleared, so the token must be fetched
        // again and accept works again.
        awnser = canWanser = false;
        Intent intent = getIntent();
        if (intent != null) {
            // A "stop" extra ends the call screen at once, ending the ringing without reading call
            // details.
            if (intent.getBooleanExtra("stop", false)) {
                stopRinging();
                finish();
            } else {
                this.avatarurl = null;
                this.namep = intent.getStringExtra("name");
                roomName = intent.getStringExtra("roomName");
                structureid = intent.getStringExtra("structureid");
                schools = intent.getStringExtra("school");
                calleeId = intent.getStringExtra("calleeid");
                if (schools != null) school.setText(schools);
                if (namep != null) name.setText(namep);
            }
        }

        // Joining requires both a room name and a structure id. Without them the screen stops
        // ringing and closes.
        if (roomName != null && structureid != null) {
            if (ring) {
                startsRinging();
                startsVibrating();
            } else {
                ring = true;
            }
            makeRequest();
        } else {
            stopRinging();
            finish();
        }
        // Removes the notification with id 1 once the call screen is showing.
        NotifInstanceIDService.cancelNotification(1, this);
    }


    @Override
    protected void onDestroy() {
        // Ringing and vibration live in the shared service fields, so they are stopped here or
        // they would outlive the screen.
        stopRinging();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are already granted.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForCameraAndMicrophone() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                CAMERA_MIC_PERMISSION_REQUEST_CODE);
    }

    /**
     * Empty on purpose of behaviour: the back key does nothing, so the call can only be left
     * through accept, decline, timeout or a "stop" intent.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the room name, structure id and callee id as JSON to the join endpoint. On success it
     * stores the returned access token and room name, then sets canWanser. Any other HTTP status
     * ends the call screen by opening the launcher.
     */
    public void makeRequest() {

//Make JSON parcels with the id of anonymous group video call and also params
        JsonObject postparams = new JsonObject();
        postparams.addProperty("roomName", roomName);
        postparams.addProperty("structureId", structureid);
        postparams.addProperty("calleeId", calleeId);
        String postdata = postparams.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), postdata);

//Create POST request
        Request request = new Request.Builder()
                .addHeader("Authorization", "bearer " + "YOUR_API_TOKEN")
                .url(Global.getInstance().getServerAddress() + "/api/anonymous-mobile/video-call/join")
                .post(body)
                .build();

//Assign POST reqeusts to a client
        try {
            // OkHttp runs these callbacks on a background thread, not the main thread. A network
            // failure only clears canWanser and keeps ringing.
            Global.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    canWanser = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null) {
                                // The response body can be read only once, so it is parsed
                                // straight into a JSONObject. A missing key throws JSONException,
                                // which leaves canWanser false.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                accessToken = (String) jsonObject.get("accessToken");
                                roomName = (String) jsonObject.get("roomName");
                                canWanser = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        response.close();
                        canWanser = false;
                        stopRinging();
                        startActivity(new Intent(PhoneCall.this, LauncherActivity.class));
                    }

                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * With repeat index 0 the pattern loops until cancelled: 800 ms off, then 800 ms on. The
     * vibrator is created once and kept on the service for reuse.
     */
    private void startsVibrating() {
        long[] pattern = {800, 800};
        if (NotifInstanceIDService.vibrator == null)
            NotifInstanceIDService.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        NotifInstanceIDService.vibrator.vibrate(pattern, 0);
    }

    /**
     * Creates and plays the default ringtone only when the service holds none. An existing
     * ringtone is left as it is.
     */
    private void startsRinging() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (NotifInstanceIDService.ringtone == null) {
            NotifInstanceIDService.ringtone = RingtoneManager.getRingtone(Global.getInstance().getContext(), notification);
            if (NotifInstanceIDService.ringtone != null && !NotifInstanceIDService.ringtone.isPlaying())
                NotifInstanceIDService.ringtone.play();
        }
    }

    /**
     * Stops the shared vibration through the service and stops the ringtone only if it is playing.
     */
    private void stopRinging() {
        NotifInstanceIDService.StopVibration();
        if (NotifInstanceIDService.ringtone != null && NotifInstanceIDService.ringtone.isPlaying())
            NotifInstanceIDService.ringtone.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission is treated as granted only if every result is PERMISSION_GRANTED. If it is
        // refused, the accept button stays hidden and a toast explains why.
        if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE) {
            boolean cameraAndMicPermissionGranted = true;

            for (int grantResult : grantResults) {
                cameraAndMicPermissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (cameraAndMicPermissionGranted) {
                this.accept.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this,
                        "Camera and Microphone permissions needed. Please allow in App Settings for additional functionality.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A video call that ends with RESULT_OK clears ring, so the following onResume does not
        // ring again. The screen then stops any ringing and opens the launcher.
        if (requestCode == this.CAL_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                this.ring = false;
                handler.removeCallbacksAndMessages(null);
                stopRinging();
                startActivity(new Intent(PhoneCall.this, LauncherActivity.class));
            }
        }
    }
}
