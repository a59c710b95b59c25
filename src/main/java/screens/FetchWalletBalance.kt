/*
 * Passes mobile to showWalletBalance with a callback that stores the balance as maxPoints, shows
 * it to two decimals and calls updateSummary, so the summary is repainted against the new limit.
 */
package screens

import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.GroupJodiActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance of [mobile] into the Group Jodi screen: the balance text and maxPoints,
 * the limit the total is painted against. Errors leave both unchanged.
 */
class FetchWalletBalance(
    private val mobile: String,
    private val activity: GroupJodiActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile) { balance ->
        activity.maxPoints = balance
        // For example, a balance of 500 shows as ₹500.00.
        activity.walletBalanceView.text = "₹${String.format("%.2f", balance)}"
        activity.updateSummary()
    }
}
