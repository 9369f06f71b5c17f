package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.media.MediaPlayer
import android.util.Log
import android.view.View

import com.teltetia.R

import kotlin.jvm.internal.Ref

/** Click listener for play button in audio messages */
class PlayClickListener(val adapter: MessagesAdapter, val holder: MessagesAdapter.incomingViewHolder, val updateTextTask: UpdateTextTask, val url: Ref.ObjectRef<String?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            // One player is shared by the whole adapter; a click while it plays acts as stop.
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
            } else if (!url.element.isNullOrEmpty()) {
                holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.stopplay))
                // Starting a new track first stops and releases any player left from another row.
                adapter.mainHandler.removeCallbacks(updateTextTask)

                if (adapter.mediaPlayer != null) {
                    adapter.mediaPlayer!!.stop()
                    adapter.mediaPlayer!!.release()
                    adapter.mediaPlayer = null;
                }

                Log.e("MP3 URL", "MP3 _ url :" + url.element)

                adapter.mediaPlayer = MediaPlayer()
                adapter.mediaPlayer?.let {
                    it.setDataSource(url.element!!)
                    // prepare() is synchronous, so it blocks the main thread until the source is
                    // ready; any failure lands in the catch below.
                    it.prepare()
                    it.start()

                }
                adapter.mediaPlayer!!.setOnCompletionListener(MediaCompletionListener(this))

                // Duration is in milliseconds; 95000 ms shows as 95 seconds.
                adapter.textFromValue(holder.totalDuration, (adapter.mediaPlayer!!.duration / 1000))
                // Set the maximum value for the SeekBar
                holder.seekBar.max = adapter.mediaPlayer!!.duration / 10
                adapter.mainHandler.post(updateTextTask)
            }
        } catch (t: Throwable) {
            holder.play.setImageDrawable(holder.play.context.getDrawable(R.drawable.play_white))
            adapter.mainHandler.removeCallbacks(updateTextTask)

            Log.e("PREPARE ERROR", "PREPARE ERROR")
            adapter.mediaPlayer?.stop()
            adapter.mediaPlayer?.release()
            adapter.mediaPlayer = null;
        }
    }

}
