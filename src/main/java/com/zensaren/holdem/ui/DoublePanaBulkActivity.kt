/*
 * Runs the Double Pana Bulk bid screen: it reads the market times and session flags from the
 * intent, picks the session that is still open, and counts down to that session's deadline. Digit
 * buttons built by addDigitButtons get a PanaToggleClickListener, and panas leave the list through
 * the adapter's delete callback; every change refreshes the count and the total. The total is the
 * number of listed panas times the points entered. submit checks the list, points, session and
 * stored mobile in that order, then runs submitBids on the IO dispatcher, and a wallet balance
 * fetch starts when the screen opens.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.MultiClickListener
import app.listeners.PanaToggleClickListener
import app.listeners.WalletBalanceFetcher
import app.listeners.submitBids
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.pana.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Double Pana Bulk: each number 0-9 tapped adds all the double panas of that digit; one points
 * value goes on every pana listed (SubmitDoublePanaBids.kt places them).
 */
class DoublePanaBulkActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    companion object {
        /** Number -> the double panas of that digit. */
        @JvmField val panasByNumber: Map<Int, List<String>> = PannaActivity.dpSet.groupBy { PannaActivity.ank(it) }
    }

    @JvmField var gameName = ""

    /** Game type id sent with each bid: 4 = Double Pana. */
    @JvmField var gameType = 4
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    @JvmField var forceOpenSessionOnly = false

    /** Set when the market forces the open session (Starline): the Open/Close popup stays shut. */
    @JvmField var isSessionLocked = false
    @JvmField var isOpenAvailable = true
    @JvmField var isCloseAvailable = true

    /** "Open" or "Close". */
    @JvmField var session = "Open"
    @JvmField var walletBalance = 0.0
    @JvmField val selectedNumbers = LinkedHashSet<Int>()
    @JvmField val selectedPanas = ArrayList<String>()

    lateinit var panaAdapter: PanaAdapter
    lateinit var prefManager: PrefManager
    lateinit var tvWalletBalance: TextView
    lateinit var etPoints: EditText
    lateinit var tvSelectedCount: TextView
    lateinit var tvTotal: TextView
    lateinit var tvSession: TextView
    lateinit var tvTimer: TextView
    lateinit var btnSubmit: TextView
    lateinit var numberButtons: List<TextView>
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_double_pana_bulk)
        prefManager = PrefManager(this)

        // The value read here is discarded.
        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        val title = intent.getStringExtra("game_type") ?: "Double Pana Bulk"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)
        // A forced-open market also locks the session, so the pill's popup cannot switch it.
        isSessionLocked = forceOpenSessionOnly
        // Open is offered unless close_session_only is set on a market that is not forced open, or
        // the open deadline has already passed.
        isOpenAvailable = !(intent.getBooleanExtra("close_session_only", false) && !forceOpenSessionOnly) &&
            !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        isCloseAvailable = !isPast(parseMarketTime(closeTime))
        // A forced-open market stays on Open even when its open deadline has passed; otherwise an
        // unavailable Open falls back to Close.
        session = if (isOpenAvailable || forceOpenSessionOnly) "Open" else "Close"

        findViewById<TextView>(R.id.tvTitle).text = "${gameName.uppercase()} ${title.uppercase()}"
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        etPoints = findViewById(R.id.etPoints)
        tvSelectedCount = findViewById(R.id.tvSelectedCount)
        tvTotal = findViewById(R.id.tvTotal)
        tvSession = findViewById(R.id.tvSession)
        tvTimer = findViewById(R.id.tvTimer)
        btnSubmit = findViewById(R.id.btnSubmit)
        // addDigitButtons fills digitRow, and the lambda supplies the click listener for each
        // button it makes.
        numberButtons = addDigitButtons(findViewById<LinearLayout>(R.id.digitRow)) { PanaToggleClickListener(it, 0, this) }

        // The adapter reads selectedPanas itself, so removing a pana here shows in the list once
        // notifyDataSetChanged runs; remove drops only the first matching entry.
        panaAdapter = PanaAdapter(selectedPanas) { pana ->
            selectedPanas.remove(pana)
            panaAdapter.notifyDataSetChanged()
            updateSelectedCount()
            updateTotals()
        }
        val rvPanas = findViewById<RecyclerView>(R.id.rvPanas)
        rvPanas.layoutManager = GridLayoutManager(this, 2)
        rvPanas.adapter = panaAdapter

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tvSession.setOnClickListener(MultiClickListener(0, this))
        // The total is recomputed on every edit of the points field.
        etPoints.afterTextChange { updateTotals() }
        btnSubmit.setOnClickListener { submit() }

        updateSessionPill()
        startCountdown()
        updateNumberButtons()
        updateSelectedCount()
        updateTotals()
        // With no stored mobile the balance fetch is skipped and walletBalance stays 0.0.
        val mobile = prefManager.getMobile()?.trim().orEmpty()
        if (mobile.isNotEmpty()) lifecycleScope.launch(Dispatchers.IO) { WalletBalanceFetcher(mobile, this@DoublePanaBulkActivity).fetch() }
    }

    fun updateNumberButtons() = markDigitButtons(numberButtons, selectedNumbers)

    fun updateSelectedCount() {
        tvSelectedCount.text = "${selectedPanas.size} panas selected"
    }

    fun updateTotals() {
        // For example, 12 listed panas at 10 points each show "Total: 120".
        tvTotal.text = "Total: ${selectedPanas.size * pointsOf(etPoints)}"
    }

    fun updateSessionPill() {
        tvSession.text = session.uppercase()
        // The pill is dimmed only when both sessions have closed.
        tvSession.alpha = if (isOpenAvailable || isCloseAvailable) 1f else 0.5f
    }

    /** Counts down to the chosen session's deadline; when it passes, Open moves to Close or the screen closes. */
    fun startCountdown() {
        // The old timer is cancelled first, so only one countdown can fire its finish callback.
        timer?.cancel()
        val end = if (session == "Open") openDeadline(forceOpenSessionOnly, openTime, closeTime) else parseMarketTime(closeTime)
        timer = startSessionTimer(tvTimer, end) {
            // Trace: the Open deadline passes, Open is marked unavailable, Close is still
            // available, so the screen switches to Close and counts to the close time; when that
            // passes too, the message shows and the screen finishes.
            if (session == "Open") isOpenAvailable = false else isCloseAvailable = false
            if (isCloseAvailable) {
                session = "Close"
                updateSessionPill()
                startCountdown()
            } else {
                showMessage("Market is now fully closed!")
                finish()
            }
        }
    }

    /** The Open/Close popup of the session pill (MultiClickListener 0): item 1 Open, item 2 Close. */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any item id other than 1 is handled as Close.
        val open = item.itemId == 1
        if (open && !isOpenAvailable) {
            showMessage("Open session is closed. Closed at $openTime")
        } else if (!open && !isCloseAvailable) {
            showMessage("Close session is closed. Closed at $closeTime")
        } else {
            session = if (open) "Open" else "Close"
            updateSessionPill()
            startCountdown()
        }
        // Every item reports the click as handled, including the refused ones.
        return true
    }

    /**
     * The clock is checked again here, because the availability flags change only when a countdown
     * fires.
     */
    private fun sessionOpen(): Boolean =
        if (session == "Open") isOpenAvailable && !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        else isCloseAvailable && !isPast(parseMarketTime(closeTime))

    /** Checks the input, then submitBids (SubmitDoublePanaBids.kt) places one bid per listed pana. */
    fun submit() {
        val points = pointsOf(etPoints)
        val mobile = prefManager.getMobile()?.trim().orEmpty()
        // The first failing check decides the message, so an empty list is reported before bad
        // points or a closed session.
        val message = when {
            selectedPanas.isEmpty() -> "Please select at least one number"
            points <= 0 -> "Please enter valid points"
            !sessionOpen() -> "$session session is closed"
            mobile.isEmpty() -> "Missing user mobile, please re-login"
            else -> null
        }
        if (message != null) {
            showMessage(message)
            return
        }
        // The button is disabled before the launch so a second tap cannot send the same bids while
        // the first request is running.
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."
        // The total passed is the pana count times the points, e.g. 8 panas at 5 points give 40.
        lifecycleScope.launch(Dispatchers.IO) { submitBids(mobile, selectedPanas.size * points, points) }
    }

    /** (success, message) of a bid answer. */
    fun parseResponse(response: Response<*>): Pair<Boolean, String?> = parseBidResponse(response)

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown so its finish callback cannot run after the activity is
        // destroyed.
        timer?.cancel()
    }

    /** The listed panas; a row's delete goes through ActionClickListener 1 to [onDelete]. */
    class PanaAdapter(panas: List<String>, onDelete: (String) -> Unit) : PanaRowAdapter(panas, onDelete, 1)
}
