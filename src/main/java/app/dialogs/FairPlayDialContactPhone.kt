/*
 * Requests the contact settings with an empty parameter map and reads the phone from the reply. It
 * then does the same cleanup and dial as the support-phone dialer, on the main thread.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the dialer with the support phone from the contact settings; nothing happens when there is none.
 */
internal suspend fun fairPlayDialInfo(context: Context) {
    // A thrown exception, an unsuccessful HTTP status, a null body or success set to false all
    // give null, so nothing is dialed.
    val phone = try {
        val resp = com.zensaren.holdem.network.RetrofitClient.apiService.getContact(emptyMap())
        if (resp.isSuccessful) resp.body()?.takeIf { it.success }?.data?.phone else null
    } catch (_: Exception) { null }

    withContext(Dispatchers.Main) {
        val digits = phone?.replace(Pattern.compile("[^0-9+]").toRegex(), "")
        if (!digits.isNullOrBlank()) {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")).apply {
                    // Without this flag, starting an activity from a non-activity context fails.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (_: Exception) {}
        }
    }
}
