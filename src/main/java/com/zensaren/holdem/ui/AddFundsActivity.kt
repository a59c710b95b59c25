/*
 * onCreate starts loading the deposit settings and the support contact, then adds the deposit form
 * to the base screen's container. The amount field and the four UPI app cards are wired to helper
 * listeners that receive this activity. When the UPI app returns, onActivityResult checks the
 * reported status. A paid result resets the progress bar and posts AddFundsRunnable steps on a
 * main-thread Handler, 300 ms apart. advanceProgress moves the bar, and completeProgress sends the
 * deposit to add_deposit. onDestroy drops any step still pending.
 */
package com.zensaren.holdem.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import app.listeners.ActionClickListener
import app.listeners.AddFundsRunnable
import app.listeners.FetchContactInfo
import app.listeners.UpiSelectListener
import com.google.android.material.card.MaterialCardView
import com.zensaren.holdem.R
import com.zensaren.holdem.network.RetrofitClient
import helpers.AppHelpers
import kotlinx.coroutines.launch

/**
 * Deposit by UPI: the amount (checked against the server's limits), the UPI app, the payment by
 * intent, and then the paid deposit reported to the server while a progress bar runs.
 */
class AddFundsActivity : BaseEmptyStateActivity() {

    /**
     * These fill the shared toolbar and mark the funds item of the drawer and the wallet item of
     * the bottom bar.
     */
    override val screenTitle = "Add Funds"
    override val subtitle = "Deposit to your wallet by UPI"
    override val navId = R.id.nav_funds
    override val bottomNavId = R.id.bottom_wallet

    /**
     * Assigned in onCreate; completeProgress reads the saved mobile from it.
     */
    lateinit var prefManager: PrefManager
    /**
     * upiId and payeeName read through to this object. onCreate's coroutine calls loadSettings on
     * it before it does anything else.
     */
    val settingsManager = SettingsManager()

    /** The chosen UPI app (a key of [UPI_PACKAGES]), set by UpiSelectListener. */
    @JvmField
    var selectedUpiCode: String? = null

    /** The receiving UPI account, from the server's settings. */
    val upiId: String
        get() = settingsManager.upiId
    val payeeName: String
        get() = settingsManager.payeeName

    /** The reference and amount of the payment sent to the UPI app last. */
    var transactionId = ""
    var lastAmount = ""

    /** The support WhatsApp number, set by FetchContactInfo. */
    var whatsapp = ""

