/*
 * Wraps get_settings, keeping only the share link and the website from data.
 */
package com.zensaren.holdem.network

data class SettingsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: SettingsData? = null
)
