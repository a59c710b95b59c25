/*
 * Asks the API for the withdrawal status with no parameters and, on the main thread, sets the
 * activity's canSubmit flag from the reply. When withdrawals are unavailable, it shows the
 * server's message or a default one.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.WithdrawFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

// Checks whether withdrawals are available; errors are ignored.
class CheckWithdrawStatusCoroutine(
    private val activity: WithdrawFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    try {
        val response = RetrofitClient.apiService.getWithdrawStatus(emptyMap())
        withContext(Dispatchers.Main) {
            if (response.isSuccessful && response.body()?.success == true) {
                // A missing data or isAvailable field leaves submission allowed. A failed or
                // non-success reply leaves canSubmit unchanged.
                activity.canSubmit = response.body()?.data?.isAvailable ?: true
                if (!activity.canSubmit) {
                    val message = response.body()?.message ?: "Withdrawals not available today"
                    activity.showError(message)
                }
            }
        }
    } catch (e: Exception) {
    }
}
}
