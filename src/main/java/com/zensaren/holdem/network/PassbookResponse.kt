/*
 * Wraps the passbook answer for one day. data.transactions holds the wallet movements; amount and
 * balance are text, so a reader parses them itself. Missing fields stay null.
 */
package com.zensaren.holdem.network

data class PassbookResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: PassbookData? = null
)

data class PassbookData(
    val transactions: List<PassbookItem>? = null
)

/**
 * One wallet movement of the day: what it was (e.g. "Bid: Kalyan Single Digit", "Win: Kalyan"),
 * "credit" or "debit", the amount and the balance after it (text), and its time.
 */
data class PassbookItem(
    val title: String? = null,
    val type: String? = null,
    val amount: String? = null,
    val balance: String? = null,
    val time: String? = null
)
