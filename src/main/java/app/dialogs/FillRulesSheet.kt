/*
 * Reads the online state, payout rates and note in the caller's context, then fills the rules,
 * stake limit, blinds, payouts and optional note views on the main thread. Because all three loads
 * finish first, the views change in one pass.
 */
package app.dialogs

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.zensaren.holdem.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the limits, payouts and note, then fills the rules sheet's views on the main thread.
 */
internal suspend fun fillRulesSheet(
    settings: BetSettings,
    rulesView: TextView,
    context: Context,
    maxStakeView: TextView,
    blindsView: TextView,
    payoutsView: TextView,
    noteView: TextView
) {
    val online = settings.isOnline()
    val rates = RulesDialog.fetchRates()
    val note = RulesDialog.fetchNote()

    withContext(Dispatchers.Main) {
        // When offline, the rules text gets an extra suffix.
        rulesView.text = if (online) RulesDialog.buildRulesText(context, settings) else
            RulesDialog.buildRulesText(context, settings) + context.getString(R.string.rules_coverage_offline_suffix)

        // Falls back to 5000 when the preference is unset.
        maxStakeView.text = context.getString(
            R.string.rules_max_stake,
            settings.prefs.getInt("max_total_stake", 5000)
        )
        blindsView.text = RulesDialog.buildBlindsText(context, settings)
        // Null or empty rates show a placeholder. Otherwise each rate gives one line, and the last
        // newline is trimmed.
        payoutsView.text = if (rates.isNullOrEmpty()) context.getString(R.string.rules_payouts_unavailable) else
            buildString {
                rates.forEach {
                    append(context.getString(R.string.rules_payouts_line, it.name, it.bet, it.win))
                    append('\n')
                }
            }.trimEnd('\n')

        // A null or blank note leaves the note view's visibility as it was.
        if (!note.isNullOrBlank()) {
            noteView.visibility = android.view.View.VISIBLE
            // Android N and later use the compact HTML mode, while older versions use the
            // deprecated one-argument form.
            noteView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(note, Html.FROM_HTML_MODE_COMPACT) else @Suppress("deprecation") Html.fromHtml(note)
            // Makes links in the rendered note respond to taps.
            noteView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
