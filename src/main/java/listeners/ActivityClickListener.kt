/*
 * A click listener tied to one activity and a kind. Kind 0 closes the screen. Any other kind
 * submits, but only for Group Jodi and Motor screens. The Group Jodi path validates the input on
 * the main thread, disables the submit button, and then, on the IO dispatcher, checks the wallet
 * and places the bids. It returns to the main thread to restore the button and report the result.
 */
package listeners

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import app.listeners.GameTimeUtils
import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.GroupJodiActivity
import com.zensaren.holdem.ui.MotorActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalTime
import java.util.Locale

/**
 * Back and submit buttons of the bid screens. Kind 0 closes the screen; kind 1 submits its bids
 * (Group Jodi: one Open-session bid per selected jodi; Motor: MotorActivity.submitBids()).
 */
class ActivityClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Kind 0 always closes, whatever the activity.
        if (kind == 0) {
            activity.finish()
            return
        }
        // Any other activity with a non-zero kind does nothing.
        when (activity) {
            is GroupJodiActivity -> submitGroupJodi(activity)
            is MotorActivity -> activity.submitBids()
        }
    }

    private fun submitGroupJodi(screen: GroupJodiActivity) {
        val jodis = screen.selectedJodis.map { it.toString() }
        // Blank or non-numeric points become 0, which the check below refuses.
        val points = screen.pointsInput.text.toString().trim().toIntOrNull() ?: 0
        // The checks run in order and stop at the first failure, with one toast each.
        if (jodis.isEmpty()) {
            screen.showToast("Please select at least one jodi")
            return
        }
        if (points <= 0) {
            screen.showToast("Please enter valid points")
            return
        }
        // An unreadable open time gives null and does not block. A time at or before now blocks,
        // so an open time of 11:00 is closed from 11:00 exactly.
        val openTime = parseTime(screen.openTime)
        if (openTime != null && !LocalTime.now().isBefore(openTime)) {
            screen.showToast("Open session closed! Group Jodi betting is no longer available.")
            return
        }
        val mobile = PrefManager(screen).mobile?.trim().orEmpty()
        if (mobile.isEmpty()) {
            screen.showToast("Missing user mobile, please re-login")
            return
        }
        // Three jodis at 20 points give a total of 60, which is compared with the balance.
        val total = jodis.size * points
        // The button is disabled before the launch, so a second tap cannot submit twice; every
        // outcome below re-enables it.
        screen.submitButton.isEnabled = false
        screen.submitButton.text = "Submitting..."
        screen.lifecycleScope.launch {
            // Network work runs on IO, and any exception becomes a message, so the UI code after
            // it always runs on the main thread.
            val error: String? = try {
                withContext(Dispatchers.IO) { placeGroupJodi(screen, mobile, jodis, points, total) }
            } catch (e: Exception) {
                "Error: ${e.message}"
            }
            screen.submitButton.isEnabled = true
            screen.submitButton.text = "SUBMIT"
            if (error == null) {
                screen.showToast("Bids placed successfully!")
                screen.finish()
            } else {
                screen.showToast(error)
            }
        }
    }

    /** Checks the balance, then sends one batch (several jodis) or one bid; null means placed. */
    private suspend fun placeGroupJodi(screen: GroupJodiActivity, mobile: String, jodis: List<String>, points: Int, total: Int): String? {
        val api = RetrofitClient.apiService
        val wallet = api.getWalletBalance(mapOf("mobile" to mobile))
        // Balance is read only from a 2xx reply with success true. Commas are removed, so
        // "1,250.00" gives 1250.0; anything unreadable counts as 0.0.
        val balance = if (wallet.isSuccessful && wallet.body()?.success == true) {
            wallet.body()?.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
        } else 0.0
        if (balance < total) {
            return "Insufficient balance. Available: ₹${String.format(Locale.getDefault(), "%.2f", balance)}"
        }
        val bids = jodis.map {
            // Every bid is for the Open session, with the jodi in open_digit and the points sent
            // as an Int.
            mapOf("game_type" to screen.gameTypeCode.toString(), "amount" to points, "session" to "open", "open_digit" to it)
        }
        // Jodis were checked to be non-empty, so bids[0] exists. Several bids go in one batch; a
        // single one gets mobile and game_name added.
        val response = if (bids.size > 1) {
            BidBatchApi.post(mobile, screen.gameName, bids)
        } else {
            api.placeBid(bids[0] + mapOf("mobile" to mobile, "game_name" to screen.gameName))
        }
        val result = GroupJodiActivity.parseSubmitResult(screen, response)
        // Only a first value exactly true counts as placed. Otherwise the second value is used
        // when it is a String, or else a fallback text.
        return if (result.first == true) null else (result.second as? String) ?: "Failed to place bid"
    }

    private fun parseTime(time: String): LocalTime? {
        // The text is trimmed and upper-cased in English, so "10:30 am" can match an AM/PM
        // pattern. Each GameTimeUtils formatter is tried in order; the first success wins, and if
        // none parses the result is null.
        val text = time.trim().uppercase(Locale.ENGLISH)
        for (formatter in GameTimeUtils.formatters) {
            try {
                return LocalTime.parse(text, formatter)
            } catch (e: Exception) {
            }
        }
        return null
    }
}
