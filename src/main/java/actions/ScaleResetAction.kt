package actions

import android.view.View

/** Ends a selection bump: the view scales back to its normal size. */
class ScaleResetAction(
    @Suppress("unused") private val kind: Int,
    private val view: View
) : Runnable {
    override fun run() {
        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }
}
