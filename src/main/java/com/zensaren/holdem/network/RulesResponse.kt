/*
 * Wraps get_rules: data holds the payout rows and the note. A Rate field the server omits reads as
 * an empty string.
 */
package com.zensaren.holdem.network

data class RulesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: RulesData? = null
)

/** The payouts shown in the rules dialog and its note (HTML). */
data class RulesData(
    val rates: List<Rate>? = null,
    val note: String? = null
)

/** One payout: a bet type, the stake and what it wins, e.g. "Single Digit", "10", "95". */
data class Rate(
    val name: String = "",
    val bet: String = "",
    val win: String = ""
)
