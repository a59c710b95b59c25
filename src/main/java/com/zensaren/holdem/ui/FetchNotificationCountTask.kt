/*
 * Fetches the unread notification count for the stored user id and last seen notification id, then
 * shows it as a badge on the main thread. When the response fails or the call throws, it waits 1.5
 * seconds and calls back into the activity, but only while attempt is below maxAttempts.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchNotificationCountTask(attempt: Int, maxAttempts: Int, activity: HomeActivity) {
    try {
        val userId = activity.prefManager.prefs.getInt("user_id", 0)
        val lastSeenId = activity.prefManager.prefs.getInt("last_seen_notification_id", 0)
        val response = RetrofitClient.apiService.getNotifications(
            mapOf("user_id" to userId.toString(), "last_seen_id" to lastSeenId.toString())
        )
        // Success needs both an HTTP success code and success == true in the body, and a missing
        // count shows as 0.
        if (response.isSuccessful && response.body()?.success == true) {
            val unread = response.body()?.data?.unreadCount ?: 0
            withContext(Dispatchers.Main) {
                activity.showNotificationBadge(unread)
            }
            return
        }
        if (attempt < maxAttempts) {
            kotlinx.coroutines.delay(1500)
            withContext(Dispatchers.Main) { activity.retryNotificationCount(attempt) }
        }
    } catch (e: Exception) {
        if (attempt < maxAttempts) {
            kotlinx.coroutines.delay(1500)
            withContext(Dispatchers.Main) { activity.fetchNotificationCount(attempt + 1) }
        }
    }
}
