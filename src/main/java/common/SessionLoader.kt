package common

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.SingleDigitBulkActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Single Digit Bulk screen: the balance text and
 * pointsLimit, the limit the total is painted against. Errors leave both unchanged.
 */
class SessionLoader(
    private val mobile: String,
    private val activity: SingleDigitBulkActivity,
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
                    activity.pointsLimit = balance
                    activity.tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
                    activity.updateTotals()
                }
            }
        } catch (e: Exception) {
        }
    }
}
