/*
 * Reads the signed-in mobile from prefManager, asks the wallet endpoint for its balance and writes
 * it into the balance text inside contentContainer.
 */
package listeners

import android.widget.TextView
import com.zensaren.holdem.R
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.WithdrawFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Shows the wallet balance on the withdraw screen: what a withdrawal can take. Errors show nothing. */
class LoadWalletCoroutine(
    private val activity: WithdrawFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a stored mobile, no request is made and nothing is shown.
        val mobile = activity.prefManager.getMobile() ?: return
        try {
            val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // The ?. calls skip the write when the container or the view is absent. A missing
                // balance shows as 0.00. Any other balance string is shown exactly as the server
                // sent it.
                activity.contentContainer?.findViewById<TextView>(R.id.tvWithdrawBalance)?.text =
                    "Available balance: ₹${body.data?.balance ?: "0.00"}"
            }
        } catch (e: Exception) {
        }
    }
}
