/*
 * Wraps get_notifications when it is read for the full list; NotificationsResponse reads the same
 * endpoint for the count alone. Missing fields stay null, and a missing id reads as 0.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class NotificationListResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: NotificationListData? = null
)

/** The user's notifications, newest first, and how many are newer than last_seen_id. */
data class NotificationListData(
    val notifications: List<NotificationItem>? = null,
    @SerializedName("unread_count") val unreadCount: Int? = null
)

data class NotificationItem(
    val id: Int = 0,
    val title: String? = null,
    val message: String? = null,
    val date: String? = null
)
