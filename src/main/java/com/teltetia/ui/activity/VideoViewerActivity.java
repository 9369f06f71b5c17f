/*
 * Full-screen video player that picks a URI from the launch intent, attaches a MediaController and
 * starts playback; the close icon acts as back.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.Post;

public class VideoViewerActivity extends Activity {


    VideoView videoLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        videoLayout = findViewById(R.id.videoLayout);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener( view -> {onBackPressed();});

        Uri videoUri = null;
        Bundle extras = getIntent().getExtras();
        if (getIntent().getStringExtra("url") != null) videoUri =  Uri.parse(getIntent().getStringExtra("url"));
        // A "post" extra takes priority over "url": its first paper's mp4 address replaces any
        // URL, so the post needs at least one paper.
        if (extras.get("post") != null){
            Post p = (Post) extras.get("post");
            Document paper = p.getPapers().get(0);
            videoUri = Uri.parse(paper.getMp4());
        }
        // With no source, the activity leaves before the player is set up.
        if (videoUri == null){
            this.onBackPressed();
            return;
        }
        MediaController mediaController;
        mediaController= new MediaController(this);
        videoLayout.setMediaController(mediaController);

        videoLayout.setVideoURI(videoUri);

        videoLayout.start();





    }

}
