// Stand-in for android-youtube-player (com.github.PierfrancescoSoffritti:AndroidYouTubePlayer, old package): a small replacement written for this project.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    /** Shows the video, to be played from startSeconds, without starting it. */
    void cueVideo(String videoId, float startSeconds);

    boolean addListener(AbstractYouTubePlayerListener listener);
}
