/*
 * The tab, filter and day are kept in fields. The tab handler, selectOption and the listener
 * classes change them, and each change ends in loadResults. loadResults copies that state, formats
 * the day for the server and runs BidHistoryFetch or WinHistoryFetch on the IO dispatcher, handing
 * each the activity. The render methods then draw bidRecords or winRecords into resultsContainer,
 * but only while the matching tab is still selected. showError, showToast and hideLoading are
 * public, so code outside the activity can report on the screen.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.MultiActionClickListener
import app.listeners.WinningCounterClickListener
import app.listeners.WinningDateClickListener
import app.listeners.WinningEditClickListener
import com.zensaren.holdem.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The day's win history ("Won" tab) and bid history ("Bids" tab). Each tab has three filters:
 * options 1-3 keep the pending, won or lost bids, options 4-6 the pending, won or lost wins
 * (util.WinningFilters.filterIndex turns them into the fetchers' indices); tapping a tab again shows
 * all. The day moves with previous/next and a date picker. extra_initial_section (STARLINE_WIN,
 * STARLINE_BID, GALI_DISAWAR_WIN, GALI_DISAWAR_BID) picks the tab opened first.
 */
class WinningActivity : BaseActivity() {

    /** One placed bid as the bid history shows it. */
    data class BidRecord(
        val game: String,
        val gameType: String,
        val session: String,
        val details: String,
        val amount: String,
        val winAmount: Double,
        val label: String,
        val color: Int,
        val pillRes: Int,
        val date: String,
        val time: String,
        val timestamp: Long
    ) {
        /**
         * Status goes by exact label text, so any other label, such as a pending one, counts as
         * neither won nor lost.
         */
        fun isBidWon(): Boolean = label == "Won"
        fun isBidLost(): Boolean = label == "Lost"
    }

    /** One settled or pending bid as the win history shows it. */
    data class WinRecord(
        val game: String,
        val gameType: String,
        val session: String,
        val amount: String,
        val winningAmount: String,
        val label: String,
        val dates: String,
        val sortKey: Long
    ) {
        /**
         * Same exact-text rule as BidRecord: a label of "won" in lower case is not a win.
         */
        fun isWinWon(): Boolean = label == "Won"
        fun isWinLost(): Boolean = label == "Lost"
    }

    /**
     * These views are set in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabWon: TextView
    lateinit var tabBids: TextView
    lateinit var tvDate: TextView
    lateinit var progressBar: ProgressBar
    lateinit var tvEmpty: TextView
    private lateinit var bidFilterRow: View
    private lateinit var winFilterRow: View
    /** The filter chips; chip i selects option i + 1. */
    private lateinit var filterChips: List<TextView>

    /** The day shown. */
    @JvmField
    val selectedDate: Calendar = Calendar.getInstance()

    /** The page of results shown; a reload starts again at 0. */
    @JvmField
    var currentPage = 0

    /** Holds the result rows. */
    @JvmField
    var resultsContainer: ViewGroup? = null

    /**
     * These are the latest rows of each history. The render methods draw a sorted copy, so the
     * order kept here does not matter.
     */
    var bidRecords: List<BidRecord> = emptyList()
    var winRecords: List<WinRecord> = emptyList()

    /** True on the "Bids" tab, false on the "Won" tab. */
    var showingBids = false
        /**
         * Changed only by tabClick and selectOption, which then call updateSelection, so the
         * marked tab and the visible filter row stay in step.
         */
        private set

    /** The selected filter option, 1 to 6; 0 shows every record. */
    var selectedOption = 0
        private set

    /** Selects a tab by name ("Won" or "Bids"), clears its filter and loads it. */
    private val tabClick: (TextView, String) -> Unit = { _, name ->
        showingBids = name == TAB_BIDS
        selectedOption = 0
        updateSelection()
        loadResults()
    }

