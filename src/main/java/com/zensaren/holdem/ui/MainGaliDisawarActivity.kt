/*
 * Gives MarketListActivity the Gali Disawar adapter, which passes action type 0 to MarketAdapter,
 * and wires the history buttons to listener types 9 and 8. It then starts two independent loads:
 * the rates label in lifecycleScope and the markets through loadGames. fetchGames hands back to
 * the shared loadAndShowGames, so retries and the error text come from the base class.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.click.ActionClickListener
import app.listeners.MultiClickListener
import app.listeners.OpenGamePlayLambda
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The Gali Disawar markets with their rate labels. An open market opens the game menu in Gali
 * Disawar mode (OpenGamePlayLambda); the two history buttons open the winnings screen on the Gali
 * Disawar sections.
 */
class MainGaliDisawarActivity : MarketListActivity("Gali Disawar") {
    @JvmField
    val adapter = GaliDisawarMarketAdapter(OpenGamePlayLambda(this))
    /**
     * This is the adapter's own list, so when the base class refills games, the adapter's
     * notifyDataSetChanged shows the new markets.
     */
    override val games get() = adapter.games

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpList(adapter)
        findViewById<View>(R.id.btnWinHistory).setOnClickListener(ActionClickListener(9, this))
        findViewById<View>(R.id.btnBidHistory).setOnClickListener(MultiClickListener(8, this))
        // The rate labels are filled on the main thread; the markets load off it.
        lifecycleScope.launch { fetchGaliRateLabels(this@MainGaliDisawarActivity) }
        loadGames()
    }

    override suspend fun fetchGames() = fetchGaliDisawarGames(this)

    /** The Gali Disawar market list; a tap on an open market goes to onGameClick(game, false). */
    class GaliDisawarMarketAdapter(@JvmField val onGameClick: (Game, Boolean) -> Unit) : MarketAdapter(0)

    companion object {
        @JvmStatic
        suspend fun fetchGaliDisawarGames(activity: MainGaliDisawarActivity) = activity.loadAndShowGames()

        /** Writes the Gali Disawar rates into the rates label; on a failure the label keeps its text. */
        @JvmStatic
        suspend fun fetchGaliRateLabels(activity: MainGaliDisawarActivity) {
            val label = activity.tvRates
            try {
                GameRatesActivity.fetchRates("Gali Disawar")?.let { label.text = GameRatesActivity.ratesText(it) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown before the general catch, so closing the screen still
                // cancels the coroutine instead of it being swallowed like other failures.
                throw e
            } catch (e: Exception) {
            }
        }
    }
}
