package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

/** The latest result of one market, e.g. "123-68-459". */
data class ResultItem(
    @SerializedName("game_name") val gameName: String = "",
    val result: String? = null,
    val date: String? = null
)
