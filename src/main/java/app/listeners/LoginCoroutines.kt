/*
 * Login and sign-up requests run as coroutine blocks, each built with the screen it reports to.
 * Password login, both sign-up blocks and the OTP verify step all hand one server call to
 * authenticate. authenticate runs that call on the coroutine's own dispatcher, then switches to
 * the main thread to end loading and either store the session through startSession or show a
 * toast. OTP login takes two runs of a fresh block: the first sends the code and reveals the code
 * field, and the second, once otpSent is set, verifies the typed code. errorMessage supplies a
 * message from a JSON error body when no success body carries one.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import app.dialogs.PrefManager
import app.util.TextHelper
import com.google.gson.JsonParser
import com.zensaren.holdem.R
import com.zensaren.holdem.network.AuthResponse
import com.zensaren.holdem.network.AuthUser
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.HomeActivity
import com.zensaren.holdem.ui.LoginActivity
import com.zensaren.holdem.ui.SignupActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import kotlin.coroutines.Continuation

/**
 * Login mode OTP: first asks the server to send a one-time code to [mobile] and shows its answer;
 * once a code was sent, signs in with [mobile] and the typed code.
 */
class OtpLoginCoroutine(
    private val mobile: String,
    private val activity: LoginActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /** The typed code, read on the main thread; null until a code was sent. */
    private val otp = if (activity.otpSent) TextHelper.textOf(activity.etOtp) else null

    /**
     * otp was read when the block was built, so text typed after construction is not seen; an
     * empty code stops here without a network call and only turns loading off.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (otp != null) {
            if (otp.isEmpty()) {
                withContext(Dispatchers.Main) {
                    activity.setLoading(false)
                    activity.showToast(activity.getString(R.string.login_enter_otp))
                }
            } else {
                authenticate(activity, activity.prefManager, mobile, activity::setLoading, activity::showToast) {
                    RetrofitClient.apiService.verifyOtp(mapOf("mobile" to mobile, "otp" to otp))
                }
            }
            // Returning here keeps a verify run from also asking the server for a new code.
            return
        }
        // sent turns true only when both the HTTP status and the body's success flag agree, and
        // only then is the code field shown.
        var sent = false
        val message = try {
            val response = RetrofitClient.apiService.sendOtp(mapOf("mobile" to mobile))
            sent = response.isSuccessful && response.body()?.success == true
            // The message falls back from the success body to the error body's JSON message and
            // then to fixed text; e.g. a 400 answer with {"message":"Invalid number"} shows that
            // text and leaves the code field hidden.
            response.body()?.message ?: errorMessage(response) ?: "Could not send OTP"
        } catch (e: Exception) {
            // Any exception from the send call leaves sent false and shows NETWORK_ERROR.
            NETWORK_ERROR
        }
        withContext(Dispatchers.Main) {
            activity.setLoading(false)
            if (sent) activity.showOtpField()
            activity.showToast(message)
        }
    }
}

/** Login mode password: signs in with [mobile] and [password]. */
class PasswordLoginCoroutine(
    private val mobile: String,
    private val password: String,
    private val activity: LoginActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        authenticate(activity, activity.prefManager, mobile, activity::setLoading, activity::showToast) {
            RetrofitClient.apiService.login(mapOf("mobile" to mobile, "password" to password))
        }
    }
}

/** Login mode name and PIN: creates the account and signs in. */
class SignupLoginCoroutine(
    private val name: String,
    private val mobile: String,
    private val pin: String,
    private val activity: LoginActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getString with a null default gives null when no token was stored, and that null is
        // still sent under fcm_token.
        val token = activity.prefManager.prefs.getString("firebase_token", null)
        authenticate(activity, activity.prefManager, mobile, activity::setLoading, activity::showToast) {
            RetrofitClient.apiService.signup(mapOf("name" to name, "mobile" to mobile, "pin" to pin, "fcm_token" to token))
        }
    }
}

/** The sign-up screen: registers name, mobile, PIN and the stored push token, then signs in. */
class SignupRequestCoroutine(
    private val name: String,
    private val mobile: String,
    private val pin: String,
    private val fcmToken: String?,
    private val activity: SignupActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        authenticate(activity, activity.prefManager, mobile, activity::setLoading, activity::showToast) {
            RetrofitClient.apiService.signup(mapOf("name" to name, "mobile" to mobile, "pin" to pin, "fcm_token" to fcmToken))
        }
    }
}

/**
 * Shown whenever the request throws, both from sendOtp and from any call run by authenticate.
 */
private const val NETWORK_ERROR = "Could not reach the server. Please try again."

/**
 * Runs a login or sign-up [call]: on success the session is stored and home opens; otherwise the
 * server's message is shown.
 */
private suspend fun authenticate(
    activity: Activity,
    prefManager: PrefManager,
    mobile: String,
    setLoading: (Boolean) -> Unit,
    showToast: (String) -> Unit,
    call: suspend () -> Response<AuthResponse>
) {
    // user stays null on every failure path, and that null is what picks the toast branch on the
    // main thread.
    var user: AuthUser? = null
    val message = try {
        val response = call()
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // A success without data still signs in, with an AuthUser built from the typed mobile
            // alone.
            user = body.data ?: AuthUser(mobile = mobile)
            // null marks success; every other path yields a non-null message.
            null
        } else {
            body?.message ?: errorMessage(response) ?: "Login failed"
        }
    } catch (e: Exception) {
        NETWORK_ERROR
    }
    // The loading state, the session write and the navigation all happen on the main thread.
    withContext(Dispatchers.Main) {
        setLoading(false)
        val signedIn = user
        // A null user always comes with a non-null message, so the toast shows the server or
        // fallback text.
        if (signedIn != null) startSession(activity, prefManager, signedIn, mobile) else showToast(message ?: "")
    }
}

/** Stores the signed-in user in PrefManager and opens home in a new task. */
fun startSession(activity: Activity, prefManager: PrefManager, user: AuthUser, mobile: String) {
    // user_mobile prefers the server's mobile and falls back to the typed one. apply() updates the
    // in-memory preferences at once and writes to disk in the background, so HomeActivity can read
    // these keys when it starts.
    prefManager.prefs.edit()
        .putBoolean("is_logged_in", true)
        .putString("user_mobile", user.mobile ?: mobile)
        .putInt("user_id", user.id)
        .putString("user_name", user.name)
        .apply()
    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from home does not return
    // to the login or sign-up screen.
    activity.startActivity(
        Intent(activity, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
    activity.finish()
}

/** The "message" of a JSON error body (e.g. a 401 answer), if any. */
private fun errorMessage(response: Response<*>): String? = try {
    // The error body is read once as a string and parsed as a JSON object. A non-object body, or a
    // message that is JSON null or not a primitive, throws and yields null; a missing key also
    // yields null.
    response.errorBody()?.string()?.let { JsonParser().parse(it).asJsonObject.get("message")?.asString }
} catch (e: Exception) {
    null
}
