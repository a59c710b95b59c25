/*
 * Wraps get_results; the market results arrive under data.results, null when absent.
 */
package com.zensaren.holdem.network

data class ResultsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: ResultsData? = null
)

data class ResultsData(
    val results: List<ResultItem>? = null
)
