/*
 * Shows a list of games loaded from a network service and opens a chart screen for the tapped one.
 * onCreate binds the views, attaches an adapter whose row clicks go to openChart, and starts the
 * first load. fetchGames runs loadGames on the IO dispatcher, then switches to the main thread to
 * replace the adapter's list and set the progress, refresh and empty-state views. The adapter's
 * games list is the shared state: fetchGames fills it, and the adapter only reads it.
 */
package com.zensaren.holdem.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game
import com.zensaren.holdem.network.RetrofitClient
import app.listeners.BaseActivity
import app.callbacks.EventRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChartsListActivity : BaseActivity() {

    private lateinit var btnBack: ImageView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvCharts: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: LinearLayout

    /**
     * The adapter is built when the field is initialised, so its click callback is bound to
     * openChart before onCreate runs.
     */
    private val adapter = GameAdapter { game -> openChart(game) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charts_list)

        btnBack       = findViewById(R.id.btnBack)
        swipeRefresh  = findViewById(R.id.swipeRefresh)
        rvCharts      = findViewById(R.id.rvCharts)
        progressBar   = findViewById(R.id.progressBar)
        emptyView     = findViewById(R.id.emptyView)

        btnBack.setOnClickListener { finish() }

        rvCharts.layoutManager = LinearLayoutManager(this)
        rvCharts.adapter = adapter

        swipeRefresh.setOnRefreshListener(EventRouter(0, this))

        fetchGames(isRefresh = false)
    }

    fun fetchGames(isRefresh: Boolean) {
        // A swipe refresh already shows its own spinner, so only the first load shows the progress
        // bar and hides any old empty view.
        if (!isRefresh) {
            progressBar.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }

        // lifecycleScope cancels this coroutine when the activity is destroyed, so the view
        // updates below never run on a finished screen.
        lifecycleScope.launch(Dispatchers.IO) {
            val games = loadGames()

            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                // Both indicators are cleared whichever kind of load started, so neither stays on
                // after a result arrives.
                swipeRefresh.isRefreshing = false

                // The list is replaced rather than appended. A failed load returns an empty list,
                // so five earlier rows followed by three failed attempts leave zero rows and the
                // empty view showing.
                adapter.games.clear()
                adapter.games.addAll(games)
                adapter.notifyDataSetChanged()

                emptyView.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun openChart(game: Game) {
        // A null or blank chartUrl becomes empty. For example, "  " trims to "" and shows the
        // toast instead of opening the chart.
        val url = game.chartUrl?.trim() ?: ""
        if (url.isEmpty()) {
            Toast.makeText(this, R.string.chart_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        Intent(this, ChartActivity::class.java).apply {
            putExtra("game_name", game.gameName)
            // The trimmed URL is passed on, not the raw field.
            putExtra("chart_url", url)
            startActivity(this)
        }
    }

    // ---------------------------------------------------------------
    // Adapter
    // ---------------------------------------------------------------
    class GameAdapter(private val onGameClick: (Game) -> Unit) :
        RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

        /**
         * This is filled only by fetchGames, which must call notifyDataSetChanged after changing
         * it.
         */
        val games = ArrayList<Game>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chart_game_card, parent, false)
            return GameViewHolder(view, onGameClick)
        }

        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            holder.bind(games[position])
        }

        override fun getItemCount(): Int = games.size

        class GameViewHolder(
            itemView: View,
            @JvmField val clickListener: (Game) -> Unit,
        ) : RecyclerView.ViewHolder(itemView) {

            private val title: TextView = itemView.findViewById(R.id.tvGameName)

            fun bind(game: Game) {
                title.text = game.gameName.trim()
                // Holders are recycled, so the listener is set again on every bind to capture the
                // game now shown.
                itemView.setOnClickListener {
                    clickListener.invoke(game)
                }
            }
        }
    }

    // ---------------------------------------------------------------
    // Data fetching
    // ---------------------------------------------------------------
    companion object {

        private const val RETRY_COUNT = 3
        private const val RETRY_DELAY_MS = 1_500L

        // Tries the request up to RETRY_COUNT times, waiting after each failed attempt;
        // returns an empty list when every attempt fails.
        private suspend fun loadGames(): List<Game> {
            val params = mapOf("market_type" to "Market")
            repeat(RETRY_COUNT) {
                // A thrown exception counts as a failed attempt, the same as an unsuccessful
                // response.
                try {
                    val response = RetrofitClient.apiService.getGames(params)
                    if (response.isSuccessful) {
                        val body = response.body()
                        val data = body?.data
                        // Returns only when the HTTP call succeeds, the body's success flag is
                        // true and data is non-null. Anything else falls through to the delay and
                        // the next attempt.
                        if (body?.success == true && data != null) return data.games
                    }
                } catch (_: Exception) {
                }
                // The wait also follows the last attempt, so a total failure spends 3 × 1,500 ms =
                // 4.5 s waiting on top of request time.
                delay(RETRY_DELAY_MS)
            }
            return emptyList()
        }
    }
}
