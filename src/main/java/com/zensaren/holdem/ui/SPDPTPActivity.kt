/*
 * A betting screen for the SP DP TP game, where a digit and the ticked kinds produce a list of
 * panas that each get the same points. onCreate reads the market times and flags from the intent
 * and works out which sessions are still open. It then picks the starting session and wires the
 * buttons and the points field. fetchPanas refills fetchedPanas, the list that PanaCellAdapter
 * shows, from PANA_MAP. updateTotals multiplies the pana count by the typed points. startCountdown
 * watches the selected session's deadline and moves Open to Close or closes the screen. submitBids
 * is the step that sends the bids and reports the result.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.SpdPtpClickListener
import app.listeners.SpdPtpSubmitClickListener
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.pana.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalTime

/**
 * SP DP TP: a digit and the kinds ticked (SP, DP, TP) fetch that digit's panas; one points value
 * goes on each fetched pana (SpdPtpSubmitTask places them).
 */
class SPDPTPActivity : BaseActivity() {

    /**
     * Built once for every instance. A digit whose ank matches no pana has no key, and the
     * lookup's orEmpty then gives an empty list.
     */
    companion object {
        /** Digit -> its single, double and triple panas, in that order. */
        @JvmField val PANA_MAP: Map<Int, List<String>> = PannaActivity.panaSet.groupBy { PannaActivity.ank(it) }
    }

    @JvmField var gameName = ""
    @JvmField var gameType = ""
    @JvmField var openTime = ""
    @JvmField var closeTime = ""

    /** Set when the market forces the open session (Starline): the Open/Close popup stays shut and close_time is the open deadline. */
    @JvmField var sessionLocked = false
    /**
     * These two flags are set from the clock in onCreate and turned off by the countdown when a
     * deadline passes.
     */
    @JvmField var openAvailable = true
    @JvmField var closeAvailable = true

    /** "Open" or "Close". */
    @JvmField var selectedSession = "Open"
    /**
     * PanaCellAdapter holds this same list object, so each change must be followed by
     * notifyDataSetChanged.
     */
    @JvmField val fetchedPanas = ArrayList<String>()

    lateinit var panaAdapter: PanaCellAdapter
    lateinit var prefManager: PrefManager
    lateinit var etDigit: EditText
    lateinit var cbSp: CheckBox
    lateinit var cbDp: CheckBox
    lateinit var cbTp: CheckBox
    lateinit var etPoints: EditText
    lateinit var tvTotal: TextView
    lateinit var tvSession: TextView
    lateinit var tvTimer: TextView
    lateinit var btnSubmit: TextView
    /**
     * Only one timer runs at a time; startCountdown cancels the old one before it starts another.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spdptp)
        prefManager = PrefManager(this)

        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "SP DP TP"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        sessionLocked = intent.getBooleanExtra("force_open_session_only", false)
        // Open is unavailable when close_session_only is set on a market that is not locked, or
        // when the open deadline has passed. A locked market ignores close_session_only.
        openAvailable = !(intent.getBooleanExtra("close_session_only", false) && !sessionLocked) &&
            !isPast(openDeadline(sessionLocked, openTime, closeTime))
        closeAvailable = !isPast(parseMarketTime(closeTime))
        // Example: a market that is not locked and has passed its open deadline starts on Close. A
        // locked market always starts on Open.
        selectedSession = if (openAvailable || sessionLocked) "Open" else "Close"

        findViewById<TextView>(R.id.tvTitle).text = "${gameName.uppercase()} ${gameType.uppercase()}"
        etDigit = findViewById(R.id.etDigit)
        cbSp = findViewById(R.id.cbSp)
        cbDp = findViewById(R.id.cbDp)
        cbTp = findViewById(R.id.cbTp)
        etPoints = findViewById(R.id.etPoints)
        tvTotal = findViewById(R.id.tvTotal)
        tvSession = findViewById(R.id.tvSession)
        tvTimer = findViewById(R.id.tvTimer)
        btnSubmit = findViewById(R.id.btnSubmit)

        panaAdapter = PanaCellAdapter(fetchedPanas)
        val rvPanas = findViewById<RecyclerView>(R.id.rvPanas)
        rvPanas.layoutManager = GridLayoutManager(this, 5)
        rvPanas.adapter = panaAdapter

        findViewById<View>(R.id.btnBack).setOnClickListener(SpdPtpClickListener(this, 0))
        findViewById<View>(R.id.btnClear).setOnClickListener(SpdPtpClickListener(this, 1))
        findViewById<View>(R.id.btnFetch).setOnClickListener { fetchPanas() }
        tvSession.setOnClickListener(SpdPtpSubmitClickListener(this, 0))
        btnSubmit.setOnClickListener(SpdPtpSubmitClickListener(this, 1))
        // The total is recomputed on every edit of the points field.
        etPoints.afterTextChange { updateTotals() }

        updateSessionPill()
        startCountdown()
        updateTotals()
    }

    /** Lists the panas of the typed digit that are of a ticked kind. */
    fun fetchPanas() {
        // Anything that is not an integer gives null, and "12" parses but fails the 0..9 check, so
        // both show the digit message.
        val digit = etDigit.text.toString().trim().toIntOrNull()
        // Kind codes 3, 4 and 5 stand for SP, DP and TP, and are compared with
        // PannaActivity.typeOf of each pana.
        val kinds = listOfNotNull(3.takeIf { cbSp.isChecked }, 4.takeIf { cbDp.isChecked }, 5.takeIf { cbTp.isChecked })
        when {
            digit == null || digit !in 0..9 -> Toast.makeText(this, "Please enter a digit (0-9)", Toast.LENGTH_SHORT).show()
            kinds.isEmpty() -> Toast.makeText(this, "Please choose SP, DP or TP", Toast.LENGTH_SHORT).show()
            else -> {
                // The list is cleared first so that a new fetch replaces the old panas rather than
                // appending to them.
                fetchedPanas.clear()
                // Example: digit 1 with only DP ticked keeps just the panas of ank 1 whose typeOf
                // is 4. The order stays the same as in PANA_MAP.
                PANA_MAP[digit].orEmpty().filterTo(fetchedPanas) { PannaActivity.typeOf(it) in kinds }
                panaAdapter.notifyDataSetChanged()
                updateTotals()
            }
        }
    }

