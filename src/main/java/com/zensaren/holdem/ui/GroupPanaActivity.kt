/*
 * Runs the Group Pana bid screen: a grid shows the panas of the chosen tab from PannaActivity's
 * sets, a tap toggles a pana in selectedPanas, and a second list shows the selection with a delete
 * per row. Both adapters read the same selectedPanas set, and every change goes through
 * updateSelectionSummary, which refreshes the count, the list and the total. Session flags come
 * from the intent as on the other bid screens, and updateSessionUi restarts the countdown whenever
 * the session changes. Tabs, buttons, the session pill and submit are wired to GroupPana click
 * listeners by index, and placeBids builds and sends the bids.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.GroupPanaActionClickListener
import app.listeners.GroupPanaSelectClickListener
import app.listeners.GroupPanaTabClickListener
import app.listeners.GroupPanaTextWatcher
import com.zensaren.holdem.R
import com.zensaren.holdem.ui.pana.*
import java.time.LocalTime

/**
 * Group Pana: a tab of single (3), double (4) or triple (5) panas; the panas tapped, or all of a
 * tab, each get one bid of the same points (PlaceGroupPanaBids places them).
 */
class GroupPanaActivity : BaseActivity() {

    @JvmField var gameName = ""
    @JvmField var gameType = ""
    @JvmField var openTime = ""
    @JvmField var closeTime = ""

    /** close_session_only: the open session is over, so the Open/Close popup stays shut. */
    @JvmField var closeSessionOnly = false
    @JvmField var forceOpenSessionOnly = false
    @JvmField var isOpenAvailable = true
    @JvmField var isCloseAvailable = true

    /** "open" or "close" (lower case, as the listeners compare it). */
    @JvmField var selectedSession = "open"

    /** 3 single, 4 double or 5 triple panas shown in the grid. */
    @JvmField var selectedTab = 3
    @JvmField val allPanas = ArrayList<String>()
    @JvmField val selectedPanas = LinkedHashSet<String>()

