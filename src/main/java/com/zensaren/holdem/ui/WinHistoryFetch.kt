/*
 * Loads a user's win/loss history for one date and puts filtered rows on a WinningActivity,
 * following the same fetch, apply and failure pattern as the bid history. WinHistoryFetch makes
 * the request and then moves to the main dispatcher. WinHistoryApply maps each history item to a
 * WinRecord with a status label, a joined date string and a numeric sort key. It then filters with
 * indexes 3 to 5 and calls renderWinHistory. Any exception during the request or the apply step
 * goes to WinHistoryFailure.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.network.WinLossResponse
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import util.WinningFilters.filterIndex

    class WinHistoryFetch(
        private val mobile: String,
        private val date: String,
        private val activity: WinningActivity,
        private val filter: Int
    ) {
        suspend operator fun invoke() {
            try {
                val response = RetrofitClient.apiService.getWinLossHistory(
                    mapOf("mobile" to mobile, "date" to date)
                )
                withContext(Dispatchers.Main) { WinHistoryApply(response, activity, filter)() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { WinHistoryFailure(activity)() }
            }
        }

    class WinHistoryApply(
        private val response: Response<WinLossResponse>,
        private val activity: WinningActivity,
        private val filter: Int
    ) {
        operator fun invoke() {
            val body = response.body()
            if (response.isSuccessful) {
                if (body?.success == true) {
                    val records = body.data?.history?.map { item ->
                        val status = (item.status ?: "").lowercase(Locale.ROOT)
                        // A status containing both "win" and "loss" is labelled "Lost", because
                        // the first branch excludes "loss".
                        val label = if (status.contains("win") && !status.contains("loss")) {
                            "Won"
                        } else if (status.contains("loss") || status.contains("lost")) {
                            "Lost"
                        } else if (status.contains("pending") || status.contains("place")) {
                            "Bid Placed"
                        } else {
                            // An unrecognised status such as "Cancelled" keeps its original text,
                            // and a blank or null status shows an em dash.
                            item.status?.takeIf { it.isNotBlank() } ?: "\u2014"
                        }
                        // Sort key built from the bid date's digits
                        val sortKey = try {
                            (item.bidDate ?: "").replace("-", "").toLongOrNull() ?: 0L
                        } catch (e: Exception) {
                            // Dashes are removed and the remaining digits are read as a Long, so
                            // "1-2-3" gives 123; a missing or non-numeric date gives 0.
                            0L
                        }
                        // Null dates are dropped, so when both are present the result is "bidDate
                        // • declareAt", and when only one is present it is shown alone without a
                        // bullet.
                        val joined = listOfNotNull(item.bidDate, item.declareAt).joinToString(" \u2022 ")
                        // When both dates are null, or the only date present is empty, an em dash
                        // is shown.
                        val dates = if (joined.isBlank()) "\u2014" else joined
                        WinningActivity.WinRecord(
                            item.game ?: "\u2014",
                            item.gameType ?: "",
                            item.session ?: "",
                            item.amount ?: "0",
                            item.winningAmount ?: "0",
                            label,
                            dates,
                            sortKey
                        )
                    }.orEmpty()
                    // Indexes 3, 4 and 5 select pending, won and lost rows; any other index,
                    // including the bid-history ones, keeps all rows.
                    activity.winRecords = with(activity) {
                        when (filterIndex(filter)) {
                            3 -> records.filter { !it.isWinWon() && !it.isWinLost() }
                            4 -> records.filter { it.isWinWon() }
                            5 -> records.filter { it.isWinLost() }
                            else -> records
                        }
                    }
                    activity.renderWinHistory()
                } else {
                    // A success flag of false leaves winRecords as it was and only shows a toast.
                    val msg = body?.message ?: "Could not fetch win history"
                    activity.showToast(msg)
                }
            } else {
                activity.showError("Win history failed: ${response.code()}")
            }
            // Runs after the success, body-failure and HTTP-error branches alike.
            activity.hideLoading()
        }
    }

    class WinHistoryFailure(
        private val activity: WinningActivity
    ) {
        operator fun invoke() {
            activity.showError("Network error while fetching win history")
            activity.hideLoading()
        }
    }
}
