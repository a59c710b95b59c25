/*
 * Loads a user's bid history for one date and turns it into display rows on a WinningActivity.
 * BidHistoryFetch sends the request from the calling coroutine, then switches to the main
 * dispatcher and passes the Retrofit response to BidHistoryApply, or calls BidHistoryFailure if
 * anything in that block throws. BidHistoryApply marks each bid as won, lost or placed and builds
 * a details line. It keeps only the rows that match the selected filter, stores them on the
 * activity and asks it to render. Each handled outcome ends with hideLoading.
 */
package com.zensaren.holdem.ui

import androidx.core.content.ContextCompat
import com.zensaren.holdem.R
import com.zensaren.holdem.network.BidHistoryResponse
import com.zensaren.holdem.network.RetrofitClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import util.WinningFilters.filterIndex

    class BidHistoryFetch(
        private val mobile: String,
        private val date: String,
        private val activity: WinningActivity,
        private val filter: Int
    ) {
        /**
         * Must be called from a coroutine; UI work is done only inside
         * withContext(Dispatchers.Main).
         */
        suspend operator fun invoke() {
            try {
                val response = RetrofitClient.apiService.getBidHistory(mapOf("mobile" to mobile, "date" to date))
                // Apply runs inside the try, so an exception thrown while mapping or rendering
                // also falls through to the failure handler.
                withContext(Dispatchers.Main) { BidHistoryApply(response, activity, filter)() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { BidHistoryFailure(activity)() }
            }
        }

    class BidHistoryApply(
        private val response: Response<BidHistoryResponse>,
        private val activity: WinningActivity,
        private val filter: Int
    ) {
        /**
         * Runs on the main thread; it replaces activity.bidRecords only when the HTTP call and the
         * body's success flag both succeed.
         */
        operator fun invoke() {
            val body = response.body()
            if (response.isSuccessful) {
                if (body?.success == true) {
                    val records = body.data?.bids?.map { item ->
                        val status = (item.status ?: "").lowercase(Locale.ROOT)
                        // Commas are stripped before parsing, so "1,250" becomes 1250.0; missing
                        // or unparseable text becomes 0.0.
                        val winAmount = item.winningAmount?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                        // A positive winning amount counts as a win even without a "win" status
                        val won = status.contains("win") || winAmount > 0.0
                        // Won is tested first, so a status of "lost" with winAmount 50.0 is still
                        // labelled "Won".
                        val lost = status.contains("loss") || status.contains("lost") || status.contains("lose")
                        val label = if (won) "Won" else if (lost) "Lost" else "Bid Placed"
                        val color = if (won) 0xFF16A34A.toInt()
                        else if (lost) 0xFFDC2626.toInt()
                        else ContextCompat.getColor(activity, R.color.theme_text_body)
                        val pill = if (won) R.drawable.pill_green
                        else if (lost) R.drawable.pill_red
                        else R.drawable.pill_grey
                        // Example: openPanna "", closePanna "345", openDigit "2", closeDigit ""
                        // gives "Panna: 345 • Digits: 2".
                        var details = buildString {
                            val digits = item.digits
                            if (digits != null) {
                                val openDigit = digits.openDigit ?: ""
                                val closeDigit = digits.closeDigit ?: ""
                                // A blank open panna falls back to the close panna, so only one
                                // panna is ever shown.
                                val panna = digits.openPanna?.takeIf { it.isNotBlank() } ?: digits.closePanna ?: ""
                                if (panna.isNotBlank()) {
                                    append("Panna: $panna")
                                }
                                if (openDigit.isNotBlank() || closeDigit.isNotBlank()) {
                                    // The bullet separator is added only when a panna was already
                                    // written.
                                    if (isNotEmpty()) {
                                        append(" \u2022 ")
                                    }
                                    append("Digits: ")
                                    if (openDigit.isNotBlank()) {
                                        append(openDigit)
                                    }
                                    if (closeDigit.isNotBlank()) {
                                        // " / " appears only when both digits are present, as in
                                        // "Digits: 4 / 7".
                                        if (openDigit.isNotBlank()) {
                                            append(" / ")
                                        }
                                        append(closeDigit)
                                    }
                                }
                            }
                        }
                        // Covers null digits and all-blank fields, so the row never shows an empty
                        // details line.
                        if (details.isBlank()) {
                            details = "Digits: -"
                        }
                        WinningActivity.BidRecord(
                            item.game ?: "Unknown Game",
                            item.gameType ?: "Game",
                            item.session ?: "",
                            details,
                            item.amount ?: "0",
                            winAmount,
                            label,
                            color,
                            pill,
                            item.date ?: "",
                            item.time ?: "",
                            item.timestamp ?: 0L
                        )
                    }.orEmpty()
                    // with(activity) brings isBidWon and isBidLost into scope; indexes 0 to 2 keep
                    // placed, won or lost bids, and any other index keeps every row.
                    activity.bidRecords = with(activity) {
                        when (filterIndex(filter)) {
                            0 -> records.filter { !it.isBidWon() && !it.isBidLost() }
                            1 -> records.filter { it.isBidWon() }
                            2 -> records.filter { it.isBidLost() }
                            else -> records
                        }
                    }
                    activity.renderBidHistory()
                } else {
                    // A successful HTTP response whose body reports failure only raises a toast
                    // and leaves the existing bidRecords unchanged.
                    val msg = body?.message ?: "Could not fetch bid history"
                    activity.showToast(msg)
                }
            } else {
                // Non-2xx responses show the status code, for example "Bid history failed: 500".
                activity.showError("Bid history failed: ${response.code()}")
            }
            activity.hideLoading()
        }
    }

    class BidHistoryFailure(
        private val activity: WinningActivity
    ) {
        /**
         * Shows the error before hiding the loader, just as the response path does.
         */
        operator fun invoke() {
            activity.showError("Network error while fetching bid history")
            activity.hideLoading()
        }
    }
}
