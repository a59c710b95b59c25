/*
 * Reads and saves the account's full name through the shared Retrofit service, always keyed by the
 * mobile number. Neither call throws. Reading gives a name or null, and saving gives either the
 * server's message or a fixed error text that the caller can show as it is.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient

/** The user's account as the server keeps it. */
object UserProfileApi {

    data class UserInfo(val fullName: String)

    /** The account of [mobile], or null when the server can't be reached or has no name for it. */
    suspend fun getUserInfo(mobile: String): UserInfo? = try {
        val response = RetrofitClient.apiService.getUserInfo(mapOf("mobile" to mobile))
        val name = response.body()?.data?.fullName
        /**
         * A 2xx reply still gives null when success is not true or the name is blank.
         */
        if (response.isSuccessful && response.body()?.success == true && !name.isNullOrBlank()) UserInfo(name) else null
    } catch (e: Exception) {
        null
    }

    /** Saves [name] as the account's name; gives the server's answer, or what went wrong. */
    suspend fun updateName(mobile: String, name: String): String = try {
        val response = RetrofitClient.apiService.updateProfile(mapOf("mobile" to mobile, "name" to name))
        // A reply without a message, including a failed HTTP status, falls back to the fixed text.
        response.body()?.message ?: "Could not update the profile"
    } catch (e: Exception) {
        "Network error while saving the profile"
    }
}
