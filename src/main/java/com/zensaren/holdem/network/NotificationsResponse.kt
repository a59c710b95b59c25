/*
 * Wraps get_notifications when it is read only for its unread count. Gson skips the other keys of
 * the answer, such as the list.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: NotificationsData? = null
)

/** How many notifications are newer than the last one the user saw. */
data class NotificationsData(
    @SerializedName("unread_count") val unreadCount: Int? = null
)
