/*
 * Runs as a suspend function of a CoroutineScope; the completion argument is ignored. The history
 * call runs on the caller's dispatcher, and every screen update switches to Main.
 */
package common

import android.view.View
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.BankChangeHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the bank detail changes of [mobile]; with none, the screen's "no changes" text stays. */
class BankHistoryLoader(
    private val mobile: String,
    private val activity: BankChangeHistoryActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getBankHistory(mapOf("mobile" to mobile))
            withContext(Dispatchers.Main) {
                val items = response.body()?.data?.history.orEmpty()
                // A failed status, or success not true, shows the server's message or a fallback.
                // A success with no items changes nothing.
                if (!response.isSuccessful || response.body()?.success != true) {
                    activity.showError(response.body()?.message ?: "Unable to load history")
                } else if (items.isNotEmpty()) {
                    // contentContainer is hidden before the items are shown.
                    activity.contentContainer?.visibility = View.GONE
                    activity.showItems(items)
                }
            }
        } catch (e: Exception) {
            // Any exception, from the call or from the screen updates, ends in the generic error
            // on Main.
            withContext(Dispatchers.Main) {
                activity.showError("Network error while loading history")
            }
        }
    }
}
