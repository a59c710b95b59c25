/*
 * Wraps get_withdraw_status. is_available maps to a nullable flag, so an answer without the key
 * differs from an explicit false.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class WithdrawStatusResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: WithdrawStatusData? = null
)

/** Whether withdrawals can be requested now; null counts as available. */
data class WithdrawStatusData(
    @SerializedName("is_available") val isAvailable: Boolean? = null
)
