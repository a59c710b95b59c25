/*
 * Sends a password change request built from the stored user id and the two given passwords, then
 * updates the calling activity's UI with the result. It is invoked as a suspend function on a
 * coroutine scope; the request runs in the caller's context and all UI changes switch to the main
 * dispatcher.
 */
package app.listeners

import android.content.Context
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.ChangePasswordActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ChangePasswordCoroutine(
    private val activity: ChangePasswordActivity,
    private val currentPassword: String,
    private val newPassword: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
    with(activity) {
        try {
            val sharedPref = getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE)
            val api = RetrofitClient.apiService

            // A missing user_id preference falls back to 0, so the request then carries "0".
            val response = api.changePassword(
                mapOf(
                    "user_id" to sharedPref.getInt("user_id", 0).toString(),
                    "current_password" to currentPassword,
                    "new_password" to newPassword
                )
            )

            withContext(Dispatchers.Main) {
                progressBar.visibility = android.view.View.GONE
                changeButton.isEnabled = true

                // Success needs both an HTTP success status and a body whose success flag is true;
                // a null body counts as failure.
                if (response.isSuccessful && response.body()?.success == true) {
                    showMessage("Password changed successfully!")

                    // Clear fields
                    currentPasswordInput.text.clear()
                    newPasswordInput.text.clear()
                    confirmPasswordInput.text.clear()

                    // Finish after delay
                    changeButton.postDelayed({
                        // The activity closes 1500 ms after the success message is shown.
                        finish()
                    }, 1500)
                } else {
                    // The server's message is preferred; the fixed text is used only when the body
                    // or message is null.
                    val errorMsg = response.body()?.message ?: "Failed to change password"
                    showMessage(errorMsg)
                }
            }

        } catch (e: Exception) {
            // Any exception, including one raised inside the main-thread block above, lands here
            // and resets the progress bar and button the same way.
            withContext(Dispatchers.Main) {
                progressBar.visibility = android.view.View.GONE
                changeButton.isEnabled = true
                showMessage("Network error. Please try again.")
            }
        }
    }
}
}
