/*
 * Invoking it runs the activity's fetchSettings again with the attempt number raised by one.
 */
package com.zensaren.holdem.ui

internal class FetchSettingsRetryOnError(
    private val activity: HomeActivity,
    private val attempt: Int,
) {
    operator fun invoke() {
        // Passes attempt + 1, like FetchSettingsRetryOnNoData, so the count still goes up.
        activity.fetchSettings(attempt + 1)
    }
}
