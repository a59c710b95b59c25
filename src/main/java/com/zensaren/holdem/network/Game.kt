package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

/** One market: its name, its open and close bid times (e.g. "10:30 AM") and its chart page. */
data class Game(
    val id: Int = 0,
    @SerializedName("game_name") val gameName: String = "",
    @SerializedName("open_time") val openTime: String = "",
    @SerializedName("close_time") val closeTime: String = "",
    @SerializedName("chart_url") val chartUrl: String? = null
)
