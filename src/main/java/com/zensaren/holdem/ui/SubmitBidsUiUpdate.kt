/*
 * Shows the outcome of a bid submission on FullSangamActivity from its fail and success counts. It
 * re-enables submit, then branches: no failures plays a sound, toasts, clears the bids and
 * refreshes; mixed results toast and refresh while keeping the bids; no successes only toasts.
 */
package com.zensaren.holdem.ui

import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import com.zensaren.holdem.R

internal class SubmitBidsUiUpdate(private val failCount: Int, private val successCount: Int, private val activity: FullSangamActivity) {
    fun show() {
        // Enable submit button
        activity.btnSubmit.isEnabled = true
        activity.btnSubmit.text = "SUBMIT"

        // A failCount of zero takes this branch even when successCount is also zero, which shows
        // "All 0 bids".
        if (failCount == 0) {
            // All successful
            val message = "All ${successCount} bids placed successfully!"
            if (message.contains("placed successfully", ignoreCase = true)) {
                try {
                    // create returns null when no player can be built, and both listeners release
                    // the player after playback or an error.
                    val player = MediaPlayer.create(activity, R.raw.game_place)
                    if (player != null) {
                        player.setOnCompletionListener(MediaPlayer::release)
                        player.setOnErrorListener { mp, _, _ ->
                            mp.release()
                            // Returning true marks the error as handled, so the completion
                            // listener does not also run.
                            true
                        }
                        player.start()
                    }
                } catch (e: Throwable) {
                    Log.w("UiSoundPlayer", "Unable to play ui sound", e)
                }
            }
            Toast.makeText(
                activity,
                "All ${successCount} bids placed successfully!",
                Toast.LENGTH_LONG
            ).show()

            // Clear bids
            activity.bids.clear()
            activity.bidsAdapter.notifyDataSetChanged()
            activity.updateTotals()

            activity.refreshData()
        } else if (successCount > 0) {
            // Partial success
            Toast.makeText(
                activity,
                "${successCount} bids placed, ${failCount} failed",
                Toast.LENGTH_LONG
            ).show()

            // The bids stay in the list here, unlike the all-success branch.
            activity.refreshData()
        } else {
            // All failed
            Toast.makeText(
                activity,
                "Failed to place bids. Please try again.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
