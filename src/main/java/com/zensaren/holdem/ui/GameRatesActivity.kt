/*
 * Lists the payout rates through SimpleListActivity's fetchEntries and gives other screens
 * loadRates and ratesText through the companion. fetchRates asks the API for one market type, or
 * for all when given null, and returns null when the HTTP call fails or the answer's success flag
 * is not true.
 */
package com.zensaren.holdem.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zensaren.holdem.network.GameRateItem
import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** The payout rate of every bet type of every market type. */
class GameRatesActivity : SimpleListActivity() {
    override val screenTitle = "Game Rates"
    override val emptyText = "No rates"

    override suspend fun fetchEntries(): List<ListEntry>? {
        val rates = fetchRates(null) ?: return null
        // A missing name becomes an empty string; the market type and rate are passed on as they
        // are.
        return rates.map { ListEntry(it.name ?: "", null, it.marketType, it.rate) }
    }

    companion object {
        /** The rates of one market type ("Market", "Starline", "Gali Disawar"), or of all when null. */
        suspend fun fetchRates(marketType: String?): List<GameRateItem>? {
            // An empty body asks for the rates of every market type.
            val body = if (marketType == null) emptyMap() else mapOf("market_type" to marketType)
            val response = RetrofitClient.apiService.getGameRates(body)
            val answer = response.body()
            // A missing body and a success flag of false or null both give null.
            if (!response.isSuccessful || answer?.success != true) return null
            // A successful answer with no data gives an empty list rather than null.
            return answer.data?.rates.orEmpty()
        }

        /** Loads the rates of [marketType] in [owner]'s scope and hands them to [onRates]; a failure leaves them unshown. */
        @JvmStatic
        fun loadRates(owner: LifecycleOwner, marketType: String, onRates: (List<GameRateItem>) -> Unit) {
            owner.lifecycleScope.launch {
                val rates = try {
                    fetchRates(marketType)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                if (rates != null) onRates(rates)
            }
        }

        /** One line per rate, e.g. "Single Digit: 10 ka 95". */
        @JvmStatic
        fun ratesText(rates: List<GameRateItem>?): String =
            if (rates.isNullOrEmpty()) "Rates not available"
            else rates.joinToString("\n") { "${it.name ?: ""}: ${it.rate ?: ""}" }
    }
}
