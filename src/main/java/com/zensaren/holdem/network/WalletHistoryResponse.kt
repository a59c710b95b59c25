/*
 * Wraps get_wallet_history; the movements arrive under data.items, null when absent.
 */
package com.zensaren.holdem.network

data class WalletHistoryResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: WalletHistoryData? = null
)

data class WalletHistoryData(
    val items: List<WalletHistoryItem>? = null
)
