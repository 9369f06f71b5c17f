// Stand-in for android-youtube-player (com.github.PierfrancescoSoffritti:AndroidYouTubePlayer, old package): a small replacement written for this project.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * No embedded player here: initialize() hands over a player that is ready at once, so each
 * listener added hears onReady straight away. A cued video shows as a play mark with its id; a tap
 * opens it full screen in whatever app plays YouTube links, telling the full-screen listeners.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer {
    private final TextView cue;
    private final Set<AbstractYouTubePlayerListener> listeners = new LinkedHashSet<>();
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private boolean ready;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cue = new TextView(context);
        cue.setTextColor(Color.WHITE);
        cue.setGravity(Gravity.CENTER);
        addView(cue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        ready = true;
        initListener.onInitSuccess(this);
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    @Override
    public boolean addListener(AbstractYouTubePlayerListener listener) {
        boolean added = listeners.add(listener);
        if (added && ready) listener.onReady();
        return added;
    }

    @Override
    public void cueVideo(String videoId, float startSeconds) {
        cue.setText("\u25B6  " + videoId);
        Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + videoId + "&t=" + (int) startSeconds + "s");
        setOnClickListener(v -> {
            for (YouTubePlayerFullScreenListener listener : fullScreenListeners) listener.onYouTubePlayerEnterFullScreen();
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }
}
