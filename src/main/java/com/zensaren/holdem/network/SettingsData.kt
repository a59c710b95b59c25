package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

/** App settings from the server: the link shared to invite other players and the website (drawer Videos). */
data class SettingsData(
    @SerializedName("share_link") val shareLink: String? = null,
    val website: String? = null
)
