/*
 * A no-argument action that starts the screen with an explicit Intent from the wallet activity,
 * adding no extras.
 */
package listeners

import android.content.Intent
import com.zensaren.holdem.ui.BankChangeHistoryActivity
import com.zensaren.holdem.ui.WalletActivity

/** Opens BankChangeHistoryActivity from the wallet screen's "Bank Change History" card. */
class WalletBankChangeHistoryAction(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, BankChangeHistoryActivity::class.java))
    }
}
