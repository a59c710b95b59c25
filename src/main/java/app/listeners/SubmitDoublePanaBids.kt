/*
 * Submits the Double Pana Bulk selection as an extension of DoublePanaBulkActivity, reading
 * selectedPanas, session, gameType and gameName straight from the screen. The network calls run on
 * the caller's dispatcher, and every UI change goes through withContext(Dispatchers.Main). The
 * outcome is tracked in errorMessage and successCount and becomes one of three messages: all
 * placed, partly placed with an error, or the error alone. Only a run with no recorded error
 * finishes the screen.
 */
package app.listeners

import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.DoublePanaBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the wallet first, then submits either one batch request or one request per pana. Every
 * exit path re-enables the submit button on the main thread.
 */
suspend fun DoublePanaBulkActivity.submitBids(mobile: String, totalAmount: Int, pointsPerBid: Int) {
    try {
        // Check wallet balance first
        val walletResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
        
        var walletBalance = 0.0
        if (walletResponse.isSuccessful && walletResponse.body()?.success == true) {
            val balanceStr = walletResponse.body()?.data?.balance ?: "0"
            // Commas are stripped so "1,250.50" parses as 1250.5. An unreadable balance or a
            // failed response counts as 0.0, which then reads as an insufficient balance.
            walletBalance = balanceStr.replace(",", "").toDoubleOrNull() ?: 0.0
        }
        
        // Check if balance is sufficient
        if (walletBalance < totalAmount) {
            // This path restores the button and returns before any bid map is built, so nothing is
            // sent.
            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                showMessage("Insufficient balance. Available: ₹${String.format("%.2f", walletBalance)}")
            }
            return
        }
        
        // errorMessage stays null unless a response fails; successCount counts the panas the
        // server accepted.
        var errorMessage: String? = null
        var successCount = 0

        // With more than one pana, a single batch call succeeds or fails as a whole. With zero
        // panas, nothing is sent and "0 bids placed successfully!" is shown.
        if (selectedPanas.size > 1) {
            val totalBidList = ArrayList<Map<String, Any>>()
            // gameType is converted to text once for the whole batch.
            val gameTypeStr = gameType.toString()

            for (pana in selectedPanas) {
                val bidInnerMap = mutableMapOf<String, Any>().apply {
                    this["game_type"] = gameTypeStr
                    // Points are sent as a Double, e.g. 10 becomes 10.0.
                    this["amount"] = pointsPerBid.toDouble()
                    // The session is sent lowercased, e.g. "Open" as "open", while the check below
                    // tests the original case.
                    this["session"] = session.lowercase()
                    // The match is case-sensitive, so any session without "Open" (e.g. "Close")
                    // fills close_panna.
                    if (session.contains("Open")) {
                        this["open_panna"] = pana
                    } else {
                        this["close_panna"] = pana
                    }
                }
                totalBidList.add(bidInnerMap)
            }

            // mobile and gameName go to BidBatchApi as arguments rather than inside each bid map,
            // unlike the single-bid path.
            val response = BidBatchApi.post(mobile, gameName, totalBidList)
            // parseResponse yields the success flag first and an optional server message second.
            val responseResult = parseResponse(response)
            if (!responseResult.first) {
                errorMessage = responseResult.second ?: "Failed to place bid"
                successCount = 0
            } else {
                // A successful batch counts every selected pana as placed.
                successCount = selectedPanas.size
            }
        } else {
            // This loop runs at most once, because it is reached only with zero or one pana.
            for (pana in selectedPanas) {
                val bidData = mutableMapOf<String, Any>().apply {
                    this["mobile"] = mobile
                    this["game_name"] = gameName
                    this["game_type"] = gameType.toString()
                    this["amount"] = pointsPerBid.toDouble()
                    this["session"] = session.lowercase()
                    if (session.contains("Open")) {
                        this["open_panna"] = pana
                    } else {
                        this["close_panna"] = pana
                    }
                }

                val response = RetrofitClient.apiService.placeBid(bidData)
                val responseResult = parseResponse(response)
                if (!responseResult.first) {
                    errorMessage = responseResult.second ?: "Failed to place bid"
                    // Stops at the first failure. Bids already placed are not rolled back and are
                    // reported as a partial count.
                    break
                } else {
                    successCount += 1
                }
            }
        }

        // The results are fixed in vals before the main-thread block reads them.
        val finalErrorMessage = errorMessage
        val finalSuccessCount = successCount

        withContext(Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            if (finalErrorMessage == null) {
                // e.g. one placed pana reads "1 bids placed successfully!".
                showMessage("$finalSuccessCount bids placed successfully!")
                finish()
            } else {
                if (finalSuccessCount > 0) {
                    showMessage("$finalSuccessCount bids placed. Error: $finalErrorMessage")
                } else {
                    showMessage(finalErrorMessage)
                }
            }
        }
    } catch (e: Exception) {
        // An exception here loses any partial count and shows only the exception message.
        withContext(Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            showMessage("Error: ${e.message}")
        }
    }
}
