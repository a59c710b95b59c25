/*
 * A no-argument action that starts the withdraw history screen from the wallet activity, with no
 * extras.
 */
package listeners

import android.content.Intent
import com.zensaren.holdem.ui.WithdrawHistoryActivity
import com.zensaren.holdem.ui.WalletActivity

/** Opens WithdrawHistoryActivity from the wallet screen's "Withdraw History" card. */
class WalletWithdrawHistoryAction(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, WithdrawHistoryActivity::class.java))
    }
}
