package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

/** One settled or pending bid of the win/loss history; amounts are text. */
data class WinLossItem(
    val status: String? = null,
    @SerializedName("bid_date") val bidDate: String? = null,
    @SerializedName("declare_at") val declareAt: String? = null,
    val game: String? = null,
    @SerializedName("game_type") val gameType: String? = null,
    val session: String? = null,
    val amount: String? = null,
    @SerializedName("winning_amount") val winningAmount: String? = null
)
