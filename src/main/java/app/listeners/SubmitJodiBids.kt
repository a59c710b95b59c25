/*
 * Starts its own coroutine on Dispatchers.IO and returns at once. The wallet check, the bid calls
 * and the result all happen inside that coroutine, and only the button, message and finish step
 * switch to the main thread. Bids come from the screen's bids list, and each is sent as an
 * open-session bid with the jodi in open_digit. The total is compared as a Double, so fractional
 * balances count.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.JodiActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checks the wallet balance, then places the bids and reports the result on the main thread.
 */
fun JodiActivity.submitBids(mobile: String, totalAmount: Double) {
    // A new scope is created on every call, so two submits start two independent coroutines.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val api = RetrofitClient.apiService

            // 1. Check wallet balance
            val balanceRes = api.getWalletBalance(mapOf("mobile" to mobile))
            val availableBalance = if (balanceRes.isSuccessful && balanceRes.body()?.success == true) {
                // Thousands separators are stripped before parsing, so "1,250.50" becomes 1250.5;
                // a failed call or unparseable value counts as 0.0, which refuses any positive
                // total.
                balanceRes.body()?.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            } else 0.0

            // Stops before any bid is sent and restores the button so the user can retry.
            if (availableBalance < totalAmount) {
                withContext(Dispatchers.Main) {
                    btnSubmit.isEnabled = true
                    btnSubmit.text = "SUBMIT"
                    // e.g. a total of 150.0 against a balance of 99.5 shows Available: ₹99.50,
                    // formatted in the default locale.
                    showMessage("Insufficient balance. Available: ₹${String.format(java.util.Locale.getDefault(), "%.2f", availableBalance)}")
                }
                return@launch
            }

            // 2. Place bids
            var errorMsg: String? = null
            // Two or more bids go in one batch call and a single bid uses placeBid; an empty list
            // sends nothing and is reported as success.
            if (bids.size > 1) {
                // Batch API for multiple bids
                val bidItems = bids.map {
                    // Each batch item sets session to "open" and puts the jodi in open_digit;
                    // mobile and gameName travel as BidBatchApi arguments instead.
                    mapOf(
                        "game_type" to gameType.toString(),
                        "amount" to it.points,
                        "session" to "open",
                        "open_digit" to it.digit
                    )
                }
                val res = com.zensaren.holdem.network.BidBatchApi.post(mobile, gameName, bidItems)
                // The first value of the pair is the success flag and the second an optional
                // server message.
                val parsed = parseBidResponse(res)
                // A batch failure records one message for the whole list, and no per-bid count is
                // kept.
                if (!parsed.first) errorMsg = parsed.second ?: "Failed to place bid"
            } else {
                // Regular API for single bid
                for (bid in bids) {
                    // Reached only with zero or one bid, so this loop runs at most once; the
                    // single-bid map carries mobile and game_name itself.
                    val res = RetrofitClient.apiService.placeBid(linkedMapOf(
                        "mobile" to mobile,
                        "game_name" to gameName,
                        "game_type" to gameType.toString(),
                        "amount" to bid.points,
                        "session" to "open",
                        "open_digit" to bid.digit
                    ))
                    val parsed = parseBidResponse(res)
                    if (!parsed.first) {
                        errorMsg = parsed.second ?: "Failed to place bid"
                        // Stops at the first failed bid and keeps its message.
                        break
                    }
                }
            }

            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"

                if (errorMsg == null) {
                    showMessage("Bids placed successfully!")
                    // The screen closes only when no error message was recorded.
                    finish()
                } else {
                    showMessage(errorMsg)
                }
            }
        } catch (e: Exception) {
            // Any exception restores the submit button and shows the exception's message.
            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                // e.message may be null, which the template prints as "Error: null".
                showMessage("Error: ${e.message}")
            }
        }
    }
}
