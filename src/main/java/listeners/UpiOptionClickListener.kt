package listeners

import android.view.View
import com.google.android.material.card.MaterialCardView
import com.zensaren.holdem.ui.WithdrawFundsActivity

/** Selects the UPI payout option on the withdraw screen. */
class UpiOptionClickListener(
    private val activity: WithdrawFundsActivity,
    private val card: MaterialCardView,
    private val options: List<MaterialCardView>
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.selectPaymentOption(card, options, "upi")
    }
}
