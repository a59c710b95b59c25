package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

/** One placed bid; amounts are text, timestamp is in milliseconds. */
data class BidHistoryItem(
    val game: String? = null,
    @SerializedName("game_type") val gameType: String? = null,
    val session: String? = null,
    val amount: String? = null,
    @SerializedName("winning_amount") val winningAmount: String? = null,
    val status: String? = null,
    val date: String? = null,
    val time: String? = null,
    val timestamp: Long? = null,
    val digits: BidDigits? = null
)

/** What the bid was placed on: an open/close digit and/or an open/close panna. */
data class BidDigits(
    @SerializedName("open_digit") val openDigit: String? = null,
    @SerializedName("close_digit") val closeDigit: String? = null,
    @SerializedName("open_panna") val openPanna: String? = null,
    @SerializedName("close_panna") val closePanna: String? = null
)
