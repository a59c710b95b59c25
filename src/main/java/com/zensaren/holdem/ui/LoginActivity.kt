/*
 * Builds the login form, shows only the fields of the mode chosen by the tabs, and hands a press
 * of the button to MultiClickListener together with this activity. The form state that other code
 * can read is in the public fields, loginMode and otpSent, and in the helpers isValidMobile,
 * setLoading, showOtpField and showToast. The OTP mode takes two presses. The first sends a code,
 * and showOtpField then sets otpSent and redraws the mode, so the second press verifies. On start
 * the screen also asks for the push token and, from Android 13 on, for the notification
 * permission.
 */
package com.zensaren.holdem.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.callbacks.EventRouter
import app.callbacks.UtilityCallbacks
import app.dialogs.PrefManager
import app.enums.LoginModes
import app.listeners.BaseActivity
import app.listeners.MultiActionClickListener
import app.listeners.MultiClickListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.zensaren.holdem.R

/**
 * Login in one of three modes (LoginModes): a one-time code sent to the mobile, the mobile and its
 * password, or a name with the mobile and a PIN for a new account. MultiClickListener type 7
 * validates the form and starts the mode's request.
 */
class LoginActivity : BaseActivity() {

    lateinit var prefManager: PrefManager
    lateinit var etMobile: EditText
    lateinit var etPassword: EditText
    lateinit var etName: EditText
    lateinit var etPin: EditText
    lateinit var etOtp: EditText
    lateinit var btnLogin: Button
    lateinit var progressBar: ProgressBar

    @JvmField
    var loginMode: LoginModes = LoginModes.PASSWORD

    /** True once a one-time code was sent: the OTP mode then asks for it and signs in with it. */
    var otpSent = false

    private lateinit var modeTabs: List<TextView>

    /**
     * This is a field initializer, so the launcher is registered before the activity starts, as
     * the Activity Result API requires; the permission result goes to UtilityCallbacks(0).
     */
    @Suppress("UNCHECKED_CAST")
    private val notificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        UtilityCallbacks(0) as ActivityResultCallback<Boolean>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefManager = PrefManager(this)
        setContentView(R.layout.activity_login)
        etMobile = findViewById(R.id.etMobile)
        etPassword = findViewById(R.id.etPassword)
        etName = findViewById(R.id.etName)
        etPin = findViewById(R.id.etPin)
        etOtp = findViewById(R.id.etOtp)
        btnLogin = findViewById(R.id.btnLogin)
        progressBar = findViewById(R.id.progressBar)
        // Tabs are matched to modes by position: values()[index] is bound to modeTabs[index], and
        // setMode selects the tab at mode.ordinal. This list must therefore follow the enum's
        // declaration order, and a mode without a tab would throw IndexOutOfBoundsException here.
        modeTabs = listOf(findViewById(R.id.tabOtp), findViewById(R.id.tabPassword), findViewById(R.id.tabPin))
        LoginModes.values().forEachIndexed { index, mode -> modeTabs[index].setOnClickListener { setMode(mode) } }
        // Applies the starting mode, PASSWORD unless already changed, so only that mode's fields
        // show before any tap.
        setMode(loginMode)
        btnLogin.setOnClickListener(MultiClickListener(7, this))
        findViewById<View>(R.id.tvSignup).setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }

        // The push token is stored by EventRouter when it arrives; without one the login works
        // the same.
        @Suppress("UNCHECKED_CAST")
        FirebaseMessaging.getInstance().token.addOnCompleteListener(EventRouter(0, this) as OnCompleteListener<String>)
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that
        // nothing is requested, and it is asked for only while not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /** Shows the fields of [mode]: the mobile always, the password, the sent code, or the name and PIN. */
    fun setMode(mode: LoginModes) {
        loginMode = mode
        etPassword.visibility = if (mode == LoginModes.PASSWORD) View.VISIBLE else View.GONE
        etName.visibility = if (mode == LoginModes.SIGNUP) View.VISIBLE else View.GONE
        etPin.visibility = if (mode == LoginModes.SIGNUP) View.VISIBLE else View.GONE
        // Nothing in this class sets otpSent back to false, so after a code was sent, leaving the
        // OTP tab and coming back still shows the code field and the verify label.
        etOtp.visibility = if (mode == LoginModes.OTP && otpSent) View.VISIBLE else View.GONE
        modeTabs.forEachIndexed { index, tab -> tab.isSelected = index == mode.ordinal }
        btnLogin.setText(
            when (mode) {
                LoginModes.OTP -> if (otpSent) R.string.login_verify_otp else R.string.login_send_otp
                LoginModes.PASSWORD -> R.string.login_button
                LoginModes.SIGNUP -> R.string.login_create_account
            }
        )
    }

    /** A code was sent: the OTP mode now shows its field and signs in with it. */
    fun showOtpField() {
        otpSent = true
        setMode(loginMode)
    }

    /** A mobile is 10 digits; otherwise the reason is shown and false returned. */
    fun isValidMobile(mobile: String): Boolean {
        val problem = when {
            mobile.isEmpty() -> R.string.login_enter_mobile
            // Both the length and every character are checked. "98765 4321" has 10 characters but
            // fails on the space, and "+919876543210" fails on length.
            mobile.length != 10 || !mobile.all { it.isDigit() } -> R.string.login_invalid_mobile
            else -> return true
        }
        showToast(getString(problem))
        return false
    }

    /**
     * The button is disabled while loading, so a second press cannot start another request until
     * setLoading(false).
     */
    fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        btnLogin.isEnabled = !loading
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Back asks before leaving the app. */
    override fun onBackPressed() {
        // super is not called, so Back never leaves on its own. Only btnExitYes, through
        // MultiActionClickListener with the dialog and action 4, leads on, while btnExitNo just
        // dismisses the dialog.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_exit_confirm)
        dialog.findViewById<View>(R.id.btnExitYes).setOnClickListener(MultiActionClickListener(dialog, 4, this))
        dialog.findViewById<View>(R.id.btnExitNo).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
