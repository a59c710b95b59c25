package com.zensaren.holdem.network

/**
 * The app settings read for their betting limits (min_bet, max_bet, max_total_stake and the
 * cov_* coverage limits); numbers arrive as JSON numbers.
 */
data class BetSettingsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: Map<String, Any?>? = null
)
