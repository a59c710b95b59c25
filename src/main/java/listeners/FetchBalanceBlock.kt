package listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.MotorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Motor screen: the balance text and the points
 * limit that the totals are checked against. Errors leave both unchanged.
 */
class FetchBalanceBlock(
    private val mobile: String,
    private val activity: MotorActivity,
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
                    activity.refreshBids()
                }
            }
        } catch (e: Exception) {
        }
    }
}
