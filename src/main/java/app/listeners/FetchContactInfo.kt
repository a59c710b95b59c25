/*
 * Fetches contact details with an empty parameter map and, when the response reports success,
 * writes the WhatsApp value into the activity on the main dispatcher; any exception is ignored.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.AddFundsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchContactInfo(private val activity: AddFundsActivity) {

    suspend fun fetch() {
        try {
            val response = RetrofitClient.apiService.getContact(emptyMap())
            withContext(Dispatchers.Main) {
                if (response.isSuccessful && response.body()?.success == true) {
                    val data = response.body()?.data
                    // Missing data leaves the field untouched, and a null WhatsApp value is stored
                    // as an empty string.
                    data?.let { activity.whatsapp = it.whatsapp ?: "" }
                }
            }
        } catch (e: Exception) {
            // Failures while loading the contact info are ignored
        }
    }
}
