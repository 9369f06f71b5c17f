/*
 * Toggles audio playback on click, using one MediaPlayer held on the adapter and shared by every
 * message's listener. If that player is playing, the tap stops it and resets this holder's
 * controls. Otherwise, with a non-empty URL, any old player is released and a new one is prepared
 * asynchronously. Once it is ready, playback starts and UpdateTextTask is posted to the adapter's
 * handler. End of playback goes to MediaCompletionListener, and errors release the player.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.media.MediaPlayer
import android.util.Log
import android.view.View

import com.teltetia.R

/** Click listener for play button in audio messages */
class PlayClickListener(val adapter: MessagesAdapter, val holder: MessagesAdapter.incomingViewHolder, val updateTextTask: UpdateTextTask, val url: String?) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            // Any playing player counts, even one started from another message. The tap stops it
            // but resets only this holder's controls.
            if (adapter.mediaPlayer != null && adapter.mediaPlayer!!.isPlaying) {
                holder.seekBar.setProgress(0)
                holder.currentTime.text = "00:00"
                holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.play_white))
                adapter.mainHandler.removeCallbacks(updateTextTask)
                if (adapter.mediaPlayer != null) {
                    adapter.mediaPlayer!!.stop()
                    adapter.mediaPlayer!!.release()
                    adapter.mediaPlayer = null;
                }
            } else if (!url.isNullOrEmpty()) {
                holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.stopplay))
                adapter.mainHandler.removeCallbacks(updateTextTask)

                if (adapter.mediaPlayer != null) {
                    adapter.mediaPlayer!!.stop()
                    adapter.mediaPlayer!!.release()
                    adapter.mediaPlayer = null;
                }

                Log.e("MP3 URL", "MP3 _ url :" + url)

                adapter.mediaPlayer = MediaPlayer()
                adapter.mediaPlayer?.let {
                    it.setDataSource(url!!)
                    // prepareAsync() returns at once; playback starts when the source is ready
                    // and a preparation failure is handled by the error listener.
                    it.setOnPreparedListener { mp ->
                        mp.start()
                        mp.setOnCompletionListener(MediaCompletionListener(this))

                        // mp.duration is in milliseconds. For example, 95400 ms gives 95 s for the
                        // total label and a seek-bar max of 9540, one step per 10 ms.
                        adapter.textFromValue(holder.totalDuration, (mp.duration / 1000))
                        // Set the maximum value for the SeekBar
                        holder.seekBar.max = mp.duration / 10
                        adapter.mainHandler.post(updateTextTask)
                    }
                    it.setOnErrorListener { mp, _, _ ->
                        holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.play_white))
                        adapter.mainHandler.removeCallbacks(updateTextTask)
                        Log.e("PREPARE ERROR", "PREPARE ERROR")
                        mp.release()
                        // The shared field is cleared only if it still points at this failed
                        // player. A newer player from a later tap is left in place.
                        if (adapter.mediaPlayer === mp) {
                            adapter.mediaPlayer = null
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call a completion listener.
                        true
                    }
                    it.prepareAsync()
                }
            }
        } catch (t: Throwable) {
            holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.play_white))
            adapter.mainHandler.removeCallbacks(updateTextTask)

            Log.e("PREPARE ERROR", "PREPARE ERROR")
            // stop() throws IllegalStateException when the player never reached a playable state,
            // so it is guarded before release.
            try {
                adapter.mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                Log.e("PREPARE ERROR", "stop in invalid state")
            }
            adapter.mediaPlayer?.release()
            adapter.mediaPlayer = null;
        }
    }

}
