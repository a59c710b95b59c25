/*
 * Places bids for SingleDigitActivity after checking them against bet limits and the wallet
 * balance. submit runs the limit check, reads the balance, then sends either one batch request for
 * several bids or a single placeBid call, and reports the outcome on the main dispatcher. Each
 * exit path re-enables btnSubmit with the text SUBMIT, and only a success closes the activity.
 */
package app.listeners

import app.dialogs.BetLimitValidator
import app.helpers.LimitAlerts
import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.SingleDigitActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class SubmitBids(
    private val activity: SingleDigitActivity,
    private val bids: List<Map<String, Any>>,
    private val mobile: String,
    private val totalAmount: Double,
    private val bidList: List<Bid>
) {

    suspend fun submit() {
        // Runs before any network call and outside the try block, so a rejected set shows a limit
        // alert without contacting the server, and an exception thrown here reaches the caller.
        val limitCheck = BetLimitValidator.validateBets(activity, bids)
        if (!limitCheck.valid) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                LimitAlerts.show(activity, limitCheck.message)
            }
            return
        }

        try {
            val walletResponse = RetrofitClient.apiService.getWalletBalance(
                mapOf("mobile" to mobile)
            )
            var currentBalance = 0.0
            if (walletResponse.isSuccessful && walletResponse.body()?.success == true) {
                // Thousands separators are stripped before parsing, so "1,250.50" becomes 1250.5;
                // an unsuccessful response or an unparsable value leaves the balance at 0.0.
                currentBalance = walletResponse.body()?.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            }

            // With a balance of 1250.5 and a totalAmount of 1300, submission stops here and shows
            // the available amount to two decimals.
            if (currentBalance < totalAmount) {
                withContext(Dispatchers.Main) {
                    activity.btnSubmit.isEnabled = true
                    activity.btnSubmit.text = "SUBMIT"
                    activity.showMessage("Insufficient balance. Available: ₹${String.format(Locale.getDefault(), "%.2f", currentBalance)}")
                }
                return
            }

            var success = true
            var errorMsg = ""

            // Several bids go out as one batch request; zero or one bid takes the per-bid path, so
            // the loop below runs at most once, and an empty list reports success.
            if (bidList.size > 1) {
                val batchResult = BidBatchApi.post(mobile, activity.gameName, bids)
                val result = SingleDigitActivity.parseResponse(activity, batchResult)
                success = result.first
                errorMsg = result.second ?: "Failed to place bid"
            } else {
                for (bid in bidList) {
                    val params = mutableMapOf<String, Any>(
                        "mobile" to mobile,
                        "game_name" to activity.gameName,
                        "game_type" to activity.gameTypeId.toString(),
                        "amount" to bid.points,
                        "session" to bid.session
                    )
                    // Any type other than Open, compared case-insensitively, sends the digit as
                    // close_digit.
                    if (bid.type.equals("Open", ignoreCase = true)) {
                        params["open_digit"] = bid.digit
                    } else {
                        params["close_digit"] = bid.digit
                    }
                    val response = RetrofitClient.apiService.placeBid(params)
                    val result = SingleDigitActivity.parseResponse(activity, response)
                    if (!result.first) {
                        success = false
                        errorMsg = result.second ?: "Failed to place bid"
                        break
                    }
                }
            }

            val finalSuccess = success
            val finalError = errorMsg
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                if (finalSuccess) {
                    activity.showMessage("Bids placed successfully!")
                    activity.finish()
                } else {
                    activity.showMessage(finalError)
                }
            }
        } catch (e: Exception) {
            // Exceptions from the wallet, batch or single-bid calls land here and show the
            // exception message.
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                activity.showMessage("Error: ${e.message}")
            }
        }
    }
}
