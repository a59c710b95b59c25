package app.listeners

import com.zensaren.holdem.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Validates the deposit amount against the loaded settings and launches a UPI payment for it.
 */
class AddFundsUpiPaymentCoroutine(
    private val activity: AddFundsActivity,
    private val depositAmount: Int,
    private val amountText: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    // Settings are reloaded before minDeposit and maxDeposit are read, so the limits checked below
    // come from this load.
    activity.settingsManager.loadSettings()
    val settingsManager = activity.settingsManager
    // Both bounds are inclusive: with minDeposit 100 and maxDeposit 50000, the amounts 100 and
    // 50000 pass and 99 gets the minimum message.
    val validationMessage = when {
        depositAmount < settingsManager.minDeposit -> "Minimum deposit is ₹${settingsManager.minDeposit}"
        depositAmount > settingsManager.maxDeposit -> "Maximum deposit is ₹${settingsManager.maxDeposit}"
        else -> null
    }
    if (validationMessage != null) {
        activity.showError(validationMessage)
        return
    }
    val pkg = activity.selectedUpiCode!!
    if (activity.prefManager.getMobile() == null) {
        activity.showToast("User not logged in")
        return
    }
    if (activity.upiId.isBlank()) {
        activity.showToast("UPI receiver not configured yet.")
        return
    }
    // The reference is "DM", the epoch milliseconds (13 digits for current clock values) and a
    // 6-digit random number, about 21 characters; take(30) caps it at 30.
    val tid = (("DM${System.currentTimeMillis()}${(100000..999999).random()}").take(30))
    // These are set before any payment app starts, so they are already in place when a result for
    // UPI_REQUEST_CODE returns.
    activity.transactionId = tid
    activity.lastAmount = amountText
    // The payee name and note are URI-encoded because they may contain spaces; the UPI ID and
    // amount text are inserted as given.
    val encodedPayee = android.net.Uri.encode(activity.payeeName)
    val encodedNote  = android.net.Uri.encode("Deposit $tid")
    val upiUri = "upi://pay?pa=${activity.upiId}&pn=$encodedPayee&tn=$encodedNote&am=$amountText&cu=INR&tr=$tid"
    val queryIntent = android.content.Intent("android.intent.action.VIEW").apply { data = android.net.Uri.parse(upiUri) }
    var launched = true
    try {
        // findUpiApp receives the query intent and the chosen code, and a non-blank result is used
        // as the package to target directly.
        val preferred = activity.findUpiApp(queryIntent, pkg)
        if (!preferred.isNullOrBlank()) {
            val selectedApp = android.content.Intent("android.intent.action.VIEW").apply {
                data = android.net.Uri.parse(upiUri); setPackage(preferred)
            }
            activity.startActivityForResult(selectedApp, AddFundsActivity.UPI_REQUEST_CODE)
        } else {
            // With flags 0 this lists the activities that can view the upi URI; if any exist, the
            // user picks one from a chooser.
            val apps = activity.packageManager.queryIntentActivities(queryIntent, 0)
            if (apps.isNotEmpty()) {
                activity.showToast("Selected UPI app not found. Showing available apps.")
                activity.startActivityForResult(android.content.Intent.createChooser(queryIntent, "Pay with UPI"), AddFundsActivity.UPI_REQUEST_CODE)
            } else {
                activity.showToast("No UPI app found")
                launched = false
            }
        }
    } catch (e: android.content.ActivityNotFoundException) {
        activity.showToast("No UPI app found")
        launched = false
    }
    // launched stays true after either successful start and becomes false only on the no-app
    // paths.
    if (!launched) {
        activity.showToast("Could not launch UPI app")
    }
}
}
