/*
 * Passes mobile to showWalletBalance together with a callback. The callback stores the balance as
 * pointsLimit, shows it to two decimals and calls refreshBids, so the totals are judged against
 * the new limit.
 */
package listeners

import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.MotorActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Motor screen: the balance text and the points
 * limit that the totals are checked against. Errors leave both unchanged.
 */
class FetchBalanceBlock(
    private val mobile: String,
    private val activity: MotorActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile) { balance ->
        activity.pointsLimit = balance
        // %.2f uses the default locale; in an English locale a balance of 1234.5 shows as
        // ₹1234.50.
        activity.tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
        activity.refreshBids()
    }
}
