/*
 * Collects bids in the bids list; each holds a pana, points, session and random id, and is checked
 * on add against the kind's set, the points and the session. submitBids then sends them all. The
 * session state (isOpenAvailable, isCloseAvailable, selectedSession) is set in onCreate from the
 * extras and market times. The countdown and the Open/Close popup change it later, each change
 * followed by updateSessionPill and startCountdown. The click and suggestion listeners receive
 * this activity itself.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import app.listeners.fetchPannaBalance
import app.listeners.MultiClickListener
import app.listeners.PanaBid
import app.listeners.PannaClickListener
import app.listeners.PannaSuggestionCallback
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.pana.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Single, Double and Triple Panna bids: one screen told apart by its extras (the game_type title,
 * else gtype 3 Single, 4 Double, 5 Triple). A pana must belong to that kind's set, and the
 * suggestions come from the same set.
 */
class PannaActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    companion object {
        /** Digit order inside a pana: 0 counts as 10, so it stands after 9 (190, 550, 000). */
        private const val ORDER = "1234567890"
        /**
         * Digits are kept non-decreasing in ORDER (i ≤ j ≤ k), so each digit combination appears
         * once: 1, 2, 0 gives only 120, never 012 or 201. That yields 220 panas, which split into
         * 120 single, 90 double and 10 triple.
         */
        private val allPanas = ORDER.indices.flatMap { i ->
            (i until 10).flatMap { j -> (j until 10).map { k -> "${ORDER[i]}${ORDER[j]}${ORDER[k]}" } }
        }

        /** Single panas: three different digits (120). */
        @JvmField val spSet: Set<String> = allPanas.filter { it.toSet().size == 3 }.toSet()

        /** Double panas: two digits alike (90). */
        @JvmField val dpSet: Set<String> = allPanas.filter { it.toSet().size == 2 }.toSet()

        /** Triple panas: 111 ... 999, 000 (10). */
        @JvmField val tpSet: Set<String> = allPanas.filter { it.toSet().size == 1 }.toSet()

        /** Every valid pana. */
        @JvmField val panaSet: Set<String> = spSet + dpSet + tpSet

        /** The digit a pana stands for: the last digit of its digit sum (127 -> 0). */
        @JvmStatic fun ank(pana: String): Int = pana.sumOf { it - '0' } % 10

