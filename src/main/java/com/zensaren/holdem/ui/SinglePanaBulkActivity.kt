/*
 * A betting screen for Single Pana Bulk, where tapping digits gathers all their single panas and
 * one points value goes on each. onCreate reads the market data from the intent and works out
 * which sessions are open. It builds the ten digit buttons and starts the countdown. Digit taps
 * reach this activity through MultiModeClickListener, and changes to selectedDigits and panaList
 * are shown through refreshPanaList, updateSelectionLabel and updateTotals. panaList is shared
 * with PanaCellAdapter. submit checks the input and the clock, then sends every listed pana as a
 * type 3 bid in a lifecycleScope coroutine.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.MultiClickListener
import app.listeners.MultiModeClickListener
import app.listeners.SinglePanaBulkTextWatcher
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.pana.*
import kotlinx.coroutines.launch

/**
 * Single Pana Bulk: each digit 0-9 tapped adds all the single panas of that digit; one points
 * value goes on every pana listed.
 */
class SinglePanaBulkActivity : BaseActivity() {

    /**
     * Built once for every instance from PannaActivity.spSet, keyed by ank.
     */
    companion object {
        /** Digit (the position of its button) -> the single panas of that digit. */
        @JvmField val PANA_MAP: Map<Int, List<String>> = PannaActivity.spSet.groupBy { PannaActivity.ank(it) }
    }

    @JvmField var gameName = ""
    @JvmField var gameType = ""
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    /**
     * Both this and isSessionLocked come from force_open_session_only, and it is passed to
     * openDeadline.
     */
    @JvmField var forceOpenSessionOnly = false

    /** Set when the market forces the open session (Starline): the Open/Close popup stays shut. */
    @JvmField var isSessionLocked = false
    @JvmField var openAvailable = true
    @JvmField var closeAvailable = true

    /** "Open" or "Close". */
    @JvmField var selectedSession = "Open"

    /** The digits chosen (positions in PANA_MAP). */
    @JvmField val selectedDigits = LinkedHashSet<Int>()

    /** The panas of the chosen digits, sorted; each gets one bid. */
    @JvmField val panaList = ArrayList<String>()

    lateinit var panaAdapter: PanaCellAdapter
    lateinit var prefManager: PrefManager
    lateinit var etPoints: EditText
    lateinit var tvSelection: TextView
    lateinit var tvNoPanas: TextView
    lateinit var tvTotal: TextView
    lateinit var tvSession: TextView
    lateinit var tvTimer: TextView
    lateinit var btnSubmit: TextView
    lateinit var digitButtons: List<TextView>
    /**
     * There is a single countdown; startCountdown cancels any earlier one first.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_pana_bulk)
        prefManager = PrefManager(this)

        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "Single Pana Bulk"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)
        isSessionLocked = forceOpenSessionOnly
        // This is the same rule as the SP DP TP screen. Open is closed when close_session_only is
        // set on a market that is not forced open, or when the open deadline has passed.
        openAvailable = !(intent.getBooleanExtra("close_session_only", false) && !forceOpenSessionOnly) &&
            !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        closeAvailable = !isPast(parseMarketTime(closeTime))
        // A forced-open market always starts on Open, even if its open time has passed.
        selectedSession = if (openAvailable || forceOpenSessionOnly) "Open" else "Close"

        findViewById<TextView>(R.id.tvTitle).text = "${gameName.uppercase()} ${gameType.uppercase()}"
        etPoints = findViewById(R.id.etPoints)
        tvSelection = findViewById(R.id.tvSelection)
        tvNoPanas = findViewById(R.id.tvNoPanas)
        tvTotal = findViewById(R.id.tvTotal)
        tvSession = findViewById(R.id.tvSession)
        tvTimer = findViewById(R.id.tvTimer)
        btnSubmit = findViewById(R.id.btnSubmit)
        // Each generated button gets a MultiModeClickListener built from its position, the value 2
        // and this activity.
        digitButtons = addDigitButtons(findViewById<LinearLayout>(R.id.digitRow)) { MultiModeClickListener(it, 2, this) }

        panaAdapter = PanaCellAdapter(panaList)
        val rvPanas = findViewById<RecyclerView>(R.id.rvPanas)
        rvPanas.layoutManager = GridLayoutManager(this, 5)
        rvPanas.adapter = panaAdapter

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tvSession.setOnClickListener(MultiClickListener(15, this))
        etPoints.addTextChangedListener(SinglePanaBulkTextWatcher(this))
        btnSubmit.setOnClickListener { submit() }

        // The session and timer are set up first, then the digit marks, the label, the list hint
        // and the totals, all from the fields filled in above.
        updateSessionPill()
        startCountdown()
        refreshDigitButtons()
        updateSelectionLabel()
        refreshPanaList()
        updateTotals()
    }

    fun updateTotals() {
        // Example: 9 panas at 20 points give "Bids: 9   Total: 180".
        tvTotal.text = "Bids: ${panaList.size}   Total: ${panaList.size * pointsOf(etPoints)}"
    }

    fun updateSelectionLabel() {
        // The digits are listed sorted whatever the tap order was, so taps on 7 then 2 show
        // "Digits: 2, 7".
        tvSelection.text = if (selectedDigits.isEmpty()) "Tap digits to add their panas" else "Digits: ${selectedDigits.sorted().joinToString(", ")}"
    }

    /** Shows the listed panas, or the hint when there are none, and marks the chosen digits. */
    fun refreshPanaList() {
        // This does not notify the adapter; a caller that changed panaList must do that itself, as
        // clearBids does.
        tvNoPanas.visibility = if (panaList.isEmpty()) View.VISIBLE else View.GONE
        refreshDigitButtons()
    }

