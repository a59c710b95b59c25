package com.zensaren.holdem.network

/** A plain answer with only the outcome and a message. */
data class BasicResponse(
    val success: Boolean = false,
    val message: String? = null
)
