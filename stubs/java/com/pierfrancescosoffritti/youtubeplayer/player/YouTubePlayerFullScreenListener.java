// Stand-in for android-youtube-player (com.github.PierfrancescoSoffritti:AndroidYouTubePlayer, old package): a small replacement written for this project.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