    fun updateTotals() {
        // Example: 12 panas at 10 points give "Total: 120". An empty list always totals 0.
        tvTotal.text = "Panas: ${fetchedPanas.size}   Total: ${fetchedPanas.size * pointsOf(etPoints)}"
    }

    /** A market time as a time of day; null when blank or unreadable. */
    fun parseTime(time: String): LocalTime? = parseMarketTime(time)

    fun updateSessionPill() {
        tvSession.text = selectedSession.uppercase()
        // The pill is dimmed only when neither session is still available.
        tvSession.alpha = if (openAvailable || closeAvailable) 1f else 0.5f
    }

    /** Counts down to the chosen session's deadline; when it passes, Open moves to Close or the screen closes. */
    fun startCountdown() {
        timer?.cancel()
        // The deadline is worked out again on every restart, so switching to Close counts down to
        // close_time.
        val end = if (selectedSession == "Open") openDeadline(sessionLocked, openTime, closeTime) else parseMarketTime(closeTime)
        timer = startSessionTimer(tvTimer, end) {
            // When the deadline passes, the current session is marked gone. If Close is still
            // open, the screen moves to it and restarts the countdown. Otherwise the screen
            // closes. Example: the open deadline passes with close still ahead, so the screen goes
            // to Close and a new timer starts. When that one fires, closeAvailable becomes false
            // and finish runs.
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

    /** Places one bid of [pointsPerPana] per fetched pana, each with its own type (SpdPtpSubmitTask runs it off the main thread). */
    suspend fun submitBids(mobile: String, total: Int, pointsPerPana: Int) {
        // The type comes from typeOf for each pana, so one submit can mix SP, DP and TP bids.
        val bids = fetchedPanas.map { panaBid(PannaActivity.typeOf(it), pointsPerPana, selectedSession, it) }
        val error = placePanaBids(mobile, gameName, bids, total.toDouble())
        // The switch to Main is needed because showBidResult is handed btnSubmit, a view.
        withContext(Dispatchers.Main) { showBidResult(btnSubmit, bids.size, error) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so that its deadline callback cannot toggle the session or call
        // finish after the screen is gone.
        timer?.cancel()
    }
}
