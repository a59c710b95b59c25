package app.listeners

import app.dialogs.PrefManager
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.ui.GamePlayActivity
import com.zensaren.holdem.ui.NotificationsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Refreshes the game menu's unread-notification badge: asks the server how many notifications are
 * newer than the last one seen and shows the count. Errors leave the badge as it is.
 */
class GamePlayRefreshTask(
    private val activity: GamePlayActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val prefs = PrefManager(activity).prefs
            val userId = prefs.getInt("user_id", 0)
            val lastSeenId = prefs.getInt(NotificationsActivity.LAST_SEEN_KEY, 0)
            val response = RetrofitClient.apiService.getNotifications(
                mapOf("user_id" to userId.toString(), "last_seen_id" to lastSeenId.toString())
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                val unread = body.data?.unreadCount ?: 0
                withContext(Dispatchers.Main) {
                    NotificationHelper.showUnread(activity, unread)
                }
            }
        } catch (e: Exception) {
        }
    }
}
