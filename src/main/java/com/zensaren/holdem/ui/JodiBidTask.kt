/*
 * Built as a suspend function type, so it can be launched as a coroutine body; the scope and the
 * continuation are not used. Each bid gets the id "<current millis>_<jodi>", for example "1000_42"
 * for jodi 42 added at millisecond 1000, which JodiActivity.removeBid later looks up.
 */
package com.zensaren.holdem.ui

import app.listeners.JodiBid
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Adds a checked jodi ("00" to "99") with its points to the Jodi screen's list and clears the jodi
 * field for the next one; the points stay for repeated entries.
 */
class JodiBidTask(
    private val activity: JodiActivity,
    private val points: Int,
    private val jodi: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Touches views, so it has to run on the main thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.bids.add(JodiBid("${System.currentTimeMillis()}_$jodi", jodi, points))
        // The bid was appended, so the new row is the last index.
        activity.bidAdapter.notifyItemInserted(activity.bids.size - 1)
        activity.updateTotals()
        activity.jodiInput.text.clear()
        activity.jodiInput.requestFocus()
    }
}