    /**
     * Null until onCreate finds the view, and stays null when contentContainer is missing. In that
     * case advanceProgress stops the step chain, and the other uses skip the bar through ?.
     */
    private var paymentProgress: ProgressBar? = null
    /**
     * Bound to the main looper, so every progress step changes the bar on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefManager = PrefManager(this)

        // lifecycleScope cancels this coroutine when the activity is destroyed. FetchContactInfo
        // starts only after loadSettings returns, so a slow settings call delays the support
        // number as well.
        lifecycleScope.launch {
            settingsManager.loadSettings()
            FetchContactInfo(this@AddFundsActivity).fetch()
        }

        // Without the base class's container there is nowhere to put the form, and the screen
        // stays as the base drew it.
        val container = contentContainer ?: return
        // Inflating with attachToRoot false and then calling addView gives the layout the
        // container's layout params without attaching it twice.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_add_funds, container, false)
        container.addView(view)

        val amountInput = view.findViewById<EditText>(R.id.etDepositAmount)
        paymentProgress = view.findViewById(R.id.paymentProgress)
        // The codes are the keys of UPI_PACKAGES. Each card's listener receives the whole list
        // along with its own card.
        val upiViews = listOf(
            "gpay" to view.findViewById<MaterialCardView>(R.id.upiGpay),
            "phonepe" to view.findViewById<MaterialCardView>(R.id.upiPhonepe),
            "paytm" to view.findViewById<MaterialCardView>(R.id.upiPaytm),
            "bhim" to view.findViewById<MaterialCardView>(R.id.upiBhim)
        )
        for ((code, card) in upiViews) {
            card.setOnClickListener(UpiSelectListener(this, code, upiViews, card))
        }
        view.findViewById<View>(R.id.btnDeposit).setOnClickListener(ActionClickListener(amountInput, 0, this))
        view.findViewById<View>(R.id.tvSupportWhatsapp).setOnClickListener { openWhatsApp() }
    }

    fun showToast(message: String) {
        AppHelpers.toast(this, message)
    }

    /** The installed app that handles [intent] and belongs to the UPI app [code], if any. */
    fun findUpiApp(intent: Intent, code: String): String? {
        // A code that is missing from the map is compared as a package name just as it stands.
        val wanted = UPI_PACKAGES[code] ?: code
        // Only apps that resolve this intent count; an installed app that does not handle it still
        // gives null.
        return packageManager.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName }
            .firstOrNull { it == wanted }
    }

    @Deprecated("UPI apps answer through startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes go only to the super call above.
        if (requestCode != UPI_REQUEST_CODE) return
        // UPI apps answer "txnId=..&responseCode=..&Status=SUCCESS&txnRef=.." in the "response" extra.
        val status = data?.getStringExtra("response").orEmpty()
            .split("&")
            .map { it.split("=", limit = 2) }
            .firstOrNull { it.size == 2 && it[0].equals("status", ignoreCase = true) }
            ?.get(1)
        // For example, "txnId=1&Status=SUCCESS" gives "SUCCESS", and the first status key found
        // wins. A missing extra or a missing status key gives null, which fails the check, as does
        // any result other than RESULT_OK.
        if (resultCode == RESULT_OK && status.equals("success", ignoreCase = true)) {
            // Resetting to 0 makes every payment start the bar from empty.
            paymentProgress?.progress = 0
            paymentProgress?.visibility = View.VISIBLE
            // The first step fires after 300 ms with 0, and each step then schedules exactly one
            // more.
            handler.postDelayed(AddFundsRunnable(this, 0), PROGRESS_STEP_MS)
        } else {
            showError("Payment not completed")
        }
    }

    /** One step of the progress bar; at the end the deposit is reported. */
    fun advanceProgress() {
        val bar = paymentProgress ?: return
        // setProgress clamps to the bar's max, so with a max of 100 the bar reads 25, 50, 75 and
        // then 100.
        bar.progress = bar.progress + 25
        // Once the bar is full, the next runnable gets 1 instead of 0 and still waits 300 ms.
        handler.postDelayed(AddFundsRunnable(this, if (bar.progress >= bar.max) 1 else 0), PROGRESS_STEP_MS)
    }

    /** Reports the paid deposit to the server, which adds it to the wallet and its history. */
    fun completeProgress() {
        // The bar is hidden first, so it disappears even when no mobile is saved and nothing is
        // sent.
        paymentProgress?.visibility = View.GONE
        // With no saved mobile the method ends here, with no call and no message.
        val mobile = prefManager.getMobile() ?: return
        lifecycleScope.launch {
            try {
                // Sends the amount and reference kept from the last UPI payment; the amount goes
                // as text.
                val response = RetrofitClient.apiService.addDeposit(
                    mapOf("mobile" to mobile, "amount" to lastAmount, "transaction_id" to transactionId)
                )
                val body = response.body()
                // Both the HTTP status and the body's success flag must hold. A 200 answer with
                // success false shows the server's message.
                if (response.isSuccessful && body?.success == true) {
                    // A server message takes priority. Without one, lastAmount "500" shows "₹500
                    // added to your wallet". The screen then closes.
                    showToast(body.message ?: "₹$lastAmount added to your wallet")
                    finish()
                } else {
                    showError(body?.message ?: "Could not add the deposit")
                }
            } catch (e: Exception) {
                // Any thrown error lands here, such as no connection or an unparsable body, and
                // the deposit is not sent again.
                showError("Network error while adding the deposit")
            }
        }
    }

    private fun openWhatsApp() {
        // Only digits stay, e.g. "+12 345-678" becomes "12345678", which is the form the wa.me
        // link is built from.
        val digits = whatsapp.filter { it.isDigit() }
        if (digits.isEmpty()) {
            showToast("Support contact not available")
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits")))
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app can open the https link.
            showToast("WhatsApp is not installed")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending progress steps are removed, so no AddFundsRunnable runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** The request code that AddFundsUpiPaymentCoroutine starts the UPI app with. */
        const val UPI_REQUEST_CODE = 1001

        /**
         * The delay before every posted progress step, the first one included.
         */
        private const val PROGRESS_STEP_MS = 300L

        /** The UPI apps offered, by code. */
        val UPI_PACKAGES = mapOf(
            "gpay" to "com.google.android.apps.nbu.paisa.user",
            "phonepe" to "com.phonepe.app",
            "paytm" to "net.one97.paytm",
            "bhim" to "in.org.npci.upiapp"
        )
    }
}
