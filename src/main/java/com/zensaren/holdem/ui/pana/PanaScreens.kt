/*
 * Market times are turned into times of day, which decide whether a session is still open and
 * drive the countdown shown on screen. Input helpers build the digit buttons, read points and
 * colour the choices. panaBid turns each choice into a request map. placePanaBids checks the
 * wallet and then sends those maps on the IO dispatcher, returning only null or a message.
 * showBidResult then reports that message on the screen. The two adapters list panas as cells to
 * pick or as rows to delete, and both use the shared chosen and plain colours.
 */
package com.zensaren.holdem.ui.pana

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionClickListener
import app.listeners.GameTimeUtils
import com.zensaren.holdem.R
import com.zensaren.holdem.network.BidBatchApi
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.network.fetchWalletBalance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.util.Locale

// What the pana bid screens (Panna, Single and Double Pana Bulk, SP DP TP, Group Pana) share.

/** Background of a chosen digit, tab or pana, and of one that is not chosen. */
val PANA_CHOSEN_COLOR = 0xFFFFB300.toInt()
val PANA_PLAIN_COLOR = 0xFFE0E0E0.toInt()

/** A market time such as "10:30 AM" as a time of day; null when blank or unreadable. */
fun parseMarketTime(time: String?): LocalTime? = GameTimeUtils.parseTimeOn(time, LocalDate.now())?.toLocalTime()

/** True once [time] is reached (reaching it exactly counts as passed); a null time never passes. */
fun isPast(time: LocalTime?): Boolean = time != null && !LocalTime.now().isBefore(time)

/** The open session's deadline: open_time, or close_time when the market is forced open (Starline). */
fun openDeadline(forceOpen: Boolean, openTime: String, closeTime: String): LocalTime? =
    parseMarketTime(GameTimeUtils.firstNonBlank(forceOpen, openTime, closeTime))

/**
 * Shows the HH:MM:SS left until [end] on [view] every second and calls [onEnd] when it runs out.
 * With no time left it shows 00:00:00, starts nothing and returns null.
 */
fun startSessionTimer(view: TextView, end: LocalTime?, onEnd: () -> Unit): CountDownTimer? {
    // now is read once, so the check and the duration below agree.
    val now = LocalTime.now()
    // Times compare within one day, so an end at or before the current clock time, for example
    // 10:00 at 10:05, shows zeros.
    if (end == null || !now.isBefore(end)) {
        view.text = "00:00:00"
        return null
    }
    // Ticks every 1000 ms over the remaining span; 1 h 2 min 3 s left starts the timer at 3723000
    // ms.
    return object : CountDownTimer(Duration.between(now, end).toMillis(), 1000L) {
        override fun onTick(left: Long) {
            val s = left / 1000
            // Whole seconds are split into hours, minutes within the hour and seconds, so 3723 s
            // shows 01:02:03.
            view.text = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        }

        override fun onFinish() {
            // The display is zeroed before onEnd runs, so the caller sees a finished timer.
            view.text = "00:00:00"
            onEnd()
        }
    }.start()
}

/** Calls [block] after every change of the field's text. */
fun EditText.afterTextChange(block: () -> Unit) = addTextChangedListener(object : TextWatcher {
    // Only the final text matters, so the earlier callbacks do nothing.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = block()
})

/** The points typed in [field]; 0 when blank or not a number. */
fun pointsOf(field: EditText): Int = field.text.toString().trim().toIntOrNull() ?: 0

