/*
 * Reads the market, its times and its session flags from the launching intent, then starts on the
 * Open session if it still takes bids and on Close otherwise. A tap on the digit grid fills the
 * digit field of whichever session is current when the tap happens. The Close add button runs
 * addCloseBid. The open add, the session pill and submit go through listener objects built with
 * this activity and a code. The bids list is one instance shared with BidsAdapter, so every change
 * to it must be followed by an adapter notify and updateTotals. walletBalance is filled later,
 * when refreshBalance's request answers.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.GameTimeUtils
import app.listeners.HalfSangamClickListener
import app.listeners.MultiClickListener
import app.listeners.PanaToggleClickListener
import app.util.TextHelper
import com.zensaren.holdem.R
import com.zensaren.holdem.network.showWalletBalance
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Half Sangam bid screen. In the Open session a bid joins an open digit with a close panna; in the
 * Close session a close digit with an open panna. Bids are listed, then submitted together.
 */
class HalfSangamActivity : BaseActivity() {

    /** One bid: [digit] is the digit of [session], [panna] the panna of the other session. */
    data class HalfSangamBid(
        @JvmField val amount: Int,
        @JvmField val session: String,
        @JvmField val digit: String,
        @JvmField val panna: String
    )

    lateinit var tvGameName: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var tvSessionPill: TextView
    lateinit var openSection: View
    lateinit var closeSection: View
    lateinit var etOpenDigit: EditText
    lateinit var etClosePanna: EditText
    lateinit var etOpenPoints: EditText
    lateinit var etCloseDigit: EditText
    lateinit var etOpenPanna: EditText
    lateinit var etClosePoints: EditText
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: TextView
    lateinit var bidsAdapter: BidsAdapter

    /**
     * The same instance is handed to BidsAdapter, so it must be changed in place; a new list
     * assigned here would not reach the adapter.
     */
    @JvmField val bids: MutableList<HalfSangamBid> = ArrayList()
    /**
     * Stays 0.0 until refreshBalance's callback runs, and for good when no mobile number is
     * stored.
     */
    @JvmField var walletBalance = 0.0

