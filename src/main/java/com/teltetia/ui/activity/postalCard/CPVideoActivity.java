/*
 * Records a short video card with the camera, previews it, then either hands it back to the caller
 * or uploads it and posts it for the user's children. A tap on the record button runs a countdown,
 * then starts a video snapshot and an on-screen timer limited by timerDuration. The camera
 * listener's onVideoTaken stores the file in record and passes it to playVideo. What the record
 * button does next depends on the isRecording and isVideoPlaying flags, which these steps set and
 * clear. In pro mode, set from the "PRO" intent extra, send returns the file URI as result 721;
 * otherwise sendVideoCard runs the uploadCP task, which uploads the file, posts a document with
 * its id and child ids, and returns to the main screen.
 */
package com.teltetia.ui.activity.postalCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MainActivity_;
import com.teltetia.ui.activity.fragment.RelativesFragment;
import com.teltetia.ui.adapter.FilterAdapter;
import com.teltetia.ui.adapter.FrameFilterAdapter;
import com.teltetia.ui.adapter.GridAdapter;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.UploadUtil;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.filter.Filters;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.steamcrafted.loadtoast.LoadToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPVideoActivity extends Activity {

    GridView grud;
    ImageView swich;
    RelativeLayout background;
    CameraView camera;
    RelativeLayout bottom;
    TextView start;
    RecyclerView recycler;
    ImageView frame;
    ImageView filters;
    ImageView filters2;
    /**
     * True while the effect-filter strip is the one showing in recycler; kept opposite to filter2
     * by the two toggle listeners.
     */
    Boolean filter = false;
    /**
     * True while the frame strip is the one showing in recycler; set false whenever the
     * effect-filter button is pressed.
     */
    Boolean filter2 = false;
    FilterAdapter adapter;
    FrameFilterAdapter frameFilterAdapter;
    GridAdapter gridadapter;
    User current;
    CountDownTimer timer;
    CountDownTimer realtimer;
    TextView timertext;
    RelativeLayout playlist;
    VideoView videoView;
    MediaController mp;
    TextView send;
    /**
     * File of the last finished recording, set in onVideoTaken and read by the send button and by
     * sendVideoCard.
     */
    File record;
    /**
     * Set only after takeVideoSnapshot returns without an IOException, and cleared on stop or in
     * onVideoTaken; when true, the record button stops recording.
     */
    Boolean isRecording = false;
    Boolean front = true;
    /**
     * True from playVideo until the user discards the preview; when true, the record button
     * returns to the live camera instead of recording.
     */
    Boolean isVideoPlaying = false;
    ImageView fade;
    Boolean isPro = false;
    /**
     * Starts at 40 000 ms, but onResume overwrites it before recording: 180 000 ms in pro mode, 40
     * 000 ms otherwise. It sets both the camera's maximum length and the on-screen countdown.
     */
    int timerDuration = 40000;
    SlidingUpPanelLayout sliding_layout;
    ImageView play;
    ImageView cam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Holds the grid of children; initAdapters gives it an adapter only when the user has a
        // children list.
        grud = (GridView) findViewById(R.id.grud);
        current = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        swich = (ImageView) findViewById(R.id.swich);
        camera = (CameraView) findViewById(R.id.cam);
        // Applies the 40-second default; onResume sets the value again once pro mode is known.
        camera.setVideoMaxDuration(timerDuration);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        start = (TextView) findViewById(R.id.start);
        filters = (ImageView) findViewById(R.id.filters);
        filters2 = (ImageView) findViewById(R.id.filters2);
        fade = (ImageView) findViewById(R.id.fade);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel cannot be dragged by touch; it opens only when sendVideoCard expands it and
        // closes when a preview is discarded.
        sliding_layout.setTouchEnabled(false);
        play = (ImageView) findViewById(R.id.play);
        cam = (ImageView) findViewById(R.id.record);
        background = (RelativeLayout) findViewById(R.id.background);
        play.setVisibility(View.INVISIBLE);

        recycler = (RecyclerView) findViewById(R.id.recycler);

        recycler = (RecyclerView) findViewById(R.id.recycler);

        timertext = (TextView) findViewById(R.id.timer);
        send = (TextView) findViewById(R.id.send);
        // With more than one child the button reads "next", so the first press opens the panel for
        // choosing children instead of uploading; see sendVideoCard, which compares against this
        // label.
        if (current != null && current.getChildren() != null && current.getChildren().size() > 1){
            send.setText(getResources().getString(R.string.next));
        }else {
            send.setText(getResources().getString(R.string.send));
        }
        timertext.setVisibility(View.INVISIBLE);
        send.setVisibility(View.INVISIBLE);
        playlist = (RelativeLayout) findViewById(R.id.playit);
        // Both adapters share the same recycler and the camera; the filter and frame buttons swap
        // which one is attached.
        adapter = new FilterAdapter(this, new ArrayList<>(), camera);
        frameFilterAdapter = new FrameFilterAdapter(this, new ArrayList<>(), camera);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        initAdapters();
        videoView = (VideoView) findViewById(R.id.videoView);
        mp = new MediaController(this);
        videoView.setMediaController(mp);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pro callers receive the file URI as a string extra "video" with result code 721
                // and nothing is uploaded.
                if (isPro) {
                    Intent intent = new Intent();
                    intent.putExtra("video", Uri.fromFile(record).toString());
                    setResult(721, intent);
                    finish();
                } else {
                    sendVideoCard();
                }
            }
        });
        // Shows or hides the frame strip. Pressing it always clears the effect-filter highlight
        // and flag, so at most one strip is marked active at a time.
        filters2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.setColorFilter(getResources().getColor(R.color.transparent));
                filter = false;
                //frame
                if (!filter2) {
                    recycler.setAdapter(frameFilterAdapter);
                    recycler.setVisibility(View.VISIBLE);
                    filter2 = true;
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(recycler);
                    filters2.setColorFilter(getResources().getColor(R.color.primary));
                } else {
                    filters2.setColorFilter(getResources().getColor(R.color.transparent));
                    filter2 = false;
                    recycler.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Mirror of the frame button: clears the frame state, then toggles the effect-filter
        // strip, sliding it in when opened.
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters2.setColorFilter(getResources().getColor(R.color.transparent));
                filter2 = false;
                //filter
                if (!filter) {
                    filter = true;
                    recycler.setAdapter(adapter);
                    recycler.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(recycler);
                    filters.setColorFilter(getResources().getColor(R.color.primary));
                } else {
                    filters.setColorFilter(getResources().getColor(R.color.transparent));
                    filter = false;
                    recycler.setVisibility(View.INVISIBLE);
                }
            }
        });
        cam.setVisibility(View.VISIBLE);
        cameraAction();
        cameraListener();
        try {
            // isPro must be known before recordingFile runs, because it picks the storage
            // location.
            Intent intent  = getIntent();
            if (intent != null) {
                String type = intent.getStringExtra("PRO");
                if ("PRO".equals(type)) {
                    isPro = true;
                }
            }
            File file = recordingFile();

            camera.takeVideoSnapshot(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // front tracks the facing chosen here. The camera is closed before changing facing and
        // reopened after, and onResume resets both front and facing to match the mode.
        swich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (front) {
                    front = false;
                    camera.close();
                    camera.setFacing(Facing.BACK);
                    camera.open();
                } else {
                    front = true;
                    camera.close();
                    camera.setFacing(Facing.FRONT);
                    camera.open();
                }

            }
        });
        // Takes a picture snapshot in picture mode, then leaves the camera in video mode for the
        // recordings that follow.
        camera.setMode(Mode.PICTURE);
        camera.takePictureSnapshot();
        camera.setMode(Mode.VIDEO);
    }

    /**
     * Fills the two strips and the children grid. The effect list starts with Filters.NONE so the
     * first item removes any effect, and the frame list starts with an empty View ahead of four
     * inflated frame_filter views, each showing one frame drawable.
     */
    private void initAdapters() {
        adapter.add(Filters.NONE.newInstance());
        adapter.add(Filters.CONTRAST.newInstance());
        adapter.add(Filters.FILL_LIGHT.newInstance());
        adapter.add(Filters.TEMPERATURE.newInstance());
        adapter.add(Filters.CROSS_PROCESS.newInstance());
        adapter.add(Filters.LOMOISH.newInstance());
        adapter.add(Filters.BLACK_AND_WHITE.newInstance());
        adapter.add(Filters.SEPIA.newInstance());
        adapter.add(Filters.TINT.newInstance());
        adapter.notifyDataSetChanged();
        frameFilterAdapter.add(new View(this));
        View stations01 = LayoutInflater.from(this).inflate(R.layout.frame_filter, null, true);
        ((ImageView) stations01.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(R.drawable.f_ane));
        frameFilterAdapter.add(stations01);
        View stations02 = LayoutInflater.from(this).inflate(R.layout.frame_filter, null, true);
        ((ImageView) stations02.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(R.drawable.f_ani));
        frameFilterAdapter.add(stations02);
        View stations03 = LayoutInflater.from(this).inflate(R.layout.frame_filter, null, true);
        ((ImageView) stations03.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(R.drawable.f_ne));
        frameFilterAdapter.add(stations03);
        View stations04 = LayoutInflater.from(this).inflate(R.layout.frame_filter, null, true);
        ((ImageView) stations04.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(R.drawable.f_pe));
        frameFilterAdapter.add(stations04);

        // The grid adapter exists only when the user has a children list; gridadapter stays null
        // otherwise, and uploadCP then falls back to the user's current child.
        if (this.current != null && current.getChildren() != null) {
            gridadapter = new GridAdapter(this, current.getChildren());
        }
        if (grud != null && gridadapter != null) {
            grud.setAdapter(gridadapter);
            current = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            if (current != null) {
                // Preselects the child that getCurrentChild resolves, so a send with no further
                // choice targets that child.
                if (getCurrentChild() != null) {
                    gridadapter.addSelected(getCurrentChild().getId());
                } else if (current.getChildren() != null && !current.getChildren().isEmpty()) {
                    gridadapter.addSelected(current.getChildren().get(current.getCurrentChild()).getId());
                }
            }
        }
    }

    /**
     * Resolves the active child. It first loads the saved index from a SharedPreferences file and
     * key both named "child" plus the user id, defaulting to 0, and stores it on current. It
     * returns the child at that index only for a guardian with children and an index inside the
     * list; otherwise it returns the first child if the list is non-empty, else null. Example:
     * saved index 2 with two children fails the size check and returns child 0.
     */
    public Child getCurrentChild() {
        if (current != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("child" + current.getId(), Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                Integer positionChild = sharedPreferences.getInt("child" + current.getId(), 0);
                if (current != null) {
                    current.setCurrentChild(positionChild);
                }
            }
        }

        if (current != null && current.isGuardianAndHasChildren()
                && current.getChildren() != null && current.getChildren().size() > current.getCurrentChild()) {
            return current.getChildren().get(current.getCurrentChild());
        }

        // PAREIL si l'utilisateur n'est pas parent
        // on check le parent à null et la liste size à 0
        if (this.current != null && current.getChildren() != null && current.getChildren().size() > 0) {
            return current.getChildren().get(0);
        }

        return null;
    }

    private void cameraListener() {
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                Log.e("PICTUIRE TAKE?", "PICTURE TAKEN");
            }

            @Override
            public void onCameraClosed() {
                Log.e("PICTUIRE TAKE?", "PICTURE TAKEN");
            }

            @Override
            public void onCameraError(CameraException exception) {
                Log.e("ERROR", "ERROR");
                Log.e("EROOR", exception.getMessage());
            }

            // Runs when the recording file is ready: records it in record, resets the button to
            // the record icon, clears the countdown label, hides the timer, stops realtimer and
            // opens the preview through playVideo.
            @Override
            public void onVideoTaken(VideoResult result) {
                swich.setVisibility(View.VISIBLE);
                Log.e("STOP RECORDING", "STOP RECORDING");
                Log.e("SIZE", result.getFile().length() / 1024 / 1024 + "");
                record = result.getFile();
                cam.setImageDrawable(getResources().getDrawable(R.drawable.rec_cam));
                start.setText("");
                timertext.setVisibility(View.INVISIBLE);
                // realtimer is created in startTiming, which the countdown's onFinish calls before
                // starting the video snapshot.
                realtimer.cancel();
                YoYo.with(Techniques.BounceIn)
                        .duration(300)
                        .repeat(0)
                        .playOn(cam);
                cam.setVisibility(View.VISIBLE);
                isRecording = false;
                playVideo(record);
                if (swich != null) {
                    swich.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.e("START RECORDING", "STARTRECORDING");
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.e("STOP RECORDING", "STOP RECORDING");
            }

            @Override
            public void onOrientationChanged(int i) {

            }
        });
    }

    /**
     * The single record button has three roles, checked in order: stop a recording in progress,
     * discard a preview and return to the live camera, or start the countdown for a new recording.
     */
    private void cameraAction() {
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    isRecording = false;
                    // Stopping here does not update the rest of the UI; the camera's onVideoTaken
                    // does that once the file is written.
                    camera.stopVideo();
                    timertext.setVisibility(View.INVISIBLE);
                } else if (isVideoPlaying) {
                    if (sliding_layout != null) {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }

                    playlist.setVisibility(View.INVISIBLE);
                    isVideoPlaying = false;
                    YoYo.with(Techniques.BounceIn)
                            .duration(300)
                            .repeat(0)
                            .playOn(cam);
                    cam.setImageDrawable(getResources().getDrawable(R.drawable.rec_cam));
                    videoView.setVisibility(View.INVISIBLE);
                    camera.setVisibility(View.VISIBLE);
                    background.setVisibility(View.VISIBLE);
                    send.setVisibility(View.INVISIBLE);

                    if (current != null && current.getChildren() != null && current.getChildren().size() > 1) {
                        send.setText(getResources().getString(R.string.next));
                    } else {
                        send.setText(getResources().getString(R.string.send));
                    }
                } else {
                    // The button stays hidden during the countdown, so it cannot be tapped twice
                    // to start a second countdown.
                    cam.setVisibility(View.INVISIBLE);

                    // countdown before recording starts
                    timer = new CountDownTimer(4000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // If a tick arrives with under one second left, recording starts from
                            // here and the timer is cancelled, so its own finish callback does not
                            // start a second recording.
                            if (millisUntilFinished / 1000 < 1) {
                                timer.onFinish();
                                timer.cancel();
                            } else {
                                start.setText((millisUntilFinished / 1000) + "");
                                YoYo.with(Techniques.BounceIn)
                                        .duration(300)
                                        .repeat(0)
                                        .playOn(start);
                            }
                        }

                        public void onFinish() {

                            // The switch-camera button is hidden while recording, so facing cannot
                            // change mid-recording; onVideoTaken shows it again.
                            if (swich != null && swich.getVisibility() == View.VISIBLE) {
                                swich.setVisibility(View.INVISIBLE);
                            }

                            cam.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.BounceIn)
                                    .duration(300)
                                    .repeat(0)
                                    .playOn(cam);
                            // The visible timer starts just before the snapshot and runs for
                            // timerDuration, the same limit passed to setVideoMaxDuration.
                            startTiming();
                            cam.setImageDrawable(getResources().getDrawable(R.drawable.stop_cam));
                            try {
                                camera.takeVideoSnapshot(recordingFile());
                                isRecording = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    timer.start();
                }

            }
        });
    }

    /**
     * Uploads one recorded file and posts it as a document. The constructor runs on the calling
     * thread and shows the sending toast and dimmed overlay; doInBackground only uploads the file;
     * onPostExecute, back on the main thread, builds and sends the post request.
     */
    private class uploadCP extends AsyncTask<Void, Void, Void> {

        ArrayList<String> images;
        Context context;
        ArrayList<String> docuId;
        LoadToast lt;
        boolean failed;
        File f;

        public uploadCP(ArrayList<String> images, Context c, File f) {
            this.images = images;
            this.context = c;
            this.f = f;
            lt = new LoadToast(c);
            lt.setText(context.getResources().getString(R.string.sending));
            lt.setTranslationY(100);
            lt.show();
            fade.animate().setDuration(400).alpha(0.7f).start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            docuId = new ArrayList<>();
            String doc = UploadUtil.uploadDocu(context, Uri.fromFile(f));
            if (doc == null) {
                failed = true;
            } else {
                docuId.add(doc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On upload failure the overlay fades out and the toast shows an error; no request is
            // posted and the file is kept.
            if (failed) {
                Toast.makeText(CPVideoActivity.this, "Un problème est survenu", Toast.LENGTH_LONG).show();
                fade.animate().setDuration(400).alpha(0f).start();

                if (lt != null) {
                    lt.error();
                }
            } else {
                // The request body carries a fixed letters count of 1, fixed content text, and the
                // current Date's toString as the title.
                JsonBuilder builder = new JsonBuilder("folder").put("letters", 1).put("content", "Post video");
                builder.put("title", new Date().toString());
                // paper_ids lists the uploaded document id and is left out if there is none; after
                // a successful upload it holds exactly one id.
                if (docuId != null && docuId.size() > 0) {
                    JsonArray ja = new JsonArray();
                    for (String a : docuId) {
                        ja.add(new JsonPrimitive(a));
                    }
                    builder.put("paper_ids", ja);
                }
                JsonArray ja = new JsonArray();
                User cuser = Global.getInstance().getUserManager().getCurrentAccount().getUser();
                // child_ids comes from the children picked in the grid, if there is one. If none
                // were picked, it falls back to the child at the user's current index, when the
                // user has a children list.
                if (gridadapter != null) {
                    for (String a : gridadapter.getSelected()) {
                        ja.add(new JsonPrimitive(a));
                    }
                }
                if (ja.size() == 0 && cuser.getChildren() != null) {
                    ja.add(new JsonPrimitive(cuser.getChildren().get(cuser.getCurrentChild()).getId()));
                }
                builder.put("child_ids", ja);
                // The request is queued asynchronously through Retrofit; onResponse and onFailure
                // run later on the main thread.
                Global.getInstance().getRestClient().postDocument(builder.toJson()).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        Log.e("WY", "WY");

                        lt.success();
                        f.delete();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fade.animate().setDuration(400).alpha(0f).start();
                            }
                        }, 1000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The static refresh flag on RelativesFragment is raised before
                                // navigating so that fragment can see a new post exists.
                                RelativesFragment.refresh = true;
                                Intent i = new Intent(CPVideoActivity.this, MainActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("currentMenuSection", MainActivity.MenuSection.POST_CARD);
                                i.putExtras(bundle);
                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                                // main activity instance rather than stacking a new one over this
                                // screen.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                overridePendingTransition(R.anim.right_to_left_soft, R.anim.right_to_left);
                            }
                        }, 1500);


                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Toast.makeText(CPVideoActivity.this, "L'envoi n'a pas fonctionné. Merci de ré-essayer", Toast.LENGTH_LONG).show();
                        lt.error();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fade.animate().setDuration(400).alpha(0f).start();
                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    /**
     * Two-step send keyed on the button label: when it reads "send" the upload starts at once;
     * when it reads "next" the first press expands the panel and relabels the button, so the
     * second press uploads.
     */
    private void sendVideoCard() {
        if (send.getText().equals(getResources().getString(R.string.send))) {
            // The images argument is passed as null; the task only reads the file passed as f.
            uploadCP plc = new uploadCP(null, this, record);
            plc.execute();
            fade.animate().setDuration(400).alpha(0.7f).start();

        } else {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            send.setText(getResources().getString(R.string.send));
        }
    }

    /**
     * Shows the recording countdown. The starting text "40:00" is replaced on the first tick by a
     * value computed from timerDuration, so pro mode's 180 000 ms shows 180 from then on.
     */
    public void startTiming() {
        timertext.setText("40:00");
        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .repeat(0)
                .playOn(timertext);
        timertext.setVisibility(View.VISIBLE);
        realtimer = new CountDownTimer(timerDuration, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds left are shown as the leading number with a fixed ":00" suffix; adding 1
                // keeps the first tick at the full value, for example 39 998 ms gives 39 + 1 =
                // "40:00".
                timertext.setText((millisUntilFinished / 1000 + 1) + ":00");
            }

            public void onFinish() {
                timertext.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    /**
     * Switches from the camera to a preview of the recorded file. Setting isVideoPlaying makes the
     * next record-button tap discard the preview, and the button shows the close icon.
     */
    public void playVideo(File video) {

        send.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.INVISIBLE);
        filters.setColorFilter(getResources().getColor(R.color.transparent));
        isVideoPlaying = true;
        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .repeat(0)
                .playOn(send);
        cam.setImageDrawable(getResources().getDrawable(R.drawable.close_cam));
        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .repeat(0)
                .playOn(cam);
        videoView.setVisibility(View.VISIBLE);
        camera.setVisibility(View.INVISIBLE);
        videoView.setVideoPath(video.getPath());
        // When playback ends the play overlay returns, so tapping it replays the clip.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playlist.setVisibility(View.VISIBLE);
            }
        });
        // Playback starts and is paused after 300 ms, leaving the clip paused near its start until
        // the play overlay is tapped.
        videoView.start();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();
            }
        }, 300);
        playlist.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .repeat(0)
                .playOn(playlist);
        // Tapping the overlay resumes the clip from its paused position, keeping the camera view
        // hidden.
        playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
                camera.setVisibility(View.INVISIBLE);
                playlist.setVisibility(View.INVISIBLE);
            }
        });
        // The media controller attached in onCreate is hidden 100 ms after the preview opens.
        Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mp.hide();
            }
        }, 100);
    }

    /**
     * Pro recordings go under the app's external files directory in a subfolder named after the
     * package, which is created if absent; other recordings go to a temp file from
     * File.createTempFile. Both names use the current epoch milliseconds and the ".avi" suffix.
     */
    private File recordingFile() throws IOException {
        if (isPro) {
            File mediaStorageDir = new File(getExternalFilesDir(null) + "/" + getPackageName()  + "/");
            if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs();
            return new File(getExternalFilesDir(null) + "/" + getPackageName()  + "/" + new Date().getTime() + ".avi");
        }
        return File.createTempFile(new Date().getTime() + "", ".avi");
    }

    /**
     * Reads pro mode again from the intent and sets facing, the timerDuration limit and the timer
     * label before reopening the camera: back camera with 3 × 60 × 1000 = 180 000 ms in pro mode,
     * front camera with 40 000 ms otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent  = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("PRO");
            if ("PRO".equals(type)) {
                isPro = true;
            }
        }

        if (isPro) {
            camera.setFacing(Facing.BACK);
            front = false;
            timerDuration = 3 * 60 * 1000;
            camera.setVideoMaxDuration(3 * 60 * 1000);
            timertext.setText("180:00");
        }else {
            camera.setFacing(Facing.FRONT);
            front = true;
            timerDuration = 40 * 1000;
            camera.setVideoMaxDuration(40 * 1000);
            timertext.setText("40:00");
        }

        // The camera is opened here and closed in onPause, so it is released whenever the activity
        // leaves the foreground.
        camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera view's resources for good once the activity is destroyed.
        camera.destroy();
    }

    public void proGesture() {


    }
}
