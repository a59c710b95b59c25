/*
 * Runs the Single Digit Bulk submit: a wallet balance check, then either BidBatchApi.post for
 * several bids or placeBid for one, then a main-thread step that restores the button and shows a
 * toast. message carries the whole outcome: null means the bids were placed, and any text is shown
 * as an error. bidMap builds each bid's fields, and the single-bid path adds mobile and game_name
 * itself because the batch call takes them as separate arguments.
 */
package app.listeners

import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.SingleDigitBulkActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.Continuation

/**
 * Places the Single Digit Bulk bids (one per selected digit) for [mobile]: a wallet check against
 * [total] first, then one batch request for several bids or one placeBid call for a single one.
 * The submit button is restored on every path; the screen closes once the bids are placed.
 */
class SubmitBulkBidsTask(
    private val mobile: String,
    private val total: Double,
    private val bids: List<Bid>,
    private val activity: SingleDigitBulkActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /** One bid as the server takes it: an Open bid names its open digit, a Close bid its close digit. */
    private fun bidMap(bid: Bid): MutableMap<String, Any?> = linkedMapOf(
        "game_type" to activity.gameType.toString(),
        "amount" to bid.points,
        "session" to bid.session,
        (if (bid.type.equals("Open", ignoreCase = true)) "open_digit" else "close_digit") to bid.digit
    )

    override suspend fun invoke(scope: CoroutineScope) {
        var message: String?
        try {
            val wallet = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val balance = if (wallet.isSuccessful && wallet.body()?.success == true) {
                // Commas are dropped before parsing, so "1,250.50" gives 1250.5; a failed call or
                // an unreadable balance counts as 0.0.
                wallet.body()?.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            } else 0.0
            // e.g. with total 100.0 and a balance of 80.0, no bid is sent and the text shows
            // Available: ₹80.00.
            message = if (balance < total) {
                "Insufficient balance. Available: ₹${String.format(Locale.getDefault(), "%.2f", balance)}"
            } else {
                val response = if (bids.size > 1) {
                    BidBatchApi.post(mobile, activity.gameName, bids.map { bidMap(it) })
                } else {
                    // With an empty list, bids[0] throws, and the catch below reports that as an
                    // "Error:" message.
                    val data = bidMap(bids[0])
                    data["mobile"] = mobile
                    data["game_name"] = activity.gameName
                    RetrofitClient.apiService.placeBid(data)
                }
                val result = SingleDigitBulkActivity.parseApiResult(activity, response)
                // Success is result.first == true; a missing or non-string second value falls back
                // to the fixed failure text.
                if (result.first == true) null else (result.second as? String) ?: "Failed to place bid"
            }
        } catch (e: Exception) {
            // e.message may be null, which the template prints as "Error: null".
            message = "Error: ${e.message}"
        }
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            if (message == null) {
                activity.showToast("Bids placed successfully!")
                activity.finish()
            } else {
                activity.showToast(message)
            }
        }
    }
}