    /** "Open" or "Close": the session whose digit the next bid takes. */
    @JvmField var session = "Open"
    @JvmField var gameName = ""
    @JvmField var gameType = ""
    @JvmField var gtype = 6
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    /**
     * Read together with forceOpenSessionOnly in isSessionOpen: on its own it shuts the Open
     * session, and forceOpenSessionOnly overrides it.
     */
    @JvmField var closeSessionOnly = false
    @JvmField var forceOpenSessionOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_half_sangam)

        intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getStringExtra("game_type") ?: "Half Sangam"
        gtype = intent.getIntExtra("gtype", 6)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        closeSessionOnly = intent.getBooleanExtra("close_session_only", false)
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)

        tvGameName = findViewById(R.id.tvGameName)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        openSection = findViewById(R.id.openSection)
        closeSection = findViewById(R.id.closeSection)
        etOpenDigit = findViewById(R.id.etOpenDigit)
        etClosePanna = findViewById(R.id.etClosePanna)
        etOpenPoints = findViewById(R.id.etOpenPoints)
        etCloseDigit = findViewById(R.id.etCloseDigit)
        etOpenPanna = findViewById(R.id.etOpenPanna)
        etClosePoints = findViewById(R.id.etClosePoints)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        tvGameName.text = "${gameName.uppercase()} ${gameType.uppercase()}"
        // When Open has passed, the screen starts on Close even if Close has passed too; the Close
        // add then answers "Close session is closed".
        session = if (isSessionOpen("Open")) "Open" else "Close"

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.sessionPillContainer).setOnClickListener(HalfSangamClickListener(this, 0))
        findViewById<View>(R.id.btnAddOpen).setOnClickListener(MultiClickListener(3, this))
        findViewById<View>(R.id.btnAddClose).setOnClickListener { addCloseBid() }
        btnSubmit.setOnClickListener(HalfSangamClickListener(this, 1))

        val rvDigits = findViewById<RecyclerView>(R.id.rvDigits)
        rvDigits.layoutManager = GridLayoutManager(this, 5)
        // The lambda reads session at tap time, so after the session changes, later taps fill the
        // other session's digit field.
        rvDigits.adapter = DigitAdapter { digit ->
            (if (session == "Open") etOpenDigit else etCloseDigit).setText(digit.toString())
        }
        val remover = HalfSangamBidRemover(this)
        // Rows hand over their adapter position at click time; the remover gets that position, not
        // a bid.
        bidsAdapter = BidsAdapter(bids) { remover.invoke(it) }
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        // The pill must be set before first display, because it also hides the inputs of the other
        // session; the balance arrives later.
        updateSessionPill()
        updateTotals()
        refreshBalance()
    }

    /** True while [session] still takes bids: its deadline has not passed and the market allows it. */
    fun isSessionOpen(session: String): Boolean {
        // Example: closeSessionOnly true and forceOpenSessionOnly false shut Open at any hour;
        // with both true, the answer rests on the deadline alone.
        return if (session == "Open") {
            // The deadline string is picked by GameTimeUtils.firstNonBlank from the force flag and
            // both times.
            !(closeSessionOnly && !forceOpenSessionOnly) &&
                !passed(GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime))
        } else {
            // When forceOpenSessionOnly is set, Close never takes bids, whatever the time.
            !forceOpenSessionOnly && !passed(closeTime)
        }
    }

    private fun passed(time: String): Boolean {
        // The time is placed on today's date; a time that does not parse gives null and counts as
        // not passed, leaving the session open.
        val deadline = GameTimeUtils.parseTimeOn(time, LocalDate.now()) ?: return false
        // The deadline moment itself counts as passed: with a deadline of 13:00, a check at
        // 13:00:00 returns true.
        return !LocalDateTime.now().isBefore(deadline)
    }

    /** Shows the chosen session on the pill and the inputs of that session's bid. */
    fun updateSessionPill() {
        tvSessionPill.text = if (session == "Open") "OPEN" else "CLOSE"
        // Exactly one of the two input sections is visible at a time.
        openSection.visibility = if (session == "Open") View.VISIBLE else View.GONE
        closeSection.visibility = if (session == "Open") View.GONE else View.VISIBLE
    }

    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        // Points are summed as Int over every listed bid, both sessions together.
        tvTotalPoints.text = bids.sumOf { it.amount }.toString()
    }

    /** Adds a Close bid: close digit with open panna, checked in the order of the Open add. */
    fun addCloseBid() {
        val digit = TextHelper.textOf(etCloseDigit)
        val panna = TextHelper.textOf(etOpenPanna)
        val points = TextHelper.textOf(etClosePoints)
        // The first failing check picks the message; the toast below always shows, "Bid added!"
        // included.
        val message = when {
            digit.isEmpty() -> "Please enter close digit"
            // Exactly one character that parses as an Int, so "a" and "-" are rejected.
            digit.length != 1 || digit.toIntOrNull() == null -> "Digit must be 0-9"
            panna.isEmpty() -> "Please enter open panna"
            // Only the length is checked here: exactly three characters.
            panna.length != 3 -> "Panna must be 3 digits"
            points.isEmpty() -> "Please enter points"
            (points.toIntOrNull() ?: 0) < 1 -> "Please enter valid points"
            // The time is checked last, so input mistakes are reported even after the session has
            // closed.
            !isSessionOpen("Close") -> "Close session is closed"
            else -> {
                // toInt cannot throw here, since the check above already parsed the same text.
                bids.add(HalfSangamBid(points.toInt(), "Close", digit, panna))
                // Rebinds every row, not just the new one.
                bidsAdapter.notifyDataSetChanged()
                updateTotals()
                // Fields are cleared only after a bid is added; on any error they keep the text
                // for correction.
                etCloseDigit.text.clear()
                etOpenPanna.text.clear()
                etClosePoints.text.clear()
                "Bid added!"
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Loads the wallet balance that submit checks the total against. */
    fun refreshBalance() {
        val mobile = PrefManager(this).mobile?.trim().orEmpty()
        // Without a stored mobile number, no request is made and the balance stays as it is.
        if (mobile.isEmpty()) return
        // lifecycleScope cancels the request when the activity is destroyed, so the callback does
        // not touch views after that.
        lifecycleScope.launch {
            showWalletBalance(mobile) { balance ->
                walletBalance = balance
                // String.format uses the default locale, so the decimal mark follows the device.
                tvWalletBalance.text = "₹${String.format("%.2f", walletBalance)}"
            }
        }
    }

    /** The digit picker 0-9; a tap hands the digit to [onDigitClick]. */
    class DigitAdapter(@JvmField val onDigitClick: (Int) -> Unit) : RecyclerView.Adapter<DigitAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvDigit: TextView = view.findViewById(R.id.tvDigit)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sangam_digit, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The position is the digit itself, since the grid holds exactly ten cells.
            holder.tvDigit.text = position.toString()
            holder.itemView.setOnClickListener(PanaToggleClickListener(position, 1, this))
        }

        override fun getItemCount(): Int = 10
    }

    /** The bid list; a row's delete button hands its position to [onRemove]. */
    class BidsAdapter(
        private val items: List<HalfSangamBid>,
        private val onRemove: (Int) -> Unit
    ) : RecyclerView.Adapter<BidsAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvSession: TextView = view.findViewById(R.id.tvSession)
            val tvBid: TextView = view.findViewById(R.id.tvBid)
            val tvPoints: TextView = view.findViewById(R.id.tvPoints)
            val btnDelete: ImageView = view.findViewById(R.id.btnDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sangam_bid, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bid = items[position]
            holder.tvSession.text = bid.session
            // The open-session value always comes first: an Open bid of digit 4 with panna 123
            // shows "4 - 123", a Close bid of the same values shows "123 - 4".
            holder.tvBid.text = if (bid.session == "Open") "${bid.digit} - ${bid.panna}" else "${bid.panna} - ${bid.digit}"
            holder.tvPoints.text = "₹${bid.amount}"
            // The position is read at click time, so it stays right after rows above have been
            // removed.
            holder.btnDelete.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size
    }
}
