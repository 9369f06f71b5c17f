/*
 * Listens to a YouTube player and, once the player is ready, cues the stored video id with a start
 * time of 1 second, so it loads without playing. State changes are ignored, and the holder
 * reference is only stored.
 */
package com.teltetia.ui.adapter.newsfeed;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;

class VideoReadyListener extends AbstractYouTubePlayerListener {
    final String videoId;
    final NewNewsFeedAdapter.DefaultHolder holder;
    final YouTubePlayer player;

    VideoReadyListener(NewNewsFeedAdapter.DefaultHolder defaultHolder, YouTubePlayer youTubePlayer, String videoId) {
        super();
        this.holder = defaultHolder;
        this.player = youTubePlayer;
        this.videoId = videoId;
    }

    @Override
    public void onReady() {
        player.cueVideo(videoId, 1);
    }

    @Override
    public void onStateChange(int state) {}
}
