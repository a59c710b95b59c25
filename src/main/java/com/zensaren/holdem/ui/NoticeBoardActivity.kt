/*
 * Turns the notices into list rows, using "Notice" when a title is missing. A failed call or a
 * body without success returns null, while missing data gives an empty list.
 */
package com.zensaren.holdem.ui

import com.zensaren.holdem.network.RetrofitClient

/** The notices that the admin posts for every player. */
class NoticeBoardActivity : SimpleListActivity() {
    override val screenTitle = "Notice Board"
    override val emptyText = "No notices"

    override suspend fun fetchEntries(): List<ListEntry>? {
        val response = RetrofitClient.apiService.getNoticeBoard(emptyMap())
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) return null
        return body.data?.notices.orEmpty().map { ListEntry(it.title ?: "Notice", it.description, it.date) }
    }
}
