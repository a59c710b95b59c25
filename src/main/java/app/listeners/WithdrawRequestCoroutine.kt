/*
 * Builds one withdraw request from the constructor values and activity.selectedMethod, which is
 * read when the block runs. The outcome maps to one of three showResultDialog calls. amount is
 * sent to the server as a number, while amountText is only passed through to the dialog.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.WithdrawFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sends a withdraw request of [amount] to the payout method chosen on the screen, with its
 * details, and shows the outcome in the result dialog.
 */
class WithdrawRequestCoroutine(
    private val activity: WithdrawFundsActivity,
    private val amount: Int,
    private val amountText: String,
    private val mobile: String,
    private val paymentDetails: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.withdrawRequest(
                mapOf(
                    "mobile" to mobile,
                    "amount" to amount,
                    "payment_method" to activity.selectedMethod,
                    "payment_details" to paymentDetails
                )
            )
            val body = response.body()
            // A 2xx answer with success false goes to the failure dialog, showing the server's
            // message when there is one.
            if (response.isSuccessful && body?.success == true) {
                activity.showResultDialog(
                    "Request Submitted",
                    body.message ?: "Your withdrawal request has been received and will be processed soon.",
                    amountText,
                    true
                )
            } else {
                activity.showResultDialog("Request Failed", body?.message ?: "Could not submit the withdrawal request.", amountText, false)
            }
        } catch (e: Exception) {
            // Every exception, network or otherwise, shows the same fixed text; the final false
            // matches the other failure branch.
            activity.showResultDialog("Request Failed", "Network error. Please try again.", amountText, false)
        }
    }
}
