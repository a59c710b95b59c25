/*
 * Sends the six bank fields as one map to saveBankDetails and turns the outcome into a single
 * message. It then switches to the main thread to end loading, re-enable the save button and show
 * a toast. The request runs on the dispatcher the block was launched on, and only the UI step
 * moves to Main.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.BankDetailsActivity
import helpers.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Saves the payout bank account of [mobile], then ends the form's loading and tells the outcome. */
class SaveBankDetailsTask(
    private val mobile: String,
    private val accountHolder: String,
    private val accountNumber: String,
    private val ifsc: String,
    private val bankName: String,
    private val branch: String,
    private val activity: BankDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val message = try {
            val response = RetrofitClient.apiService.saveBankDetails(
                mapOf(
                    "mobile" to mobile,
                    "account_holder" to accountHolder,
                    "account_number" to accountNumber,
                    "ifsc" to ifsc,
                    "bank_name" to bankName,
                    "branch" to branch
                )
            )
            val body = response.body()
            // Success needs both a 2xx status and success == true in the body; a 2xx answer with
            // success false shows the server's message or the failure text.
            if (response.isSuccessful && body?.success == true) {
                body.message ?: "Bank details saved"
            } else {
                body?.message ?: "Could not save bank details"
            }
        } catch (e: Exception) {
            "Network error while saving bank details"
        }
        withContext(Dispatchers.Main) {
            activity.setLoading(false)
            // When saveButton is null, only the loading state and the toast change.
            activity.saveButton?.isEnabled = true
            AppHelpers.toast(activity, message)
        }
    }
}