        /** The game type id of a pana: 3 single, 4 double, 5 triple. */
        @JvmStatic fun typeOf(pana: String): Int = when (pana.toSet().size) { 3 -> 3; 2 -> 4; else -> 5 }
    }

    @JvmField var gameName = ""
    @JvmField var gameType = ""

    /** 3 Single, 4 Double or 5 Triple Panna: picks the pana set and is sent as game_type. */
    @JvmField var panaKind = 3
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    @JvmField var forceOpenSessionOnly = false

    /** Set when the market forces the open session (Starline): the Open/Close popup stays shut. */
    @JvmField var sessionLocked = false
    @JvmField var isOpenAvailable = true
    @JvmField var isCloseAvailable = true

    /** "Open" or "Close": the session of the next bid. */
    @JvmField var selectedSession = "Open"
    @JvmField var walletBalance = 0.0
    @JvmField val bids = ArrayList<PanaBid>()
    @JvmField val suggestions = ArrayList<String>()

    lateinit var prefManager: PrefManager
    lateinit var etPana: EditText
    lateinit var etPoints: EditText
    lateinit var tvSuggestionsLabel: TextView
    lateinit var rvSuggestions: RecyclerView
    lateinit var suggestionAdapter: PanaCellAdapter
    lateinit var walletBalanceView: TextView
    lateinit var tvSession: TextView
    lateinit var tvTimer: TextView
    lateinit var tvTotal: TextView
    lateinit var btnSubmit: TextView
    lateinit var bidAdapter: BidAdapter
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panna)
        prefManager = PrefManager(this)

        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "Single Panna"
        // The title wins over gtype: "Double Panna" gives 4 whatever gtype says. Only an
        // unrecognised title reads gtype, clamped so 7 becomes 5 and 0 becomes 3, which keeps the
        // [panaKind - 3] index in addBid within the three names.
        panaKind = when {
            gameType.contains("Triple", true) -> 5
            gameType.contains("Double", true) -> 4
            gameType.contains("Single", true) -> 3
            else -> intent.getIntExtra("gtype", 3).coerceIn(3, 5)
        }
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)
        sessionLocked = forceOpenSessionOnly
        // Open is offered unless the market is close-only (ignored when the open session is
        // forced) or the open deadline has passed, while Close depends only on its own time. When
        // Open is gone and not forced, the screen starts on Close, for example when a two-time
        // market is opened after its open time.
        isOpenAvailable = !(intent.getBooleanExtra("close_session_only", false) && !forceOpenSessionOnly) &&
            !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        isCloseAvailable = !isPast(parseMarketTime(closeTime))
        selectedSession = if (isOpenAvailable || forceOpenSessionOnly) "Open" else "Close"

        findViewById<TextView>(R.id.tvTitle).text = "${gameName.uppercase()} ${gameType.uppercase()}"
        walletBalanceView = findViewById(R.id.tvWalletBalance)
        tvSession = findViewById(R.id.tvSession)
        tvTimer = findViewById(R.id.tvTimer)
        etPana = findViewById(R.id.etPana)
        tvSuggestionsLabel = findViewById(R.id.tvSuggestionsLabel)
        rvSuggestions = findViewById(R.id.rvSuggestions)
        etPoints = findViewById(R.id.etPoints)
        tvTotal = findViewById(R.id.tvTotal)
        btnSubmit = findViewById(R.id.btnSubmit)

        findViewById<View>(R.id.btnBack).setOnClickListener(PannaClickListener(this, 0))
        btnSubmit.setOnClickListener(PannaClickListener(this, 1))
        tvSession.setOnClickListener(MultiClickListener(10, this))
        findViewById<View>(R.id.btnAdd).setOnClickListener { addBid() }

        val pick = PannaSuggestionCallback(this)
        // The adapter shares the suggestions list itself, so refreshSuggestions only has to refill
        // it and notify.
        suggestionAdapter = PanaCellAdapter(suggestions, null) { pick.invoke(it) }
        rvSuggestions.layoutManager = GridLayoutManager(this, 5)
        rvSuggestions.adapter = suggestionAdapter
        // Bids are removed by their random id, so duplicates of the same pana and session are told
        // apart.
        bidAdapter = BidAdapter(bids) { id ->
            bids.removeAll { it.id == id }
            refreshBids()
        }
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidAdapter
        etPana.afterTextChange { refreshSuggestions() }

        // The pill and countdown use the session chosen above, and the two refreshes need both
        // adapters already built.
        updateSessionPill()
        startCountdown()
        refreshBids()
        refreshSuggestions()
        val mobile = prefManager.getMobile()?.trim().orEmpty()
        // The balance is fetched only when a mobile is stored.
        if (mobile.isNotEmpty()) lifecycleScope.launch(Dispatchers.IO) { fetchPannaBalance(mobile, this@PannaActivity) }
    }

    /** The panas of this screen's kind. */
    fun kindSet(): Set<String> = when (panaKind) { 4 -> dpSet; 5 -> tpSet; else -> spSet }

    /** True while [session] ("Open"/"Close") still takes bids: available and its deadline not reached. */
    fun isSessionOpen(session: String): Boolean =
        if (session.equals("Open", true)) isOpenAvailable && !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        else isCloseAvailable && !isPast(parseMarketTime(closeTime))

    /** Adds the typed pana and points as a bid of the chosen session; a pana outside the kind's set is refused. */
    fun addBid() {
        val pana = etPana.text.toString().trim()
        val points = pointsOf(etPoints)
        val kindName = arrayOf("Single", "Double", "Triple")[panaKind - 3]
        // Checks run in order, and only the first failure is shown. On the Double screen "123" is
        // refused before the points are looked at, and "12" or "abc" is in no set.
        when {
            pana !in kindSet() -> showMessage("Please enter a valid $kindName Panna")
            points <= 0 -> showMessage("Please enter valid points")
            !isSessionOpen(selectedSession) -> showMessage("$selectedSession session is closed")
            else -> {
                // The same pana may be added more than once; each bid gets its own UUID so a
                // delete removes only that one.
                bids.add(PanaBid(points, UUID.randomUUID().toString(), pana, selectedSession))
                etPana.text.clear()
                etPoints.text.clear()
                refreshBids()
            }
        }
    }

    /** Suggests the panas of the kind that start with the one or two digits typed. */
    fun refreshSuggestions() {
        val typed = etPana.text.toString().trim()
        suggestions.clear()
        // Only one or two typed digits give suggestions; empty or three-digit input clears them.
        // For example, "1" on the Single screen lists the 36 Single panas that start with 1.
        if (typed.isNotEmpty() && typed.length < 3) kindSet().filterTo(suggestions) { it.startsWith(typed) }
        val visibility = if (suggestions.isEmpty()) View.GONE else View.VISIBLE
        tvSuggestionsLabel.visibility = visibility
        rvSuggestions.visibility = visibility
        suggestionAdapter.notifyDataSetChanged()
    }

    fun refreshBids() {
        bidAdapter.notifyDataSetChanged()
        // Count and points are recomputed from the whole list after every add and delete.
        tvTotal.text = "Bids: ${bids.size}   Points: ${bids.sumOf { it.points }}"
    }

    fun updateSessionPill() {
        tvSession.text = selectedSession.uppercase()
        // The pill is dimmed only when neither session takes bids any more.
        tvSession.alpha = if (isOpenAvailable || isCloseAvailable) 1f else 0.5f
    }

    /** Counts down to the chosen session's deadline; when it passes, Open moves to Close or the screen closes. */
    fun startCountdown() {
        // The previous timer is cancelled first, so switching sessions never leaves two timers
        // running into the same callback.
        timer?.cancel()
        val end = if (selectedSession == "Open") openDeadline(forceOpenSessionOnly, openTime, closeTime) else parseMarketTime(closeTime)
        timer = startSessionTimer(tvTimer, end) {
            // When the Open deadline passes, Open is marked gone; if Close still stands, the
            // screen moves to Close and restarts the countdown on the close time. When Close
            // passes, or Open passes with Close already gone, the message is shown and the screen
            // finishes.
            if (selectedSession == "Open") isOpenAvailable = false else isCloseAvailable = false
            if (isCloseAvailable) {
                selectedSession = "Close"
                updateSessionPill()
                startCountdown()
            } else {
                showMessage("Market is now fully closed!")
                finish()
            }
        }
    }

    /** The Open/Close popup of the session pill (MultiClickListener 10): item 1 Open, item 2 Close. */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any item id other than 1 is taken as Close.
        val open = item.itemId == 1
        if (open && !isOpenAvailable) {
            showMessage("Open session is closed. Closed at $openTime")
        } else if (!open && !isCloseAvailable) {
            showMessage("Close session is closed. Closed at $closeTime")
        } else {
            selectedSession = if (open) "Open" else "Close"
            updateSessionPill()
            startCountdown()
        }
        return true
    }

    /** Places every bid (SubmitPannaBidsCoroutine runs it off the main thread); all placed closes the screen. */
    suspend fun submitBids(mobile: String, total: Double) {
        // The bids are copied first, so the count reported and the bids sent are those of this
        // moment, even if the list changes while the request runs.
        val placed = bids.toList()
        val error = placePanaBids(mobile, gameName, placed.map { panaBid(panaKind, it.points, it.session, it.pana) }, total)
        withContext(Dispatchers.Main) { showBidResult(btnSubmit, placed.size, error) }
    }

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the countdown keeps its finish callback from running after the activity is
        // destroyed.
        timer?.cancel()
    }

    /** The bids; a row's delete goes through ActionClickListener 6, which hands the bid id to [onDelete]. */
    class BidAdapter(private val bids: List<PanaBid>, @JvmField val onDelete: (String) -> Unit) :
        RecyclerView.Adapter<PanaRowHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PanaRowHolder(parent)

        override fun onBindViewHolder(holder: PanaRowHolder, position: Int) {
            val bid = bids[position]
            holder.tvPana.text = "${bid.pana}   ${bid.session}   ₹${bid.points}"
            // The listener is rebuilt on each bind with the bid at this position, so a recycled
            // row deletes the bid it now shows.
            holder.btnDelete.setOnClickListener(ActionClickListener(this, 6, bid))
        }

        override fun getItemCount() = bids.size
    }
}
