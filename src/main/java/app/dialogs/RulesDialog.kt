package app.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listeners.MultiActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Rate
import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The rules sheet: the fair-play rules, the maximum stake, the bet limits, the payouts and the
 * note (filled by fillRulesSheet), with Call (support phone) and Accept.
 */
object RulesDialog {

    /** The coverage limits in the order the rules list them: key, label, default. */
    private val COVERAGE = listOf(
        Triple("cov_single_digit", "Single Digit", 4),
        Triple("cov_jodi", "Jodi", 40),
        Triple("cov_single_panna", "Single Panna", 40),
        Triple("cov_double_panna", "Double Panna", 13),
        Triple("cov_triple_panna", "Triple Panna", 1),
        Triple("cov_half_sangam", "Half Sangam", 15),
        Triple("cov_full_sangam", "Full Sangam", 8)
    )

    @JvmStatic
    fun show(activity: AppCompatActivity) {
        val dialog = BottomSheetDialog(activity)
        val view = activity.layoutInflater.inflate(R.layout.dialog_rules, null)
        dialog.setContentView(view)
        val rulesView = view.findViewById<TextView>(R.id.tvRulesText)
        val maxStakeView = view.findViewById<TextView>(R.id.tvMaxStake)
        val blindsView = view.findViewById<TextView>(R.id.tvBlinds)
        val payoutsView = view.findViewById<TextView>(R.id.tvPayouts)
        val noteView = view.findViewById<TextView>(R.id.tvRulesNote)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            fillRulesSheet(BetSettings(activity), rulesView, activity, maxStakeView, blindsView, payoutsView, noteView)
        }
        view.findViewById<View>(R.id.btnRulesCall).setOnClickListener {
            activity.lifecycleScope.launch(Dispatchers.IO) { dialSupportPhone(activity) }
        }
        view.findViewById<View>(R.id.btnRulesAccept).setOnClickListener(MultiActionClickListener(activity, 7, dialog))
        dialog.show()
    }

    /** The support phone from the contact settings, or null when it can't be had. */
    suspend fun fetchSupportPhone(): String? = try {
        val response = RetrofitClient.apiService.getContact(emptyMap())
        response.body()?.takeIf { response.isSuccessful && it.success }?.data?.phone
    } catch (e: Exception) {
        null
    }

    /** The payouts of the rules, or null when they can't be had. */
    suspend fun fetchRates(): List<Rate>? = try {
        val response = RetrofitClient.apiService.getRules(emptyMap())
        response.body()?.takeIf { response.isSuccessful && it.success }?.data?.rates
    } catch (e: Exception) {
        null
    }

    /** The rules note (HTML), or null when there is none. */
    suspend fun fetchNote(): String? = try {
        val response = RetrofitClient.apiService.getRules(emptyMap())
        response.body()?.takeIf { response.isSuccessful && it.success }?.data?.note
    } catch (e: Exception) {
        null
    }

    /** One line per game type: how many different numbers a session may cover. */
    fun buildRulesText(context: Context, settings: BetSettings): String = buildString {
        append(context.getString(R.string.rules_coverage_title))
        for ((key, label, default) in COVERAGE) {
            append('\n')
            append(context.getString(R.string.rules_coverage_line, label, settings.prefs.getInt(key, default)))
        }
    }

    /** The smallest and largest amount of one bet. */
    fun buildBlindsText(context: Context, settings: BetSettings): CharSequence =
        context.getString(R.string.rules_blinds, settings.minBet, settings.maxBet)
}
