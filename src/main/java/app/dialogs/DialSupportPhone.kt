/*
 * Strips the support phone down to digits and plus signs and, if anything is left, opens the
 * dialer with it. The phone is fetched in the caller's context, and the intent is started on the
 * main thread.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the dialer with the support phone; nothing happens when there is none.
 */
internal suspend fun dialSupportPhone(context: Context) {
    val phone = RulesDialog.fetchSupportPhone()
    withContext(Dispatchers.Main) {
        // A null phone stays null. For example, "+1 (234) 567" becomes "+1234567".
        val digits = phone?.replace(Pattern.compile("[^0-9+]").toRegex(), "")
        if (!digits.isNullOrBlank()) {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Any exception from starting the dialer is swallowed, so the call ends silently.
                context.startActivity(intent)
            } catch (_: Exception) {}
        }
    }
}