/** Ten buttons 0-9 in [row], each with the listener [listenerFor] gives for its digit. */
fun addDigitButtons(row: LinearLayout, listenerFor: (Int) -> View.OnClickListener): List<TextView> =
    (0..9).map { digit ->
        TextView(row.context).apply {
            text = digit.toString()
            gravity = Gravity.CENTER
            // Padding is in pixels, not dp.
            setPadding(0, 24, 0, 24)
            setOnClickListener(listenerFor(digit))
            // Width 0 with weight 1 gives each button an equal share of the row. The list index
            // equals the digit, which markDigitButtons relies on.
            row.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

/** Colours the digit buttons: chosen digits stand out. */
fun markDigitButtons(buttons: List<TextView>, chosen: Set<Int>) =
    buttons.forEachIndexed { digit, button -> button.setBackgroundColor(if (digit in chosen) PANA_CHOSEN_COLOR else PANA_PLAIN_COLOR) }

/** One bid for the server: its game type id, points, session and the pana as open_panna or close_panna. */
fun panaBid(gameType: Int, points: Int, session: String, pana: String): Map<String, Any?> = mapOf(
    "game_type" to gameType.toString(),
    "amount" to points.toDouble(),
    "session" to session.lowercase(),
    (if (session.equals("Open", ignoreCase = true)) "open_panna" else "close_panna") to pana
)

/** (success, message) of a bid answer: a failed call fails; a body without "success" counts as success. */
fun parseBidResponse(response: Response<*>): Pair<Boolean, String?> {
    // A non-2xx status fails with the HTTP reason phrase as the message.
    if (!response.isSuccessful) return Pair(false, "Failed: ${response.message()}")
    // A null body, or one that is not a map, yields success true and no message.
    val map = response.body() as? Map<*, *>
    return Pair(map?.get("success") as? Boolean ?: true, map?.get("message") as? String)
}

/**
 * Places [bids] of any bid screen as SubmitDoublePanaBids.kt does: the wallet must hold [total],
 * then one batch call for several bids or placeBid for one. Returns null when every bid went
 * through, otherwise the message to show.
 */
suspend fun placePanaBids(mobile: String, gameName: String, bids: List<Map<String, Any?>>, total: Double): String? =
    withContext(Dispatchers.IO) {
        // Everything runs on IO, and any exception becomes "Error: …", so the caller gets only
        // null or text.
        try {
            // An unknown balance counts as 0.0, so any positive total is refused.
            val balance = fetchWalletBalance(mobile) ?: 0.0
            // A total of 500.0 against a balance of 320.5 returns "Available: ₹320.50"; an equal
            // balance passes.
            if (balance < total) return@withContext "Insufficient balance. Available: ₹${String.format("%.2f", balance)}"
            // Several bids go in one batch call, which succeeds or fails as a whole, depending on
            // the reply.
            if (bids.size > 1) {
                val result = parseBidResponse(BidBatchApi.post(mobile, gameName, bids))
                return@withContext if (result.first) null else result.second ?: "Failed to place bid"
            }
            // A single bid gets mobile and game_name added. An empty list skips the loop and
            // returns null, the same as success.
            for (bid in bids) {
                val result = parseBidResponse(RetrofitClient.apiService.placeBid(bid + mapOf("mobile" to mobile, "game_name" to gameName)))
                if (!result.first) return@withContext result.second ?: "Failed to place bid"
            }
            null
        } catch (e: Exception) {
            "Error: ${e.message}"
        }
    }

/** Restores [button] and shows the outcome of placing [count] bids; when all went through the screen closes. */
fun Activity.showBidResult(button: TextView, count: Int, error: String?) {
    // The button is restored whatever the outcome; this touches views, so it must be called on the
    // main thread.
    button.isEnabled = true
    button.text = "SUBMIT"
    Toast.makeText(this, error ?: "$count bids placed successfully!", Toast.LENGTH_SHORT).show()
    // The screen stays open after an error, so the user can correct the bids and retry.
    if (error == null) finish()
}

/** Panas as cells of item_pana_cell; [chosen] ones stand out and a tap hands the pana to [onClick]. */
class PanaCellAdapter(
    private val panas: List<String>,
    private val chosen: Collection<String>? = null,
    private val onClick: ((String) -> Unit)? = null
) : RecyclerView.Adapter<PanaCellAdapter.Holder>() {
    class Holder(val cell: TextView) : RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pana_cell, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pana = panas[position]
        holder.cell.text = pana
        /**
         * The adapter keeps the given collection, not a copy, so a change to it shows once the
         * adapter is notified.
         */
        holder.cell.setBackgroundColor(if (chosen?.contains(pana) == true) PANA_CHOSEN_COLOR else PANA_PLAIN_COLOR)
        /**
         * Without onClick the listener is set to null, which also clears any listener left on a
         * recycled cell.
         */
        holder.cell.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(pana) } })
    }

    override fun getItemCount() = panas.size
}

/** One row of item_pana_row: a text and a delete button. */
class PanaRowHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pana_row, parent, false)) {
    val tvPana: TextView = itemView.findViewById(R.id.tvPana)
    val btnDelete: View = itemView.findViewById(R.id.btnDelete)
}

/**
 * Chosen panas, each row with a delete button; ActionClickListener [deleteKind] (1 Double Pana
 * Bulk, 2 Group Pana) hands the pana to [onDelete].
 */
open class PanaRowAdapter(
    private val panas: Collection<String>,
    @JvmField val onDelete: (String) -> Unit,
    private val deleteKind: Int
) : RecyclerView.Adapter<PanaRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PanaRowHolder(parent)

    override fun onBindViewHolder(holder: PanaRowHolder, position: Int) {
        // elementAt follows the collection's iteration order, walking it step by step when it is
        // not a list.
        val pana = panas.elementAt(position)
        holder.tvPana.text = pana
        // The listener receives the adapter itself; onDelete is a public field, so it can be
        // reached from there.
        holder.btnDelete.setOnClickListener(ActionClickListener(this, deleteKind, pana))
    }

    override fun getItemCount() = panas.size
}
