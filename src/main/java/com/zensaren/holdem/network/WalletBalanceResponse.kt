/*
 * Wraps get_wallet_balance. The balance stays text here; fetchWalletBalance does the parsing.
 */
package com.zensaren.holdem.network

data class WalletBalanceResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: WalletBalanceData? = null
)

/** The balance is text and may hold thousands separators, e.g. "1,250.50". */
data class WalletBalanceData(
    val balance: String? = null
)
