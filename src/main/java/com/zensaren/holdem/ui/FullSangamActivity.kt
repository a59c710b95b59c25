/*
 * Runs the Full Sangam bid screen: it reads market times and session flags from the intent, builds
 * a list of bids that each join an amount, an open panna and a close panna, and sends them all at
 * once. Adding a bid goes through MultiClickListener 1 and deleting through FullSangamBidRemover,
 * both working on the bids list that bidsAdapter also reads, and updateTotals recounts it.
 * submitBids checks the list, the session and the stored mobile on the main thread, then reads the
 * balance on the IO dispatcher and, if it covers the total, hands off to SubmitFullSangamBids. A
 * SessionCountdownTimer runs toward the open deadline.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickListener
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.GameTimeUtils
import app.listeners.MultiClickListener
import app.listeners.MultiModeClickListener
import app.listeners.SessionCountdownTimer
import com.zensaren.holdem.R
import com.zensaren.holdem.network.fetchWalletBalance
import com.zensaren.holdem.network.showWalletBalance
import com.zensaren.holdem.ui.pana.parseBidResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Full Sangam bid screen: each bid joins an open panna and a close panna, placed on the Open
 * session only. A countdown to the open time closes the screen when it runs out.
 */
class FullSangamActivity : BaseActivity() {

    /**
     * One entry of the bid list; amount is the points placed on this open/close pair.
     */
    data class FullSangamBid(val amount: Int, val openPanna: String, val closePanna: String)

    lateinit var tvGameName: TextView
    lateinit var tvTimer: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var etOpenPanna: EditText
    lateinit var etClosePanna: EditText
    lateinit var etPoints: EditText
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: TextView
    lateinit var bidsAdapter: BidsAdapter

