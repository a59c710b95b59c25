/*
 * Requests the wallet history for one mobile number and filters it on the main thread. The kept
 * entries go to showItems. A failed reply or an exception sends a message to showError instead.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.AddFundsHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.Continuation

// Loads the wallet history and shows only successful deposits and received admin credits.
class FetchHistoryCoroutine(
    private val mobile: String,
    private val activity: AddFundsHistoryActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    try {
        val response = RetrofitClient.apiService.getWalletHistory(
            mapOf("mobile" to mobile)
        )
        withContext(Dispatchers.Main) {
            if (response.isSuccessful && response.body()?.success == true) {
                val items = response.body()?.data?.items
                    ?.filter {
                        // Null fields become empty strings and all comparisons are lowercase, so
                        // "SUCCESS" matches but a null status never does.
                        val mode = it.mode?.lowercase(Locale.getDefault()) ?: ""
                        val type = it.type?.lowercase(Locale.getDefault()) ?: ""
                        val status = it.status?.lowercase(Locale.getDefault()) ?: ""
                        // An entry is kept if its status is success and either its mode is deposit
                        // or its mode is admin with type received; for example, mode "withdraw",
                        // or admin with type "sent", is dropped.
                        status == "success" && (mode == "deposit" || (mode == "admin" && type == "received"))
                    } ?: emptyList()
                activity.showItems(items)
            } else {
                // This path also covers an HTTP success whose body has success false or is absent.
                val message = response.body()?.message ?: "Unable to load history"
                activity.showError(message)
            }
        }
    } catch (e: Exception) {
        // The error is shown on the main thread, the same as in the reply path.
        withContext(Dispatchers.Main) {
            activity.showError("Network error while loading history")
        }
    }
}
}
