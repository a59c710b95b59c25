/*
 * Fetches the wallet balance for a mobile number, parses it into the activity's walletBalance and
 * writes it, formatted, to the balance view on the main thread.
 */
package app.listeners

import com.zensaren.holdem.ui.PannaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the wallet balance and shows it on the main thread; errors are ignored.
suspend fun fetchPannaBalance(mobile: String, activity: PannaActivity) {
    try {
        val response = com.zensaren.holdem.network.RetrofitClient.apiService.getWalletBalance(
            mapOf("mobile" to mobile)
        )
        if (response.isSuccessful && response.body()?.success == true) {
            // Commas are removed before parsing, so "1,234.50" becomes 1234.5 and displays as
            // ₹1234.50; a missing or unparsable balance becomes 0.0.
            val balanceStr = response.body()?.data?.balance?.replace(",", "") ?: "0.00"
            activity.walletBalance = balanceStr.toDoubleOrNull() ?: 0.0
            withContext(Dispatchers.Main) {
                // String.format uses the default locale, so the decimal separator follows the
                // device locale.
                activity.walletBalanceView.text = "₹${String.format("%.2f", activity.walletBalance)}"
            }
        }
    } catch (e: Exception) {
    }
}
