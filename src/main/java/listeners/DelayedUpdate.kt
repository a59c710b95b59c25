/*
 * A Runnable that calls one of two WithdrawFundsActivity methods, picked by the mode that is fixed
 * when the Runnable is built.
 */
package listeners

import com.zensaren.holdem.ui.WithdrawFundsActivity

/** A posted step of the withdraw screen's feed: mode 0 updates the live count, any other mode hides the shown items. */
class DelayedUpdate(private val activity: WithdrawFundsActivity, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) activity.updateLiveCount() else activity.dismissNotifications()
    }
}
