/*
 * Submits the Motor screen's pending bids. It copies them, sums their points and checks the sum
 * against the wallet balance read from the server. It then sends them as one BidBatchApi request,
 * or through placeBid when there is a single bid. MotorActivity.parseResponse turns each answer
 * into a success flag and a message. A main-thread step then removes the placed bids, redraws,
 * refreshes the totals and shows one toast. If anything was placed, FetchBalanceBlock reloads the
 * balance.
 */
package listeners

import app.listeners.MotorBid
import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.MotorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Places the Motor screen's pending bids for [mobile]: a wallet check first, then one batch request
 * for several bids or one placeBid call for a single one. Placed bids leave the list; the submit
 * button is restored on every path.
 */
class SubmitMotorBidsBlock(
    private val mobile: String,
    private val activity: MotorActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /** One bid as the server takes it: an Open bid names its open panna, a Close bid its close panna. */
    private fun bidMap(bid: MotorBid): MutableMap<String, Any?> = linkedMapOf(
        "game_type" to activity.gtype.toString(),
        "amount" to bid.points,
        "session" to bid.session.lowercase(),
        (if (bid.session == "Open") "open_panna" else "close_panna") to bid.pana
    )

    override suspend fun invoke(scope: CoroutineScope) {
        // A copy, so later changes to pendingBids alter neither the bids sent nor the total.
        val bids = ArrayList(activity.pendingBids)
        // For example, bids of 10, 20 and 50 points total 80, which the wallet must cover.
        val total = bids.sumOf { it.points }
        try {
            val walletResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            var walletBalance = 0.0
            if (walletResponse.isSuccessful && walletResponse.body()?.success == true) {
                // Commas are stripped before parsing, so "1,250.00" reads as 1250.0. An
                // unparseable or missing balance counts as 0.
                walletBalance = (walletResponse.body()?.data?.balance ?: "0").replace(",", "").toDoubleOrNull() ?: 0.0
            }
            // A failed wallet call leaves the balance at 0, so any positive total is refused here.
            if (walletBalance < total) {
                withContext(Dispatchers.Main) {
                    restoreButton()
                    activity.showToast("Insufficient balance. Available: ₹${String.format("%.2f", walletBalance)}")
                }
                return
            }

            var errorMessage: String? = null
            val placed = ArrayList<MotorBid>()
            // Two or more bids go in one batch whose result counts for all of them: all are marked
            // placed, or none. The batch maps omit mobile and game_name because BidBatchApi.post
            // takes those as arguments.
            if (bids.size > 1) {
                val result = MotorActivity.parseResponse(activity, BidBatchApi.post(mobile, activity.gameName, bids.map { bidMap(it) }))
                if (result.first) placed.addAll(bids) else errorMessage = result.second ?: "Failed to place bid"
            } else {
                // The single-bid path adds mobile and game_name to the bid's map. It stops at the
                // first refusal and keeps any bids already placed.
                for (bid in bids) {
                    val data = bidMap(bid)
                    data["mobile"] = mobile
                    data["game_name"] = activity.gameName
                    val result = MotorActivity.parseResponse(activity, RetrofitClient.apiService.placeBid(data))
                    if (result.first) placed.add(bid) else {
                        errorMessage = result.second ?: "Failed to place bid"
                        break
                    }
                }
            }

            withContext(Dispatchers.Main) {
                restoreButton()
                // Only bids the server accepted leave the list; refused ones stay, so they can be
                // sent again.
                activity.bids.removeAll(placed)
                activity.bidsAdapter.notifyDataSetChanged()
                activity.refreshBids()
                val error = errorMessage
                // For example, 3 placed with no error shows "3 bids placed successfully!". A
                // failure after some were placed reports both the count and the error. A failure
                // before any were placed shows the error alone.
                when {
                    error == null -> activity.showToast("${placed.size} bids placed successfully!")
                    placed.isNotEmpty() -> activity.showToast("${placed.size} bids placed. Error: $error")
                    else -> activity.showToast(error)
                }
            }
            // Runs after the main-thread step, and only when something was placed, so the shown
            // balance and pointsLimit catch up with the deductions.
            if (placed.isNotEmpty()) FetchBalanceBlock(mobile, activity, null).invoke(scope)
        } catch (e: Exception) {
            // Any exception, such as a network failure, restores the button and shows the
            // exception's message.
            withContext(Dispatchers.Main) {
                restoreButton()
                activity.showToast("Error: ${e.message}")
            }
        }
    }

    /**
     * Touches views, so it is called only from the main-thread blocks.
     */
    private fun restoreButton() {
        activity.btnSubmit.isEnabled = true
        activity.btnSubmit.text = "SUBMIT"
    }
}
