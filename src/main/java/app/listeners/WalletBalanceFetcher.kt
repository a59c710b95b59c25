/*
 * Fetches the wallet balance for one mobile number, parses it into a double, stores it on the
 * activity and shows it on the main thread; any failure leaves the old value.
 */
package app.listeners

import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.DoublePanaBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WalletBalanceFetcher(
    private val mobile: String,
    private val activity: DoublePanaBulkActivity
) {

    suspend fun fetch() {

        try {

            // ===============================
            // API CALL
            // ===============================
            val apiService = RetrofitClient.apiService
            val response = apiService.getWalletBalance(
                mapOf("mobile" to mobile)
            )

            if (response.isSuccessful) {

                val body = response.body()

                // An unsuccessful response or a success flag that isn't true changes nothing.
                if (body?.success == true) {

                    // Commas are stripped before parsing, so "1,250.50" becomes 1250.5; a missing
                    // or unparseable balance becomes 0.0.
                    val balance = body.data?.balance
                        ?.replace(",", "")
                        ?.toDoubleOrNull() ?: 0.0

                    activity.walletBalance = balance

                    // Only the label update runs on Main; the field is set on the caller's
                    // dispatcher.
                    withContext(Dispatchers.Main) {

                        activity.tvWalletBalance.text =
                            "₹${String.format("%.2f", activity.walletBalance)}"
                    }
                }
            }

        } catch (e: Exception) {
            // Failures are ignored; the balance stays unchanged
        }
    }
}
