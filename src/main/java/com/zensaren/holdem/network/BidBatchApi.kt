package com.zensaren.holdem.network

import retrofit2.Response

/** Sends several bids of one market in a single request. */
object BidBatchApi {

    /**
     * Posts {mobile, game_name, bids} to api/place_bids_batch; each bid is a map such as
     * {game_type, amount, session, open_digit|close_digit|open_panna|close_panna}. The answer is
     * read like placeBid's: a map with "success" and "message".
     */
    @JvmStatic
    suspend fun post(
        mobile: String,
        gameName: String,
        bids: List<Map<String, Any?>>
    ): Response<Map<String, @JvmSuppressWildcards Any?>> =
        RetrofitClient.apiService.placeBidsBatch(
            mapOf("mobile" to mobile, "game_name" to gameName, "bids" to bids)
        )
}
