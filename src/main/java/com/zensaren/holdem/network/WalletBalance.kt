/*
 * fetchWalletBalance makes the balance call and parses the text. showWalletBalance runs that call
 * on the IO dispatcher and hands the number to the UI on the main thread.
 */
package com.zensaren.holdem.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The wallet balance of [mobile]; commas are stripped so "1,250.50" reads as 1250.5 and a missing
 * balance as 0.0. Null when the server does not answer with success; call errors are thrown.
 */
suspend fun fetchWalletBalance(mobile: String): Double? {
    val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
    val body = response.body()
    if (!response.isSuccessful || body?.success != true) return null
    return body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
}

/** Loads the wallet balance of [mobile] and hands it to [show] on the main thread; errors show nothing. */
suspend fun showWalletBalance(mobile: String, show: (Double) -> Unit) {
    try {
        // A null result returns here, so show is only called with a real number.
        val balance = withContext(Dispatchers.IO) { fetchWalletBalance(mobile) } ?: return
        withContext(Dispatchers.Main.immediate) { show(balance) }
    } catch (e: Exception) {
    }
}