    @JvmField val bids: MutableList<FullSangamBid> = ArrayList()
    @JvmField var walletBalance = 0.0
    @JvmField var gameName = ""
    @JvmField var gameType = ""
    /**
     * Defaults to 7 and is replaced by the "gtype" intent extra when one is given.
     */
    @JvmField var gtype = 7
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    @JvmField var closeSessionOnly = false
    @JvmField var forceOpenSessionOnly = false
    private var countDownTimer: SessionCountdownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_sangam)

        // The value read here is discarded.
        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "Full Sangam"
        gtype = intent.getIntExtra("gtype", 7)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        closeSessionOnly = intent.getBooleanExtra("close_session_only", false)
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)

        tvGameName = findViewById(R.id.tvGameName)
        tvTimer = findViewById(R.id.tvTimer)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        etOpenPanna = findViewById(R.id.etOpenPanna)
        etClosePanna = findViewById(R.id.etClosePanna)
        etPoints = findViewById(R.id.etPoints)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        tvGameName.text = "${gameName.uppercase()} ${gameType.uppercase()}"
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(ActionClickListener(6, this))
        findViewById<View>(R.id.btnAddBid).setOnClickListener(MultiClickListener(1, this))
        btnSubmit.setOnClickListener { submitBids() }

        val remover = FullSangamBidRemover(this)
        // The adapter and the remover share this activity's bids list, so a removal there changes
        // what the adapter shows.
        bidsAdapter = BidsAdapter(bids) { remover.invoke(it) }
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        updateTotals()
        startCountdown()
        refreshData()
    }

    /** The open deadline: the open time, or the close time on a forced-open market. */
    private fun openDeadline(): LocalDateTime? =
        GameTimeUtils.parseTimeOn(GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime), LocalDate.now())

    /** Full Sangam takes bids only while the Open session is open. */
    fun isSessionOpen(): Boolean {
        // A close-session-only market that is not forced open has no open session, so no Full
        // Sangam bid is taken.
        if (closeSessionOnly && !forceOpenSessionOnly) return false
        // When no deadline can be read, the session counts as open.
        val deadline = openDeadline() ?: return true
        // For a deadline of 11:30 today, 11:29:59 still counts as open and exactly 11:30:00 does
        // not.
        return LocalDateTime.now().isBefore(deadline)
    }

    private fun startCountdown() {
        countDownTimer?.cancel()
        val deadline = openDeadline()
        // For example, at 10:00 with an 11:30 deadline this gives 5,400,000 ms; a missing or past
        // deadline gives 0 or less.
        val millis = if (deadline != null) Duration.between(LocalDateTime.now(), deadline).toMillis() else 0L
        if (millis > 0) {
            countDownTimer = SessionCountdownTimer(millis, this).also { it.start() }
        } else {
            // With no time left no timer starts, so the screen shows zeros and stays open.
            tvTimer.text = "00:00:00"
        }
    }

    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        // Total points are the plain sum of the amounts in the list.
        tvTotalPoints.text = bids.sumOf { it.amount }.toString()
    }

    /** (success, message) from a bid answer: a map with "success" (missing = true) and "message". */
    fun handleBidResponse(response: Response<*>): Pair<Boolean, String?> = parseBidResponse(response)

    /** Checks the list, the session and the wallet, then sends the bids with SubmitFullSangamBids. */
    fun submitBids() {
        if (bids.isEmpty()) {
            Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show()
            return
        }
        if (!isSessionOpen()) {
            Toast.makeText(this, "Open session is closed. Cannot place Full Sangam bid.", Toast.LENGTH_SHORT).show()
            return
        }
        // The mobile is read from preferences on every submit, not cached.
        val mobile = PrefManager(this).mobile?.trim().orEmpty()
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Missing user mobile, please re-login", Toast.LENGTH_SHORT).show()
            return
        }
        // The total is taken on the main thread from the list as it is at the tap.
        val total = bids.sumOf { it.amount }
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A balance that cannot be read counts as 0.0, so the submit stops with the
                // insufficient-balance message.
                val balance = fetchWalletBalance(mobile) ?: 0.0
                if (balance < total) {
                    // The coroutine runs on the IO dispatcher, so view changes are switched back
                    // to the main thread.
                    withContext(Dispatchers.Main) {
                        btnSubmit.isEnabled = true
                        btnSubmit.text = "SUBMIT"
                        Toast.makeText(this@FullSangamActivity, "Insufficient balance. Available: ₹${String.format("%.2f", balance)}", Toast.LENGTH_LONG).show()
                    }
                    // This return only leaves the coroutine; the bids list is left as it was.
                    return@launch
                }
                SubmitFullSangamBids(mobile, this@FullSangamActivity).submit()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    btnSubmit.isEnabled = true
                    btnSubmit.text = "SUBMIT"
                    Toast.makeText(this@FullSangamActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /** Reloads the wallet balance shown on the screen. */
    fun refreshData() {
        val mobile = PrefManager(this).mobile?.trim().orEmpty()
        if (mobile.isEmpty()) return
        // lifecycleScope runs on the main dispatcher by default, so the callback can set the text
        // view directly.
        lifecycleScope.launch {
            showWalletBalance(mobile) { balance ->
                walletBalance = balance
                tvWalletBalance.text = "₹${String.format("%.2f", walletBalance)}"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown from running after the activity is gone.
        countDownTimer?.cancel()
    }

    /** One row of the bid list; its delete button hands the row position to [callback]. */
    class BidHolder(view: View, @JvmField val callback: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
        val tvSession: TextView = view.findViewById(R.id.tvSession)
        val tvBid: TextView = view.findViewById(R.id.tvBid)
        val tvPoints: TextView = view.findViewById(R.id.tvPoints)
        val btnDelete: ImageView = view.findViewById(R.id.btnDelete)
    }

    class BidsAdapter(
        private val items: List<FullSangamBid>,
        private val onRemove: (Int) -> Unit
    ) : RecyclerView.Adapter<BidHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidHolder =
            BidHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sangam_bid, parent, false), onRemove)

        override fun onBindViewHolder(holder: BidHolder, position: Int) {
            val bid = items[position]
            // Every row reads "Open", since Full Sangam bids go on the Open session only.
            holder.tvSession.text = "Open"
            holder.tvBid.text = "${bid.openPanna} - ${bid.closePanna}"
            holder.tvPoints.text = "₹${bid.amount}"
            // The listener gets the position at bind time together with the holder.
            holder.btnDelete.setOnClickListener(MultiModeClickListener(position, 0, holder))
        }

        override fun getItemCount(): Int = items.size
    }
}
