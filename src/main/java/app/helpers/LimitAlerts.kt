package app.helpers

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Tells the user why a set of bids was refused by the fair-play limits. */
object LimitAlerts {

    @JvmStatic
    fun show(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setTitle("Bet limit")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
