/*
 * Delegates to showWalletBalance with a callback that stores the balance as maxPoints, prints it
 * with two decimals and repaints the totals.
 */
package app.listeners

import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.SingleDigitActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Single Digit screen: the balance text and
 * maxPoints, the limit the totals are painted against. Errors leave both unchanged.
 */
class SingleDigitBalanceLoader(
    private val mobile: String,
    private val activity: SingleDigitActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile) { balance ->
        activity.maxPoints = balance
        // e.g. a balance of 1250.5 shows as ₹1250.50; String.format uses the default locale here,
        // so the decimal mark can differ by device.
        activity.tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
        // updateTotals runs after maxPoints changes, so the totals are painted against the new
        // limit.
        activity.updateTotals()
    }
}
