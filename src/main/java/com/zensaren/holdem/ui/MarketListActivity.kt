/*
 * Base of the market screens. A subclass builds its adapter, calls setUpList and then loadGames in
 * onCreate, and implements fetchGames by calling loadAndShowGames, as MainStarlineActivity and
 * MainGaliDisawarActivity do. loadGames runs fetchGames on the IO dispatcher. loadAndShowGames
 * asks the API for the markets of marketType with retries, then switches to the main thread to
 * refill games and notify the adapter, or to show the error. setUpList must run before loadGames,
 * since the result handlers touch rvGames, progressBar and tvEmpty.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.BaseActivity
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game
import com.zensaren.holdem.network.RetrofitClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The markets of one kind ([marketType]: "Starline" or "Gali Disawar") with that kind's rates, and
 * the two history buttons of the winnings screen.
 */
abstract class MarketListActivity(private val marketType: String) : BaseActivity() {
    lateinit var rvGames: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var tvEmpty: TextView
    lateinit var tvRates: TextView

    /** The markets the list shows. */
    abstract val games: MutableList<Game>

    /** Fetches the markets and shows them (or the error); runs off the main thread. */
    abstract suspend fun fetchGames()

    /** The layout's views, the back button and [adapter] on the market list. */
    fun setUpList(adapter: RecyclerView.Adapter<*>) {
        // The content view is set here, so every view lookup in this class or a subclass must come
        // after setUpList.
        setContentView(R.layout.activity_market_list)
        rvGames = findViewById(R.id.rvGames)
        progressBar = findViewById(R.id.progressBar)
        tvEmpty = findViewById(R.id.tvEmpty)
        tvRates = findViewById(R.id.tvRates)
        findViewById<TextView>(R.id.tvTitle).text = marketType
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        rvGames.layoutManager = LinearLayoutManager(this)
        rvGames.adapter = adapter
    }

    /** Shows the spinner and fetches the markets off the main thread. */
    fun loadGames() {
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        // Launched in lifecycleScope, so the fetch, including its retry delays, is cancelled when
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { fetchGames() }
    }

    /** Asks for the markets up to MAX_ATTEMPTS times, RETRY_DELAY_MS apart, then shows them or the error. */
    suspend fun loadAndShowGames() {
        var loaded: List<Game>? = null
        for (attempt in 1..MAX_ATTEMPTS) {
            try {
                val response = RetrofitClient.apiService.getGames(mapOf("market_type" to marketType))
                val body = response.body()
                // An answer counts only when HTTP succeeded, the body says success and it carries
                // data; anything else, like a thrown error, moves on to the next attempt. With
                // MAX_ATTEMPTS 3 and RETRY_DELAY_MS 1500, the worst case is three requests with
                // two waits, 3 s of delay plus the request times.
                if (response.isSuccessful && body?.success == true && body.data != null) {
                    loaded = body.data.games
                    break
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
            if (attempt < MAX_ATTEMPTS) delay(RETRY_DELAY_MS)
        }
        // A successful but empty list still goes to showGames, which shows the empty text; null
        // means every attempt failed.
        withContext(Dispatchers.Main) { if (loaded != null) showGames(loaded) else showLoadError() }
    }

    fun showGames(loaded: List<Game>) {
        progressBar.visibility = View.GONE
        games.clear()
        games.addAll(loaded)
        rvGames.adapter?.notifyDataSetChanged()
        tvEmpty.text = "No $marketType markets"
        tvEmpty.visibility = if (loaded.isEmpty()) View.VISIBLE else View.GONE
    }

    fun showLoadError() {
        progressBar.visibility = View.GONE
        tvEmpty.text = "Could not load $marketType markets"
        tvEmpty.visibility = View.VISIBLE
    }

    /** A market list: a tap on an open market goes to the subclass's onGameClick. */
    abstract class MarketAdapter(private val actionType: Int) : RecyclerView.Adapter<MarketGameHolder>() {
        val games = ArrayList<Game>()

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = MarketGameHolder.create(parent)

        override fun onBindViewHolder(holder: MarketGameHolder, position: Int) {
            val game = games[position]
            val closed = holder.bind(game)
            // A new listener is set on every bind because a recycled holder still carries the
            // previous market's listener. The closed flag from bind and actionType are handed to
            // it with the game.
            holder.itemView.setOnClickListener(app.listeners.MarketOrDialogClickListener(closed, this, game, actionType))
        }

        override fun getItemCount() = games.size
    }

    companion object {
        const val MAX_ATTEMPTS = 3
        const val RETRY_DELAY_MS = 1500L
    }
}
