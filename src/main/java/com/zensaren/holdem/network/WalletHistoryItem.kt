package com.zensaren.holdem.network

/**
 * One wallet movement. mode: "deposit", "withdraw", "admin", ...; type: e.g. "received";
 * status: e.g. "success", "pending", "failed".
 */
data class WalletHistoryItem(
    val amount: String? = null,
    val mode: String? = null,
    val type: String? = null,
    val status: String? = null,
    val date: String? = null
)
