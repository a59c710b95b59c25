/*
 * A CountDownTimer that ticks once a second, starting from the value the LongRef held at
 * construction; later changes to the LongRef do not affect it. Each tick rewrites timerView, and
 * onFinish ends the screen.
 */
package screens

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.GroupJodiActivity
import kotlin.jvm.internal.Ref

/**
 * Counts the Group Jodi screen down to the open time, showing HH:MM:SS each second. When the open
 * session ends, Group Jodi bids close: the timer turns red and the screen closes.
 */
class GameCountDownTimer(
    millisLeft: Ref.LongRef,
    private val activity: GroupJodiActivity
) : CountDownTimer(millisLeft.element, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds, rounded down: 3723500 ms gives 3723 s, which shows as 01:02:03.
        val seconds = millisUntilFinished / 1000
        activity.timerView.text = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
    }

    /**
     * The red text and the toast are set before finish closes the activity.
     */
    override fun onFinish() {
        activity.timerView.text = "00:00:00"
        activity.timerView.setTextColor(ContextCompat.getColor(activity, R.color.error))
        activity.showToast("Open session closed! Group Jodi betting is no longer available.")
        activity.finish()
    }
}
