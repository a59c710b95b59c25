/*
 * Maps the deposit-settings answer. The limits are whole amounts read from min_deposit and
 * max_deposit. Like the UPI account fields, they stay null when missing, so null means that no
 * limit was sent.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class DepositSettingsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: DepositSettingsData? = null
)

/** The allowed deposit amounts and the UPI account (VPA and name) that deposits are paid to. */
data class DepositSettingsData(
    @SerializedName("min_deposit") val minDeposit: Int? = null,
    @SerializedName("max_deposit") val maxDeposit: Int? = null,
    @SerializedName("upi_id") val upiId: String? = null,
    @SerializedName("payee_name") val payeeName: String? = null
)
