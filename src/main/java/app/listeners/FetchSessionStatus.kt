package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.SingleDigitActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Single Digit screen: the balance text and
 * maxPoints, the limit the totals are painted against. Errors leave both unchanged.
 */
class FetchSessionStatus(
    private val mobile: String,
    private val activity: SingleDigitActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // Commas are stripped so "1,250.50" parses as 1250.5.
                val balance = body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                withContext(Dispatchers.Main) {
                    activity.maxPoints = balance
                    activity.tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
                    activity.updateTotals()
                }
            }
        } catch (e: Exception) {
        }
    }
}
