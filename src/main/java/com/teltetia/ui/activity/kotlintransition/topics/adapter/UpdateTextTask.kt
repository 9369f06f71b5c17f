package com.teltetia.ui.activity.kotlintransition.topics.adapter

/**
 * Refreshes the seek bar and the elapsed time every 50 ms while a player exists
 */
class UpdateTextTask(var adapter: MessagesAdapter, var holder: MessagesAdapter.incomingViewHolder) : Runnable {

    override fun run() {
        if (adapter.mediaPlayer != null) {
            // Position divided by 10, so 12,340 ms gives progress 1,234; the bar's max must use
            // the same scale.
            holder.seekBar.progress = adapter.mediaPlayer!!.currentPosition / 10
            adapter.textFromValue(holder.currentTime, adapter.mediaPlayer!!.currentPosition / 1000)
            // Reposts itself every 50 ms until the player is cleared, then stops.
            adapter.mainHandler.postDelayed(this, 50)
        } else {
            adapter.mainHandler.removeCallbacks(this)
        }
    }
}
