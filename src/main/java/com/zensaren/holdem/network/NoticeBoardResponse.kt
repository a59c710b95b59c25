/*
 * Wraps the notice-board answer: notices under data.notices, each with a title, a description and
 * a date as text, all nullable.
 */
package com.zensaren.holdem.network

data class NoticeBoardResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: NoticeBoardData? = null
)

data class NoticeBoardData(
    val notices: List<NoticeItem>? = null
)

data class NoticeItem(
    val title: String? = null,
    val description: String? = null,
    val date: String? = null
)
