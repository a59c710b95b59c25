/*
 * Fetches the saved bank account, then switches to the main thread to fill the five form fields
 * and end the loading state. A failure, a refused response or missing data all become null. In
 * that case the form keeps its contents, but loading still ends.
 */
package listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.BankDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Prefills the bank details form with the account saved for [mobile], then ends the loading. */
class FetchBankDetailsCoroutine(
    private val mobile: String,
    private val activity: BankDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val data = try {
            val response = RetrofitClient.apiService.getBankDetails(mapOf("mobile" to mobile))
            // Needs both a successful HTTP status and success == true in the body; anything else
            // counts as no data.
            if (response.isSuccessful && response.body()?.success == true) response.body()?.data else null
        } catch (e: Exception) {
            // Any exception, a network failure for example, is treated the same as having no saved
            // account.
            null
        }
        withContext(Dispatchers.Main) {
            // The fields are null when the form was never inflated.
            if (data != null) {
                // orEmpty writes an empty string for a missing part, which clears whatever that
                // field held.
                activity.accountHolderInput?.setText(data.accountHolder.orEmpty())
                activity.accountNumberInput?.setText(data.accountNumber.orEmpty())
                activity.ifscInput?.setText(data.ifsc.orEmpty())
                activity.bankNameInput?.setText(data.bankName.orEmpty())
                activity.branchInput?.setText(data.branch.orEmpty())
            }
            // Placed outside the null check, so the loading state ends on every path, errors
            // included.
            activity.setLoading(false)
        }
    }
}
