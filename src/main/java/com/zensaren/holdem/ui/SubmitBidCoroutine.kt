/*
 * Submits the Half Sangam list as a suspend function value that takes a CoroutineScope, so it can
 * be passed to a coroutine builder directly. invoke takes a snapshot of the activity's bids and
 * sums their amounts. It runs the balance check and the placement on Dispatchers.IO, and the
 * result comes back as a single message string. The button, the list and the Toast are then
 * updated on the context the caller used.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.network.fetchWalletBalance
import com.zensaren.holdem.ui.pana.parseBidResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Places the Half Sangam bids of [mobile], launched on Main by HalfSangamClickListener: a wallet
 * check, then one batch request for several bids or one placeBid call for a single bid. All placed
 * clears the list; the submit button is restored on every path.
 */
class SubmitBidCoroutine(
    private val activity: HalfSangamActivity,
    private val mobile: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /** Open: open digit with close panna; Close: close digit with open panna. */
    private fun bidMap(bid: HalfSangamActivity.HalfSangamBid): MutableMap<String, Any?> {
        // Example: an Open bid with digit 5 and panna 123 sends open_digit 5 and close_panna 123.
        // A Close bid sends close_digit and open_panna instead.
        val open = bid.session == "Open"
        return linkedMapOf(
            "game_type" to "6",
            "amount" to bid.amount,
            "session" to bid.session.lowercase(),
            (if (open) "open_digit" else "close_digit") to bid.digit,
            (if (open) "close_panna" else "open_panna") to bid.panna
        )
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // A copy is taken so that the later removeAll drops exactly the submitted bids, even if
        // the list changed during the call.
        val bids = ArrayList(activity.bids)
        val total = bids.sumOf { it.amount }
        var message: String
        var allPlaced = false
        try {
            message = withContext(Dispatchers.IO) {
                // An unknown balance counts as 0.0, so any positive total is refused as
                // insufficient.
                val balance = fetchWalletBalance(mobile) ?: 0.0
                if (balance < total) {
                    // The balance is shown with two decimals, for example 50.0 shows "50.00".
                    // String.format follows the default locale.
                    return@withContext "Insufficient balance. Available: ₹${String.format("%.2f", balance)}"
                }
                // With an empty list the total is 0, the balance check passes and bids[0] throws.
                // The catch below turns that into an "Error:" message.
                if (bids.size > 1) {
                    val result = parseBidResponse(BidBatchApi.post(mobile, activity.gameName, bids.map { bidMap(it) }))
                    allPlaced = result.first
                    if (result.first) "All ${bids.size} bids placed successfully!" else result.second ?: "Failed to place bids"
                } else {
                    val data = bidMap(bids[0])
                    // Only the single call needs mobile and game_name inside the map; the batch
                    // call takes them as separate arguments.
                    data["mobile"] = mobile
                    data["game_name"] = activity.gameName
                    val result = parseBidResponse(RetrofitClient.apiService.placeBid(data))
                    allPlaced = result.first
                    if (result.first) "Bid placed successfully!" else result.second ?: "Failed to place bid"
                }
            }
        } catch (e: Exception) {
            // On an exception allPlaced stays false, so the list is left as it was.
            message = "Error: ${e.message}"
        }
        // These view updates come after withContext returns, so they run on the caller's context
        // and not on IO.
        activity.btnSubmit.isEnabled = true
        activity.btnSubmit.text = "SUBMIT"
        if (allPlaced) {
            // The list is trimmed, redrawn and totalled, and the balance refreshed, only when
            // every bid was placed.
            activity.bids.removeAll(bids)
            activity.bidsAdapter.notifyDataSetChanged()
            activity.updateTotals()
            activity.refreshBalance()
        }
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_LONG).show()
    }
}