    /**
     * All views are looked up first, because the click listeners and the first load below read
     * these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winning)
        tabWon = findViewById(R.id.tabWon)
        tabBids = findViewById(R.id.tabBids)
        tvDate = findViewById(R.id.tvDate)
        progressBar = findViewById(R.id.progressBar)
        tvEmpty = findViewById(R.id.tvEmpty)
        bidFilterRow = findViewById(R.id.bidFilterRow)
        winFilterRow = findViewById(R.id.winFilterRow)
        resultsContainer = findViewById(R.id.resultsContainer)
        // The order matters: the chip at index i is option i + 1, which updateSelection relies on
        // when it marks the chips.
        filterChips = listOf(
            R.id.chipBidPending, R.id.chipBidWon, R.id.chipBidLost,
            R.id.chipWinPending, R.id.chipWinWon, R.id.chipWinLost
        ).map { findViewById<TextView>(it) }

        // A missing extra becomes empty, which matches no prefix or suffix, so the screen opens
        // with the "Winnings" title on the Won tab.
        val section = intent.getStringExtra(EXTRA_INITIAL_SECTION) ?: ""
        findViewById<TextView>(R.id.tvTitle).text = when {
            section.startsWith("STARLINE") -> "Starline History"
            section.startsWith("GALI_DISAWAR") -> "Gali Disawar History"
            else -> "Winnings"
        }
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tabWon.setOnClickListener(MultiActionClickListener(tabClick, 6, this))
        tabBids.setOnClickListener { tabClick(tabBids, TAB_BIDS) }
        // Action 0 of each listener selects a bid filter (options 1-3), action 1 a win filter (4-6).
        filterChips[0].setOnClickListener(WinningDateClickListener(this, 0))
        filterChips[1].setOnClickListener(WinningCounterClickListener(this, 0))
        filterChips[2].setOnClickListener(WinningEditClickListener(this, 0))
        filterChips[3].setOnClickListener(WinningDateClickListener(this, 1))
        filterChips[4].setOnClickListener(WinningCounterClickListener(this, 1))
        filterChips[5].setOnClickListener(WinningEditClickListener(this, 1))
        // The same three listener classes with action 2 serve the date text and the next and
        // previous day buttons; WinningEditClickListener with action 3 serves refresh.
        tvDate.setOnClickListener(WinningDateClickListener(this, 2))
        findViewById<View>(R.id.btnNextDay).setOnClickListener(WinningCounterClickListener(this, 2))
        findViewById<View>(R.id.btnPrevDay).setOnClickListener(WinningEditClickListener(this, 2))
        findViewById<View>(R.id.btnRefresh).setOnClickListener(WinningEditClickListener(this, 3))

        // The date label is set before the first load. tabClick then picks the tab, clears the
        // filter and starts loading; for example, STARLINE_BID opens Bids.
        showDate()
        if (section.endsWith("_BID")) tabClick(tabBids, TAB_BIDS) else tabClick(tabWon, TAB_WON)
    }

    /** Applies filter [option] (1-3 bid filters, 4-6 win filters), switching to its tab, and reloads. */
    fun selectOption(option: Int) {
        // Options 1-3 pick Bids and any other value picks Won; for example, 5 shows the Won tab
        // with the chip at index 4 marked.
        showingBids = option in 1..3
        selectedOption = option
        updateSelection()
        loadResults()
    }

    /** The day changed: shows it and reloads. */
    fun onDateChanged() {
        showDate()
        loadResults()
    }

