package app.dialogs

import android.content.Context
import android.content.SharedPreferences
import com.zensaren.holdem.network.RetrofitClient

/**
 * The betting limits from the app settings: the amount of one bet (min_bet, max_bet), the
 * coverage limits (cov_*) and max_total_stake. The last values loaded stay in [prefs], so the
 * limits still apply when the server can't be reached.
 */
class BetSettings(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("bet_settings", Context.MODE_PRIVATE)

    /** Loads the limits from the server into [prefs]; throws when they can't be had. */
    suspend fun load() {
        val response = RetrofitClient.apiService.getBetSettings(emptyMap())
        val data = response.body()?.takeIf { response.isSuccessful && it.success }?.data
            ?: throw IllegalStateException("Bet settings not available")
        val editor = prefs.edit()
        for (key in KEYS) {
            (data[key] as? Number)?.let { editor.putInt(key, it.toInt()) }
        }
        editor.apply()
    }

    /** Loads the limits; false when the server could not be reached and stored values apply. */
    suspend fun isOnline(): Boolean = try {
        load()
        true
    } catch (e: Exception) {
        false
    }

    /** The smallest and the largest amount of one bet. */
    val minBet: Int get() = prefs.getInt("min_bet", 10)
    val maxBet: Int get() = prefs.getInt("max_bet", 5000)

    /** Checks the amount of one bet against [minBet] and [maxBet]. */
    fun validateAmount(amount: Int): ValidationResult = when {
        amount < minBet -> ValidationResult("Minimum bet is ₹$minBet.", false)
        amount > maxBet -> ValidationResult("Maximum bet is ₹$maxBet per number.", false)
        else -> ValidationResult("", true)
    }

    /** The outcome of a check: [valid], or the [message] that tells the user why not. */
    data class ValidationResult(val message: String, val valid: Boolean)

    companion object {
        val KEYS = listOf(
            "min_bet", "max_bet", "max_total_stake",
            "cov_single_digit", "cov_jodi", "cov_single_panna", "cov_double_panna",
            "cov_triple_panna", "cov_half_sangam", "cov_full_sangam"
        )
    }
}
