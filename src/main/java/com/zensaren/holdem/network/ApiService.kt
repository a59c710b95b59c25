package com.zensaren.holdem.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's backend calls: each posts a JSON map and returns the server's JSON answer. */
interface ApiService {
    // region NET
    // endregion NET

    // region HOME
    // endregion HOME

    // region GAME
    // endregion GAME

    // region PANA1
    // endregion PANA1

    // region PANA2
    // endregion PANA2

    // region FUNDS
    // endregion FUNDS

    // region MISC
    // endregion MISC
}
