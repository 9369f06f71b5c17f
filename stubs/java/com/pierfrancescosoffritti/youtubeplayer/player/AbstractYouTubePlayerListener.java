// Stand-in for android-youtube-player (com.github.PierfrancescoSoffritti:AndroidYouTubePlayer, old package): a small replacement written for this project.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Player events; override the ones wanted. */
public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }

    public void onStateChange(int state) {
    }
}
