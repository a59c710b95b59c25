/*
 * Copies the settings' share link onto the activity, using an empty string when the link is null.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.SettingsData

internal class ApplyShareLinkSetting(
    private val activity: HomeActivity,
    private val data: SettingsData,
) {
    operator fun invoke() {
        activity.shareLink = data.shareLink ?: ""
    }
}
