/*
 * Runs as a suspend function of a CoroutineScope and hands the wallet fetch to showWalletBalance.
 * The block it passes writes the balance into the screen and repaints the totals. The completion
 * argument is unused.
 */
package common

import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.SingleDigitBulkActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Single Digit Bulk screen: the balance text and
 * pointsLimit, the limit the total is painted against. Errors leave both unchanged.
 */
class SingleDigitBulkBalanceLoader(
    private val mobile: String,
    private val activity: SingleDigitBulkActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile) { balance ->
        activity.pointsLimit = balance
        // Two decimals, so a balance of 1234.5 shows "₹1234.50".
        activity.tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
        // Called after pointsLimit is set, so the totals are painted against the new balance.
        activity.updateTotals()
    }
}
