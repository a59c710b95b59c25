/*
 * Fetches the user's notifications, sending user_id and the last seen id, and turns them into list
 * rows titled "Notification" when a title is missing. A failed call or a body without success
 * returns null.
 */
package com.zensaren.holdem.ui

import app.dialogs.PrefManager
import com.zensaren.holdem.network.RetrofitClient

/**
 * The user's notifications. Showing them marks them all as seen: the newest id is stored as
 * last_seen_notification_id, which the home badge's unread count is counted from.
 */
class NotificationsActivity : SimpleListActivity() {
    override val screenTitle = "Notifications"
    override val emptyText = "No notifications"

    override suspend fun fetchEntries(): List<ListEntry>? {
        val prefs = PrefManager(this).prefs
        val lastSeenId = prefs.getInt(LAST_SEEN_KEY, 0)
        val response = RetrofitClient.apiService.getNotificationList(
            mapOf("user_id" to prefs.getInt("user_id", 0).toString(), "last_seen_id" to lastSeenId.toString())
        )
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) return null
        val notifications = body.data?.notifications.orEmpty()
        val newest = notifications.maxOfOrNull { it.id } ?: 0
        // The stored id only moves forward. With last seen 40 and ids 38, 41 and 45 it becomes 45,
        // while an empty list gives newest 0 and leaves it unchanged. It is written before the
        // rows are returned for display.
        if (newest > lastSeenId) prefs.edit().putInt(LAST_SEEN_KEY, newest).apply()
        return notifications.map { ListEntry(it.title ?: "Notification", it.message, it.date) }
    }

    companion object {
        const val LAST_SEEN_KEY = "last_seen_notification_id"
    }
}
