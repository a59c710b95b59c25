/*
 * Same flow as the Gali Disawar list but with Starline values: adapter action type 1 and history
 * listener types 10 and 9. Rates load through GameRatesActivity.loadRates with a callback that
 * writes the rates label. The adapter's click lambda is openGame, which starts GamePlayActivity
 * for the tapped market.
 */
package com.zensaren.holdem.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.click.ActionClickListener
import app.listeners.MultiClickListener
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game

/**
 * The Starline markets with their rates. An open market opens the game menu in Starline mode; the
 * two history buttons open the winnings screen on the Starline sections.
 */
class MainStarlineActivity : MarketListActivity("Starline") {
    @JvmField
    val adapter = StarlineMarketAdapter { openGame(it) }
    override val games get() = adapter.games

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpList(adapter)
        findViewById<View>(R.id.btnWinHistory).setOnClickListener(ActionClickListener(10, this))
        findViewById<View>(R.id.btnBidHistory).setOnClickListener(MultiClickListener(9, this))
        GameRatesActivity.loadRates(this, "Starline") { tvRates.text = GameRatesActivity.ratesText(it) }
        loadGames()
    }

    override suspend fun fetchGames() = fetchStarlineGames(this)

    /** Opens the game menu of a Starline market. */
    fun openGame(game: Game) {
        // is_starline is the only extra marking the Starline mode, and the times go as the raw
        // strings of Game.
        startActivity(
            Intent(this, GamePlayActivity::class.java)
                .putExtra("game_id", game.id)
                .putExtra("game_name", game.gameName)
                .putExtra("open_time", game.openTime)
                .putExtra("close_time", game.closeTime)
                .putExtra("is_starline", true)
        )
    }

    /** The Starline market list; a tap on an open market goes to onGameClick. */
    class StarlineMarketAdapter(@JvmField val onGameClick: (Game) -> Unit) : MarketAdapter(1)

    companion object {
        @JvmStatic
        suspend fun fetchStarlineGames(activity: MainStarlineActivity) = activity.loadAndShowGames()
    }
}
