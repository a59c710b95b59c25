/*
 * Holds the bank-details answer: the success flag, a message and the saved account. The snake_case
 * JSON keys map to camelCase fields, and any field the server leaves out stays null.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class BankDetailsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: BankDetailsData? = null
)

/** The payout bank account saved for a user. */
data class BankDetailsData(
    @SerializedName("account_holder") val accountHolder: String? = null,
    @SerializedName("account_number") val accountNumber: String? = null,
    val ifsc: String? = null,
    @SerializedName("bank_name") val bankName: String? = null,
    val branch: String? = null
)
