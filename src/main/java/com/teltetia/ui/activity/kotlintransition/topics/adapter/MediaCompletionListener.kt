/*
 * Resets an audio message when its player reaches the end. It stops the progress task, rewinds the
 * seek bar and time label, and releases the adapter's shared player. It then restores the play
 * icon.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.media.MediaPlayer

import com.teltetia.R

class MediaCompletionListener(private val clickListener: PlayClickListener) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        clickListener.adapter.mainHandler.removeCallbacks(clickListener.updateTextTask);
        clickListener.holder.seekBar.setProgress(0)
        clickListener.holder.currentTime.text = "00:00"
        clickListener.adapter.mediaPlayer?.stop()
        clickListener.adapter.mediaPlayer?.release()
        // With the shared field null, PlayClickListener treats the next tap as a fresh start
        // rather than a stop.
        clickListener.adapter.mediaPlayer = null
        clickListener.holder.play.setImageDrawable(clickListener.holder.play.context.getDrawable(R.drawable.play_white))
    }
}
