/*
 * HomeActivity owns this adapter and fills games; every bind works out the market's state anew
 * with GameTimeUtils.gameStatus, so a rebind is enough to show a change of state. The results map
 * is keyed by GameTimeUtils.normalizeKey of the game name and replaced as a whole by
 * updateResults. Every market that is not Closed gets an endless alpha pulse on its state pill,
 * kept both on its holder and in animators, so a recycled row can stop its old pulse and the owner
 * can stop all of them.
 */
package com.zensaren.holdem.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionClickListener
import app.listeners.GameTimeUtils
import app.listeners.HomeGameClickListener
import app.listeners.MarketState
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game
import com.zensaren.holdem.network.ResultItem

/**
 * The home markets: name, bid times, today's state (GameTimeUtils) and latest result. A tap opens
 * the market (HomeGameClickListener), Chart its chart; the state of an open market pulses.
 */
class HomeGamesAdapter(private val activity: HomeActivity) : RecyclerView.Adapter<HomeGamesAdapter.Holder>() {

    /**
     * Filled and changed directly by HomeActivity, which then has to notify the adapter itself.
     */
    val games: MutableList<Game> = mutableListOf()

    /** The running pulse animators, cancelled before the list is replaced. */
    val animators: MutableList<Animator> = mutableListOf()
    /**
     * Set true when any pulse starts; nothing in this class sets it back.
     */
    var isAnimating = false

    private val results = mutableMapOf<String, ResultItem>()

    /** The latest results by GameTimeUtils.normalizeKey(game name). */
    fun updateResults(latest: Map<String, ResultItem>) {
        // Cleared before the copy, so a market missing from latest goes back to showing the
        // pending text.
        results.clear()
        results.putAll(latest)
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGameName: TextView = view.findViewById(R.id.tvGameName)
        val tvGameResult: TextView = view.findViewById(R.id.tvGameResult)
        val tvOpenTime: TextView = view.findViewById(R.id.tvOpenTime)
        val tvCloseTime: TextView = view.findViewById(R.id.tvCloseTime)
        val tvGameStatus: TextView = view.findViewById(R.id.tvGameStatus)
        val btnChart: View = view.findViewById(R.id.btnChart)
        /**
         * The pulse now running on this row's state pill; a recycled holder carries it into its
         * next bind.
         */
        var pulse: Animator? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_game, parent, false))

    override fun getItemCount(): Int = games.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = games[position]
        val state = GameTimeUtils.gameStatus(game, false, false, false, 15)
        holder.tvGameName.text = game.gameName
        // A market with no result under its normalized name shows home_result_pending.
        holder.tvGameResult.text = results[GameTimeUtils.normalizeKey(game.gameName)]?.result
            ?: activity.getString(R.string.home_result_pending)
        holder.tvOpenTime.text = activity.getString(R.string.home_open_time, game.openTime)
        holder.tvCloseTime.text = activity.getString(R.string.home_close_time, game.closeTime)
        // Open and CloseSessionOnly get their own text; every other state reads as closed.
        holder.tvGameStatus.setText(
            when (state) {
                MarketState.Open -> R.string.home_state_open
                MarketState.CloseSessionOnly -> R.string.home_state_close_only
                else -> R.string.home_state_closed
            }
        )
        // Only the Closed state gets the red pill; all others get green.
        holder.tvGameStatus.setBackgroundResource(if (state == MarketState.Closed) R.drawable.pill_red else R.drawable.pill_green)
        // A recycled holder may still run the previous row's pulse; it is cancelled and dropped
        // from animators so the list holds only running pulses.
        holder.pulse?.let {
            it.cancel()
            animators.remove(it)
        }
        holder.pulse = null
        // A cancelled ObjectAnimator leaves alpha where it stopped, so it is reset to 1 here;
        // otherwise a now-Closed row could stay half faded.
        holder.tvGameStatus.alpha = 1f
        if (state != MarketState.Closed) {
            // Fades 1 to 0.5 in 700 ms, then back, without end: one full cycle takes 1.4 s.
            val pulse = ObjectAnimator.ofFloat(holder.tvGameStatus, View.ALPHA, 1f, 0.5f).apply {
                duration = 700
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            animators.add(pulse)
            holder.pulse = pulse
            isAnimating = true
            pulse.start()
        }
        // Listeners are rebuilt on every bind, so they carry the state just worked out.
        holder.itemView.setOnClickListener(HomeGameClickListener(state, activity, game, 2))
        holder.btnChart.setOnClickListener(ActionClickListener(activity, 4, game))
    }
}