    /** Loads the selected tab's history of the selected day with the selected filter. */
    fun loadResults() {
        // The spinner stays up until hideLoading is called, and any earlier empty or error text is
        // hidden meanwhile.
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        // With no stored mobile, the fetch still runs, using an empty string.
        val mobile = PrefManager(this).mobile ?: ""
        // The server day is always yyyy-MM-dd with English digits, whatever the device locale.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate.time)
        // Filter and tab are copied before the launch, so the background work uses this call's
        // values even if the user taps again meanwhile.
        val filter = selectedOption
        val bids = showingBids
        // The fetchers run on the IO dispatcher, so any view work done through the activity from
        // there must switch to the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            if (bids) {
                BidHistoryFetch(mobile, date, this@WinningActivity, filter)()
            } else {
                WinHistoryFetch(mobile, date, this@WinningActivity, filter)()
            }
        }
    }

    fun renderBidHistory() {
        // A reply for the other tab is dropped. Bids that arrive after the user has switched to
        // Won do not replace the win list.
        if (!showingBids) return
        // Before onCreate has set the container, nothing is drawn.
        val container = resultsContainer ?: return
        container.removeAllViews()
        // Newest first by timestamp. The sort is stable, so equal timestamps keep their stored
        // order.
        for (record in bidRecords.sortedByDescending { it.timestamp }) {
            // A blank session adds nothing; "Open" gives a title like "game • type (Open)".
            val session = if (record.session.isBlank()) "" else " (${record.session})"
            // Won bids also show the payout: amount "10" with winAmount 95.0 gives "Bid ₹10 • Won
            // ₹95".
            val amount = if (record.isBidWon()) {
                "Bid \u20B9${record.amount} \u2022 Won \u20B9${formatAmount(record.winAmount)}"
            } else {
                "Bid \u20B9${record.amount}"
            }
            addRecordRow(
                container, "${record.game} \u2022 ${record.gameType}$session", record.details, amount,
                "${record.date} ${record.time}".trim(), record.label, record.color, record.pillRes
            )
        }
        // The message is always set but shown only when there are no records.
        showEmpty(bidRecords.isEmpty(), "No bids on this day")
    }

    fun renderWinHistory() {
        // A win reply that arrives while Bids is shown is ignored.
        if (showingBids) return
        val container = resultsContainer ?: return
        container.removeAllViews()
        for (record in winRecords.sortedByDescending { it.sortKey }) {
            val session = if (record.session.isBlank()) "" else " (${record.session})"
            // Without a game type, the title is the game name alone.
            val title = if (record.gameType.isBlank()) record.game else "${record.game} \u2022 ${record.gameType}"
            // Won and lost rows get fixed colours; a pending or any other label uses the theme's
            // body text colour and the grey pill.
            val color = when {
                record.isWinWon() -> 0xFF16A34A.toInt()
                record.isWinLost() -> 0xFFDC2626.toInt()
                else -> ContextCompat.getColor(this, R.color.theme_text_body)
            }
            val pill = when {
                record.isWinWon() -> R.drawable.pill_green
                record.isWinLost() -> R.drawable.pill_red
                else -> R.drawable.pill_grey
            }
            addRecordRow(
                container, "$title$session", "Bid \u20B9${record.amount}", "Won \u20B9${record.winningAmount}",
                record.dates, record.label, color, pill
            )
        }
        showEmpty(winRecords.isEmpty(), "No results on this day")
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Shows [message] in place of the list. */
    fun showError(message: String) {
        // Rows are cleared first, so the message does not sit below stale results. The spinner is
        // left for hideLoading.
        resultsContainer?.removeAllViews()
        tvEmpty.text = message
        tvEmpty.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    private fun showDate() {
        tvDate.text = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(selectedDate.time)
    }

    private fun showEmpty(empty: Boolean, message: String) {
        tvEmpty.text = message
        // The text is replaced even when it stays hidden, so a later showError or load starts
        // clean.
        tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** Marks the selected tab and filter chip and shows the selected tab's filters. */
    private fun updateSelection() {
        tabWon.isSelected = !showingBids
        tabBids.isSelected = showingBids
        bidFilterRow.visibility = if (showingBids) View.VISIBLE else View.GONE
        winFilterRow.visibility = if (showingBids) View.GONE else View.VISIBLE
        // Option 0 matches no chip, since index + 1 is at least 1, so every chip is unmarked.
        filterChips.forEachIndexed { index, chip -> chip.isSelected = index + 1 == selectedOption }
    }

    private fun addRecordRow(
        container: ViewGroup, title: String, details: String, amount: String, date: String,
        label: String, color: Int, pillRes: Int
    ) {
        // The row is inflated with the container as parent, so it gets that parent's layout
        // params, but it is not attached until the addView below.
        val row = layoutInflater.inflate(R.layout.item_winning_record, container, false)
        row.findViewById<TextView>(R.id.tvRecordTitle).text = title
        row.findViewById<TextView>(R.id.tvRecordDetails).text = details
        row.findViewById<TextView>(R.id.tvRecordAmount).text = amount
        row.findViewById<TextView>(R.id.tvRecordDate).text = date
        row.findViewById<TextView>(R.id.tvRecordStatus).apply {
            text = label
            setTextColor(color)
            setBackgroundResource(pillRes)
        }
        container.addView(row)
    }

    /**
     * Whole values drop the decimals: 150.0 gives "150" and 150.5 gives "150.50".
     */
    private fun formatAmount(value: Double): String =
        if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.ENGLISH, "%.2f", value)

    companion object {
        const val EXTRA_INITIAL_SECTION = "extra_initial_section"
        // tabClick compares names against TAB_BIDS; any other name, this one included, selects
        // Won.
        const val TAB_WON = "Won"
        const val TAB_BIDS = "Bids"
    }
}
