/*
 * Holds an activity and an attempt count; invoking it reruns fetchSettings with that count plus
 * one.
 */
package com.zensaren.holdem.ui

internal class FetchSettingsRetryOnNoData(
    private val activity: HomeActivity,
    private val attempt: Int,
) {
    operator fun invoke() {
        // Calls fetchSettings with attempt + 1, counting this call as one more try.
        activity.fetchSettings(attempt + 1)
    }
}
