/*
 * Keeps typed jodis in jodiList, one instance shared with JodiAdapter, whose chip taps go to
 * JodiRemoveAction. Text watchers sit on both the jodi and the points fields, and the add button
 * goes through a MultiClickListener built with a code and this activity. Totals are recomputed
 * from the list and from the points field as it reads right now. submitBids checks the list, the
 * points, the open-session end, and the stored mobile number, in that order. It then sends one map
 * per jodi through placePanaBids and closes the screen on success.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.GameTimeUtils
import app.listeners.JodiBulkInputWatcher
import app.listeners.JodiInputWatcher
import app.listeners.JodiRemoveAction
import app.listeners.MultiActionClickListener
import app.listeners.MultiClickListener
import com.zensaren.holdem.R
import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.pana.placePanaBids
import common.WindowInsetsHelper
import helpers.AppHelpers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.util.Date
import java.util.Locale

/**
 * Jodi Bulk bid screen: each two-character jodi typed is added to the list, a tap on one removes
 * it, and one points value applies to every jodi. Submit places one Open-session bid per jodi.
 */
class JodiBulkActivity : BaseActivity() {

    lateinit var btnBack: ImageView
    lateinit var tvGameName: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var etJodi: EditText
    lateinit var etPoints: EditText
    lateinit var btnAddJodi: TextView
    lateinit var rvJodis: RecyclerView
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: TextView
    lateinit var prefManager: PrefManager
    lateinit var jodiAdapter: JodiAdapter

    /** The jodis added so far, in the order they were added. */
    @JvmField
    val jodiList = ArrayList<String>()

    var gameName = ""
    /** The server's game type: 2 for Jodi, 10 for a Gali Disawar Jodi. */
    var gameType = 2
    var openTime = ""
    var closeTime = ""
    var forceOpenSessionOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jodi_bulk)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeLabel = intent.getStringExtra("game_type") ?: "Jodi Bulk"
        gameType = intent.getIntExtra("gtype", 2)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)

        btnBack = findViewById(R.id.btnBack)
        tvGameName = findViewById(R.id.tvGameName)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        etJodi = findViewById(R.id.etJodi)
        etPoints = findViewById(R.id.etPoints)
        btnAddJodi = findViewById(R.id.btnAddJodi)
        rvJodis = findViewById(R.id.rvJodis)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        tvGameName.text = "${gameName.uppercase(Locale.getDefault())} ${typeLabel.uppercase(Locale.getDefault())}".trim()
        findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
        WindowInsetsHelper.apply(this)

        jodiAdapter = JodiAdapter(jodiList, JodiRemoveAction(this))
        rvJodis.layoutManager = GridLayoutManager(this, 5)
        rvJodis.adapter = jodiAdapter

        btnBack.setOnClickListener { finish() }
        btnAddJodi.setOnClickListener(MultiClickListener(6, this))
        etJodi.addTextChangedListener(JodiInputWatcher(this))
        etPoints.addTextChangedListener(JodiBulkInputWatcher(this))
        btnSubmit.setOnClickListener { submitBids() }

        updateTotals()
        loadWalletBalance()
    }

    /** Adds a two-digit jodi ("07") to the list and clears the field for the next one. */
    fun addJodi(jodi: String) {
        // Exactly two characters that parse as an Int: "7" and "ab" are refused, with a toast.
        if (jodi.length != 2 || jodi.toIntOrNull() == null) {
            AppHelpers.toast(this, "Please enter valid Jodi (00-99)")
            return
        }
        jodiList.add(jodi)
        // The jodi was appended, so only the last row is inserted.
        jodiAdapter.notifyItemInserted(jodiList.size - 1)
        etJodi.text.clear()
        updateTotals()
    }

    /**
     * Read fresh from the field on every call; empty or non-numeric text counts as 0.
     */
    private fun points(): Int = etPoints.text.toString().trim().toIntOrNull() ?: 0

    /** Bids = the jodis listed; total = bids x points (empty or unparsable points count as 0). */
    fun updateTotals() {
        tvTotalBids.text = jodiList.size.toString()
        // Example: 3 jodis at 10 points show 3 and 30.
        tvTotalPoints.text = (jodiList.size * points()).toString()
    }

    private fun submitBids() {
        val points = points()
        // Each failed check shows a toast and returns before the button is touched.
        if (jodiList.isEmpty()) {
            AppHelpers.toast(this, "Please add at least one jodi")
            return
        }
        if (points <= 0) {
            AppHelpers.toast(this, "Please enter valid points")
            return
        }
        val end = parseGameTime(GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime))
        // Same rule as JodiActivity.validateSession: at or after the end time, betting is refused;
        // a time that does not parse leaves it open.
        if (end != null && !LocalTime.now().isBefore(end)) {
            AppHelpers.toast(this, "Open session closed! Jodi betting is no longer available.")
            return
        }
        val mobile = prefManager.mobile?.trim().orEmpty()
        if (mobile.isEmpty()) {
            AppHelpers.toast(this, "Missing user mobile, please re-login")
            return
        }
        // A copy, so the bids and the total stay fixed even if the list changes while the request
        // runs.
        val jodis = ArrayList(jodiList)
        val total = jodis.size * points
        // The button is disabled while the request runs, so a second tap cannot send the same bids
        // again, and it is restored whatever the outcome.
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."
        val bids = jodis.map {
            // Every jodi goes to the open session under open_digit, with the same points as amount
            // and the game type as a string.
            mapOf("game_type" to gameType.toString(), "amount" to points, "session" to "open", "open_digit" to it)
        }
        lifecycleScope.launch {
            // A null error means the bids were placed; any other value is the message to show.
            val error = placePanaBids(mobile, gameName, bids, total.toDouble())
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            if (error == null) {
                AppHelpers.toast(this@JodiBulkActivity, "Bids placed successfully!")
                finish()
            } else {
                // On failure the screen stays open with the list unchanged, so it can be submitted
                // again.
                AppHelpers.toast(this@JodiBulkActivity, error)
            }
        }
    }

    private fun loadWalletBalance() {
        val mobile = prefManager.mobile?.trim().orEmpty()
        if (mobile.isEmpty()) return
        lifecycleScope.launch {
            showWalletBalance(mobile) { balance ->
                tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
            }
        }
    }

    /** The added jodis; tapping one hands it to [onJodiClick] (JodiRemoveAction removes it). */
    class JodiAdapter(
        private val jodis: List<String>,
        @JvmField val onJodiClick: (String) -> Unit
    ) : RecyclerView.Adapter<JodiAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvJodi: TextView = view.findViewById(R.id.tvJodiNumber)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_jodi_bulk_chip, parent, false))

        override fun getItemCount(): Int = jodis.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val jodi = jodis[position]
            holder.tvJodi.text = jodi
            holder.itemView.setOnClickListener(MultiActionClickListener(this, 3, jodi))
        }
    }
}
