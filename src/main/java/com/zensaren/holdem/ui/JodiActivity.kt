/*
 * Reads the market, its times and the force flag from the intent, shows today's date and starts a
 * countdown to the end of the Open session. The add button goes through an ActionClickListener and
 * submit through a MultiClickListener, each built with a code and this activity; JodiBidTask
 * appends an added jodi to bids and refreshes the list. Rows are removed by bid id through
 * removeBid. parseGameTime, also used by JodiBulkActivity, turns the market times into LocalTime,
 * and a time that does not parse leaves betting open.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickListener
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.JodiBid
import app.listeners.GameTimeUtils
import app.listeners.JodiCountdownTimer
import app.listeners.MultiClickListener
import com.zensaren.holdem.R
import com.zensaren.holdem.network.showWalletBalance
import common.WindowInsetsHelper
import helpers.AppHelpers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import app.listeners.ActionClickListener as BidActionClickListener

/**
 * Jodi bid screen: one jodi 00-99 with its points at a time goes into the list, and submit places
 * the list on the market's Open session. A countdown runs to the end of that session.
 */
class JodiActivity : BaseActivity() {

    lateinit var btnBack: ImageView
    lateinit var tvGameName: TextView
    lateinit var tvDate: TextView
    lateinit var tvTimer: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var jodiInput: EditText
    lateinit var pointsInput: EditText
    lateinit var btnAdd: TextView
    lateinit var rvBids: RecyclerView
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: TextView
    lateinit var prefManager: PrefManager
    lateinit var bidAdapter: BidAdapter

    /** The bids added so far, in the order they were added. */
    @JvmField
    val bids = ArrayList<JodiBid>()

    var gameName = ""
    /** The server's game type: 2 for Jodi, 10 for a Gali Disawar Jodi. */
    var gameType = 2
    var openTime = ""
    var closeTime = ""
    var forceOpenSessionOnly = false
    /**
     * Kept only so onDestroy can cancel it; null when no countdown was started.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jodi)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeLabel = intent.getStringExtra("game_type") ?: "Jodi"
        gameType = intent.getIntExtra("gtype", 2)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenSessionOnly = intent.getBooleanExtra("force_open_session_only", false)

        btnBack = findViewById(R.id.btnBack)
        tvGameName = findViewById(R.id.tvGameName)
        tvDate = findViewById(R.id.tvDate)
        tvTimer = findViewById(R.id.tvTimer)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        jodiInput = findViewById(R.id.etJodi)
        pointsInput = findViewById(R.id.etPoints)
        btnAdd = findViewById(R.id.btnAdd)
        rvBids = findViewById(R.id.rvBids)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        // trim drops the trailing space when the type label is an empty string.
        tvGameName.text = "${gameName.uppercase(Locale.getDefault())} ${typeLabel.uppercase(Locale.getDefault())}".trim()
        // Formatted once at creation with the device locale, so the month name follows the device
        // and the date does not roll over while the screen stays open.
        tvDate.text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
        WindowInsetsHelper.apply(this)

        // Removal goes by bid id rather than position, so a row cannot remove the wrong bid after
        // the list has shifted.
        bidAdapter = BidAdapter(bids) { id -> removeBid(id) }
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidAdapter

        btnBack.setOnClickListener { finish() }
        btnAdd.setOnClickListener(ActionClickListener(7, this))
        btnSubmit.setOnClickListener(MultiClickListener(5, this))

        updateTotals()
        loadWalletBalance()
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    fun showMessage(message: String) {
        AppHelpers.toast(this, message)
    }

    /** Bids close when the open session ends (the close time when the open session is forced). */
    private fun openSessionEnd(): LocalTime? =
        parseGameTime(GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime))

    /**
     * True while the open session still takes bids. Otherwise it says so and returns false. A time
     * that does not parse leaves the session open.
     */
    fun validateSession(): Boolean {
        val end = openSessionEnd()
        // Only the time of day is compared, with no date: with an end of 11:30, a check at
        // 11:30:00 or later refuses.
        if (end != null && !LocalTime.now().isBefore(end)) {
            showMessage("Open session closed! Jodi betting is no longer available.")
            return false
        }
        return true
    }

    private fun startCountdown() {
        val end = openSessionEnd()
        val now = LocalTime.now()
        // Starts at 0 and is shared with JodiCountdownTimer, so the timer receives the holder, not
        // a copy of the value.
        val millisLeft = Ref.LongRef()
        if (end != null && now.isBefore(end)) {
            // Whole seconds only: with 1 h 0 min 2.7 s left, millisLeft is 3,602,000.
            millisLeft.element = Duration.between(now, end).seconds * 1000
        }
        when {
            // With less than a second left, the seconds truncate to 0 and the branch below runs
            // instead of a timer.
            millisLeft.element > 0 -> countDownTimer = JodiCountdownTimer(millisLeft, this).start()
            // The open session is already over: finish as the countdown would have.
            end != null -> JodiCountdownTimer(millisLeft, this).onFinish()
            else -> tvTimer.text = "00:00:00"
        }
    }

    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        tvTotalPoints.text = bids.sumOf { it.points }.toString()
    }

    private fun removeBid(id: String) {
        // An id not in the list is ignored, so a second delete on the same row does nothing.
        val index = bids.indexOfFirst { it.id == id }
        if (index >= 0) {
            bids.removeAt(index)
            // Notifies only the removed row, so the other rows keep their views.
            bidAdapter.notifyItemRemoved(index)
            updateTotals()
        }
    }

    /** Maps a bid response to (succeeded, message), as the other bid screens do. */
    fun parseBidResponse(response: Response<*>): Pair<Boolean, String?> = com.zensaren.holdem.ui.pana.parseBidResponse(response)

    private fun loadWalletBalance() {
        val mobile = prefManager.mobile?.trim().orEmpty()
        if (mobile.isEmpty()) return
        lifecycleScope.launch {
            showWalletBalance(mobile) { balance ->
                tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
            }
        }
    }

    /** The list of added bids; the delete button of a row hands its bid's id to [onDelete]. */
    class BidAdapter(
        private val items: List<JodiBid>,
        @JvmField val onDelete: (String) -> Unit
    ) : RecyclerView.Adapter<BidAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvJodi: TextView = view.findViewById(R.id.tvBidJodi)
            val tvPoints: TextView = view.findViewById(R.id.tvBidPoints)
            val btnDelete: View = view.findViewById(R.id.btnDeleteBid)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_jodi_bid, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bid = items[position]
            holder.tvJodi.text = bid.digit
            holder.tvPoints.text = bid.points.toString()
            holder.btnDelete.setOnClickListener(BidActionClickListener(this, 5, bid))
        }
    }
}

/** A market time such as "09:30 AM" or "21:30", tried against GameTimeUtils' formats; null if none fits. */
internal fun parseGameTime(time: String?): LocalTime? {
    // A null time gives null; text is trimmed and upper-cased with the English locale, so "9:30
    // pm" is tried as "9:30 PM".
    val text = time?.trim()?.uppercase(Locale.ENGLISH) ?: return null
    // The first formatter that parses wins; a failed format throws, is swallowed, and the next one
    // is tried.
    for (formatter in GameTimeUtils.formatters) {
        try {
            return LocalTime.parse(text, formatter)
        } catch (e: Exception) {
        }
    }
    return null
}

