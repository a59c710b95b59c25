/*
 * Sends the Full Sangam bids of FullSangamActivity and reports how many succeeded and how many
 * failed. Several bids go in one BidBatchApi request, which counts as one success or one failure.
 * A single bid goes through placeBid, where a failure counts against that bid alone. Every bid
 * uses game type 7 and the open session with both pannas. The counts are handed to
 * SubmitBidsUiUpdate on the main thread.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubmitFullSangamBids(private val mobile: String, private val activity: FullSangamActivity) {
    suspend fun submit() {
        // The counts only grow inside the loop; the batch path and the outer catch assign them
        // whole.
        var successCount = 0
        var failCount = 0

        try {
            // Two or more bids go in one batch call; a single bid, or none, goes through the
            // per-bid loop. With no bids both counts stay zero.
            if (activity.bids.size > 1) {
                // Several bids go out in one batch request
                val batchResponse = BidBatchApi.post(
                    mobile,
                    activity.gameName,
                    activity.bids.map { bid -> mapOf(
                            "game_type" to "7",
                            "amount" to bid.amount,
                            "session" to "open",
                            "open_panna" to bid.openPanna,
                            "close_panna" to bid.closePanna)
                    }
                )

                // Only the flag from the response is read, so the whole batch counts as all
                // succeeded or all failed.
                if (activity.handleBidResponse(batchResponse).first) {
                    // Example: a batch of 4 that the server accepts gives 4 successes and 0
                    // failures.
                    successCount = activity.bids.size
                } else {
                    failCount = activity.bids.size
                }
            } else {
                activity.bids.forEach { bid ->
                    try {
                        // A single request also carries mobile and game_name in the map, which the
                        // batch call takes as separate arguments.
                        val request = linkedMapOf(
                            "mobile" to mobile,
                            "game_name" to activity.gameName,
                            "game_type" to "7",
                            "amount" to bid.amount,
                            "session" to "open",
                            "open_panna" to bid.openPanna,
                            "close_panna" to bid.closePanna
                        )

                        val response = RetrofitClient.apiService.placeBid(request)
                        if (activity.handleBidResponse(response).first) {
                           successCount++

                        } else failCount++

                    } catch (e: Exception) {
                       // One bid's error is counted and the loop goes on to the next bid.
                       failCount++
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            // Each single bid catches its own errors, so this is reached mainly from the batch
            // path. Every bid is then counted as failed.
            failCount = activity.bids.size
            // Any successCount set before the throw is kept, so both counts can be non-zero here.
            e.printStackTrace()
        }
        // The UI update touches views, so it runs on the main thread.
        withContext(Dispatchers.Main) {
            // The UI update receives the failure count first, then the success count.
            SubmitBidsUiUpdate(failCount, successCount, activity).show()
        }

    }
}