    lateinit var panaGridAdapter: PanaCellAdapter
    lateinit var panaAdapter: PanaAdapter
    lateinit var prefManager: PrefManager
    lateinit var etPoints: EditText
    lateinit var tabs: List<TextView>
    lateinit var tvSummary: TextView
    lateinit var tvTotal: TextView
    lateinit var tvSession: TextView
    lateinit var tvTimer: TextView
    lateinit var btnSubmit: TextView
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_pana)
        prefManager = PrefManager(this)

        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "Group Pana"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)
        // close_session_only is ignored on a market that is forced open.
        closeSessionOnly = intent.getBooleanExtra("close_session_only", false) && !forceOpenSessionOnly
        isOpenAvailable = !closeSessionOnly && !isPast(openDeadline(forceOpenSessionOnly, openTime, closeTime))
        isCloseAvailable = !isPast(parseMarketTime(closeTime))
        // A forced-open market stays on "open" even after its open deadline has passed.
        selectedSession = if (isOpenAvailable || forceOpenSessionOnly) "open" else "close"

        findViewById<TextView>(R.id.tvTitle).text = "${gameName.uppercase()} ${gameType.uppercase()}"
        etPoints = findViewById(R.id.etPoints)
        tvSummary = findViewById(R.id.tvSummary)
        tvTotal = findViewById(R.id.tvTotal)
        tvSession = findViewById(R.id.tvSession)
        tvTimer = findViewById(R.id.tvTimer)
        btnSubmit = findViewById(R.id.btnSubmit)
        tabs = listOf<TextView>(findViewById(R.id.tabSp), findViewById(R.id.tabDp), findViewById(R.id.tabTp))

        panaGridAdapter = PanaCellAdapter(allPanas, selectedPanas) { pana ->
            if (!selectedPanas.remove(pana)) selectedPanas.add(pana)
            panaGridAdapter.notifyDataSetChanged()
            updateSelectionSummary()
        }
        val rvGrid = findViewById<RecyclerView>(R.id.rvPanaGrid)
        rvGrid.layoutManager = GridLayoutManager(this, 5)
        rvGrid.adapter = panaGridAdapter
        panaAdapter = PanaAdapter(selectedPanas) { pana ->
            selectedPanas.remove(pana)
            // The grid is refreshed too so the removed pana's cell loses its mark;
            // updateSelectionSummary refreshes the list.
            panaGridAdapter.notifyDataSetChanged()
            updateSelectionSummary()
        }
        val rvSelected = findViewById<RecyclerView>(R.id.rvSelected)
        rvSelected.layoutManager = LinearLayoutManager(this)
        rvSelected.adapter = panaAdapter

        findViewById<View>(R.id.btnBack).setOnClickListener(GroupPanaTabClickListener(this, 0))
        tabs[0].setOnClickListener(GroupPanaSelectClickListener(this, 0))
        tabs[1].setOnClickListener(GroupPanaTabClickListener(this, 1))
        tabs[2].setOnClickListener(GroupPanaActionClickListener(this, 1))
        findViewById<View>(R.id.btnSelectAll).setOnClickListener(GroupPanaSelectClickListener(this, 1))
        findViewById<View>(R.id.btnClear).setOnClickListener(GroupPanaTabClickListener(this, 2))
        tvSession.setOnClickListener(GroupPanaActionClickListener(this, 0))
        btnSubmit.setOnClickListener(GroupPanaActionClickListener(this, 2))
        etPoints.addTextChangedListener(GroupPanaTextWatcher(this))

        updateTabs()
        refreshPanas()
        updateSelectionSummary()
        updateSessionUi()
    }

    /**
     * Tab i stands for type i + 3, so tabs 0, 1 and 2 are types 3, 4 and 5.
     */
    fun updateTabs() = tabs.forEachIndexed { i, tab -> tab.setBackgroundColor(if (i + 3 == selectedTab) PANA_CHOSEN_COLOR else PANA_PLAIN_COLOR) }

    /** Shows the panas of the chosen tab; the selection stays. */
    fun refreshPanas() {
        // Only the grid is replaced; panas picked on another tab stay selected and are still bid
        // on.
        allPanas.clear()
        allPanas.addAll(
            when (selectedTab) {
                4 -> PannaActivity.dpSet
                5 -> PannaActivity.tpSet
                else -> PannaActivity.spSet
            }
        )
        panaGridAdapter.notifyDataSetChanged()
    }

    fun updateSelectionSummary() {
        tvSummary.text = "${selectedPanas.size} panas selected"
        panaAdapter.notifyDataSetChanged()
        updateTotals()
    }

    fun updateTotals() {
        // For example, 3 selected panas at 20 points each show "Total: 60".
        tvTotal.text = "Total: ${selectedPanas.size * pointsOf(etPoints)}"
    }

    /** A market time as a time of day; null when blank or unreadable. */
    fun parseTime(time: String): LocalTime? = parseMarketTime(time)

    /** Shows the chosen session and counts down to its deadline; when it passes, open moves to close or the screen closes. */
    fun updateSessionUi() {
        tvSession.text = selectedSession.uppercase()
        tvSession.alpha = if (isOpenAvailable || isCloseAvailable) 1f else 0.5f
        // The old timer is cancelled first, so only one countdown can fire its finish callback.
        timer?.cancel()
        val end = if (selectedSession == "open") openDeadline(forceOpenSessionOnly, openTime, closeTime) else parseMarketTime(closeTime)
        timer = startSessionTimer(tvTimer, end) {
            // Trace: the open deadline passes, open is marked unavailable, close is still
            // available, so the session switches to close and counts to the close time; when that
            // passes too, the screen finishes.
            if (selectedSession == "open") isOpenAvailable = false else isCloseAvailable = false
            if (isCloseAvailable) {
                selectedSession = "close"
                updateSessionUi()
            } else {
                Toast.makeText(this, "Market is now fully closed!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /** Places one bid of [points] per selected pana, each with its own type (PlaceGroupPanaBids runs it on the main thread). */
    suspend fun placeBids(points: Int, mobile: String) {
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."
        // Each pana gets the type typeOf gives it, so a selection mixed across tabs sends each bid
        // with its own type.
        val bids = selectedPanas.map { panaBid(PannaActivity.typeOf(it), points, selectedSession, it) }
        // The total sent is the bid count times the points as a Double, e.g. 5 panas at 10 points
        // give 50.0.
        showBidResult(btnSubmit, bids.size, placePanaBids(mobile, gameName, bids, bids.size * points.toDouble()))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown from running after the activity is gone.
        timer?.cancel()
    }

    /** The selected panas; a row's delete goes through ActionClickListener 2 to [onDelete]. */
    class PanaAdapter(panas: Collection<String>, onDelete: (String) -> Unit) : PanaRowAdapter(panas, onDelete, 2)
}
