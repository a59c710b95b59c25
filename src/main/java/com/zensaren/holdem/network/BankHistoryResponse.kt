/*
 * Holds the bank-history answer. Each change row repeats the account fields with their snake_case
 * keys mapped, plus the date as text.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class BankHistoryResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: BankHistoryData? = null
)

/**
 * The list sits one level down, under data.history. A missing key leaves it null rather than
 * empty.
 */
data class BankHistoryData(
    val history: List<BankChangeItem>? = null
)

/** One change of the saved bank details: the details as saved then, and when. */
data class BankChangeItem(
    @SerializedName("account_holder") val accountHolder: String? = null,
    @SerializedName("account_number") val accountNumber: String? = null,
    val ifsc: String? = null,
    @SerializedName("bank_name") val bankName: String? = null,
    val date: String? = null
)
