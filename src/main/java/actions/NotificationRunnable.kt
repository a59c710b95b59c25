package actions

import com.zensaren.holdem.ui.WithdrawFundsActivity

/** Replaces the withdraw screen's feed items with a new batch once the old ones have faded out. */
class NotificationRunnable(
    @Suppress("unused") private val kind: Int,
    private val activity: WithdrawFundsActivity
) : Runnable {
    override fun run() {
        activity.notificationsContainer.removeAllViews()
        activity.showFakeNotifications()
    }
}
