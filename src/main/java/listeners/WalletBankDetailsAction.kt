/*
 * A no-argument action that starts the bank details screen from the wallet activity, with no
 * extras.
 */
package listeners

import android.content.Intent
import com.zensaren.holdem.ui.BankDetailsActivity
import com.zensaren.holdem.ui.WalletActivity

/** Opens BankDetailsActivity from the wallet screen's "Bank Details" card. */
class WalletBankDetailsAction(private val activity: WalletActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, BankDetailsActivity::class.java))
    }
}
