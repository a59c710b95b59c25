/*
 * Wraps the get_games answer; an absent games key leaves the list empty.
 */
package com.zensaren.holdem.network

data class GamesResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: GamesData? = null
)

data class GamesData(
    val games: List<Game> = emptyList()
)
