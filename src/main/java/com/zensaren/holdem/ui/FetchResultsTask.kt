/*
 * Loads up to 200 results, and on success rebuilds the activity's results map on the main thread,
 * keyed by normalized game name, then hands the adapter a snapshot of it. An unsuccessful response
 * and an exception both wait 1.5 seconds and then call fetchResults with attempt + 1, until
 * attempt reaches maxAttempts.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.listeners.GameTimeUtils

internal suspend fun fetchResultsTask(attempt: Int, maxAttempts: Int, activity: HomeActivity) {
    try {
        val response = RetrofitClient.apiService.getResults(mapOf("limit" to "200"))
        if (!response.isSuccessful || response.body()?.success != true) {
            if (attempt < maxAttempts) {
                kotlinx.coroutines.delay(1500)
                withContext(Dispatchers.Main) {
                    activity.fetchResults(attempt + 1)
                }
            }
            return
        }
        withContext(Dispatchers.Main) {
            activity.resultsByGame.clear()
            val results = response.body()?.data?.results
            results?.forEach { item ->
                val key = GameTimeUtils.normalizeKey(item.gameName)
                // Items whose name normalizes to an empty key are dropped, and a later item with
                // the same key replaces an earlier one.
                if (key.isNotEmpty()) {
                    activity.resultsByGame[key] = item
                }
            }
            // The adapter clears this same map before refilling it, so it gets a copy.
            activity.gamesAdapter.updateResults(activity.resultsByGame.toMap())
        }
    } catch (e: Exception) {
        if (attempt < maxAttempts) {
            kotlinx.coroutines.delay(1500)
            withContext(Dispatchers.Main) {
                activity.fetchResults(attempt + 1)
            }
        }
    }
}
