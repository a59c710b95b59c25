/*
 * Wraps the get_game_rates answer: rate rows under data.rates. Each row carries its market type,
 * which tells the rows apart when every type was requested. Missing fields stay null.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class GameRatesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: GameRatesData? = null
)

data class GameRatesData(
    val rates: List<GameRateItem>? = null
)

/** One payout rate: the market type, the bet type (e.g. "Single Digit") and its rate ("10 ka 95"). */
data class GameRateItem(
    @SerializedName("market_type") val marketType: String? = null,
    val name: String? = null,
    val rate: String? = null
)
