/*
 * Wraps get_win_loss_history; the bid rows arrive under data.history, null when absent.
 */
package com.zensaren.holdem.network

data class WinLossResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: WinLossData? = null
)

data class WinLossData(
    val history: List<WinLossItem>? = null
)
