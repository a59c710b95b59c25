/*
 * Wraps the bid-history answer; the placed bids arrive under data.bids, null when absent.
 */
package com.zensaren.holdem.network

data class BidHistoryResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: BidHistoryData? = null
)

data class BidHistoryData(
    val bids: List<BidHistoryItem>? = null
)