    fun refreshDigitButtons() = markDigitButtons(digitButtons, selectedDigits)

    /** Drops every chosen digit and its panas (the session changed). */
    fun clearBids() {
        selectedDigits.clear()
        panaList.clear()
        // The adapter is notified before the hint and the buttons refresh, so the grid empties
        // together with them.
        panaAdapter.notifyDataSetChanged()
        updateSelectionLabel()
        refreshPanaList()
    }

    fun updateSessionPill() {
        tvSession.text = selectedSession.uppercase()
        tvSession.alpha = if (openAvailable || closeAvailable) 1f else 0.5f
    }

    /** Counts down to the chosen session's deadline; when it passes, Open moves to Close or the screen closes. */
    fun startCountdown() {
        timer?.cancel()
        val end = if (selectedSession == "Open") openDeadline(forceOpenSessionOnly, openTime, closeTime) else parseMarketTime(closeTime)
        timer = startSessionTimer(tvTimer, end) {
            if (selectedSession == "Open") openAvailable = false else closeAvailable = false
            if (closeAvailable) {
                selectedSession = "Close"
                updateSessionPill()
                startCountdown()
            } else {
                Toast.makeText(this, "Market is now fully closed!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Checks the clock again at submit time, because the flags change only when the countdown
     * fires. Example: Open is selected, openAvailable is still true, but the deadline passed a
     * moment ago, so the submit is refused.
     */
    private fun sessionOpen(): Boolean =
        if (selectedSession == "Open") openAvailable && !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        else closeAvailable && !isPast(parseMarketTime(closeTime))

    /** Places one bid per listed pana with the typed points. */
    fun submit() {
        val points = pointsOf(etPoints)
        // A missing or blank stored number becomes empty and is refused below.
        val mobile = prefManager.getMobile()?.trim().orEmpty()
        // The first failing check decides the message, so an empty list is reported before bad
        // points, a closed session or a missing number.
        val message = when {
            panaList.isEmpty() -> "Please select at least one digit"
            points <= 0 -> "Please enter valid points"
            !sessionOpen() -> "$selectedSession session is closed"
            mobile.isEmpty() -> "Missing user mobile, please re-login"
            else -> null
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }
        // The button is disabled and relabelled before the coroutine starts, so a second tap
        // cannot send the same bids again. The button is handed to showBidResult afterwards.
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."
        // Every bid uses type 3, the same code that the SP DP TP screen uses for SP.
        val bids = panaList.map { panaBid(3, points, selectedSession, it) }
        lifecycleScope.launch {
            // The total is the count times the points, for example 8 bids at 5 points give 40.0.
            showBidResult(btnSubmit, bids.size, placePanaBids(mobile, gameName, bids, bids.size * points.toDouble()))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
