/*
 * Requests the saved bank account and builds one comma-separated line from it. On the main thread
 * it stores that line in savedDetails, and it writes the input field only when "bank" is the
 * selected method. An entry typed under another option is therefore left untouched.
 */
package listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.WithdrawFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the bank account saved for [mobile] as the withdraw screen's bank details, which the bank
 * payout option shows locked. With none saved the details stay empty.
 */
class LoadSavedDetailsCoroutine(
    private val mobile: String,
    private val activity: WithdrawFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception ends the load silently and leaves savedDetails as it was.
        try {
            val response = RetrofitClient.apiService.getBankDetails(mapOf("mobile" to mobile))
            val data = response.body()?.data
            // A blank or missing account number counts as no saved account, so nothing is stored.
            if (response.isSuccessful && response.body()?.success == true && data != null && !data.accountNumber.isNullOrBlank()) {
                // listOfNotNull drops the missing parts. For example, a holder Name, account 123,
                // no IFSC and a bank Bank give "Name, A/C 123, Bank".
                val details = listOfNotNull(
                    data.accountHolder,
                    "A/C ${data.accountNumber}",
                    data.ifsc?.let { "IFSC $it" },
                    data.bankName
                ).joinToString(", ")
                withContext(Dispatchers.Main) {
                    activity.savedDetails = details
                    // With another method selected, only savedDetails changes and the field keeps
                    // its text.
                    if (activity.selectedMethod == "bank") {
                        activity.paymentDetailsInput?.setText(details)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
