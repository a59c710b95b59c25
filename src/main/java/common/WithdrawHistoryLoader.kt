/*
 * Runs as a suspend function of a CoroutineScope. The wallet history call runs on the caller's
 * dispatcher, the withdrawal rows are picked on Main, and the completion argument is ignored.
 */
package common

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.WithdrawHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.Continuation

/** Loads the wallet history of [mobile] and shows its withdrawals, whatever their status. */
class WithdrawHistoryLoader(
    private val mobile: String,
    private val activity: WithdrawHistoryActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getWalletHistory(mapOf("mobile" to mobile))
            withContext(Dispatchers.Main) {
                // Both a 2xx status and success true are needed; otherwise the server's message or
                // a fallback is shown.
                if (response.isSuccessful && response.body()?.success == true) {
                    // Mode is lower-cased in the device locale, so "Withdraw" and "WITHDRAW" both
                    // match. A null mode is skipped, and missing data still calls showItems with
                    // an empty list.
                    val items = response.body()?.data?.items
                        ?.filter { it.mode?.lowercase(Locale.getDefault()) == "withdraw" }
                        ?: emptyList()
                    activity.showItems(items)
                } else {
                    activity.showError(response.body()?.message ?: "Unable to load history")
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Any exception, from the call or from the screen updates, ends in the generic
                // error on Main.
                activity.showError("Network error while loading history")
            }
        }
    }
}
