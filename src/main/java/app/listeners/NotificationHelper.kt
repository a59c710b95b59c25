/*
 * Two static helpers drive the unread badge of GamePlayActivity: attach hides it during setup, and
 * showUnread later shows or hides it from a count.
 */
package app.listeners

import android.view.View
import com.zensaren.holdem.ui.GamePlayActivity

/** The unread-notification badge on the game menu's bell. */
object NotificationHelper {

    /** Hides the badge until GamePlayRefreshTask has the unread count. */
    @JvmStatic
    fun attach(activity: GamePlayActivity) {
        activity.notificationBadge.visibility = View.GONE
    }

    /** Shows the count on the badge ("99+" above 99), or hides it when nothing is unread. */
    @JvmStatic
    fun showUnread(activity: GamePlayActivity, unread: Int) {
        val badge = activity.notificationBadge
        // Zero and negative counts both hide the badge.
        if (unread > 0) {
            // Only the text is capped, so 100 and 250 both read "99+" while 99 reads "99".
            badge.text = if (unread > 99) "99+" else unread.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }
}
