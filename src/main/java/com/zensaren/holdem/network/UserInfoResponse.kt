/*
 * Wraps get_user_info. The server's full_name key maps to fullName, and any missing field stays
 * null.
 */
package com.zensaren.holdem.network

import com.google.gson.annotations.SerializedName

data class UserInfoResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: UserInfoData? = null
)

/** A user's account as the server keeps it. */
data class UserInfoData(
    @SerializedName("full_name") val fullName: String? = null,
    val mobile: String? = null
)
