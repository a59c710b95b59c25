/*
 * Shows one day of the wallet passbook and reloads it whenever the chosen day changes. onCreate
 * binds the views and wires the back button, the previous and next day buttons, and the date
 * picker on the date label, then loads the current day once. loadPassbook reads selectedDate and
 * the stored mobile number, clears the list and shows the spinner. It then fetches the day's
 * transactions in a lifecycleScope coroutine. A result is drawn only if selectedDate still names
 * the same day, so quick day changes cannot mix rows from two days. Each transaction becomes a
 * ListEntry through entryOf and is added with addEntryRow.
 */
package com.zensaren.holdem.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.click.ActionClickListener
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import app.listeners.MultiClickListener
import app.listeners.PassbookDateSetListener
import com.zensaren.holdem.R
import com.zensaren.holdem.network.PassbookItem
import com.zensaren.holdem.network.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** The wallet movements of one day, with previous/next day and a date picker. */
class PassbookActivity : BaseActivity() {

    /** The day shown; the day buttons and the picker change it, then call loadPassbook(). */
    @JvmField
    val selectedDate: Calendar = Calendar.getInstance()

    lateinit var tvDate: TextView
    lateinit var listContainer: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var tvEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passbook)
        tvDate = findViewById(R.id.tvDate)
        listContainer = findViewById(R.id.listContainer)
        progressBar = findViewById(R.id.progressBar)
        tvEmpty = findViewById(R.id.tvEmpty)
        // Back only closes this screen; nothing else is saved or kept.
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnPrevDay).setOnClickListener(MultiClickListener(11, this))
        findViewById<View>(R.id.btnNextDay).setOnClickListener(ActionClickListener(12, this))
        tvDate.setOnClickListener {
            // The picker opens on selectedDate. Calendar.MONTH is zero-based, which matches the
            // month argument that DatePickerDialog expects.
            DatePickerDialog(
                this, PassbookDateSetListener(this),
                selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // selectedDate starts as Calendar.getInstance(), so the first load is for the current day.
        loadPassbook()
    }

    /** Shows the selected day and lists its transactions from the server. */
    fun loadPassbook() {
        // Locale.ENGLISH keeps the month name and the digits in English whatever the device
        // language is.
        tvDate.text = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(selectedDate.time)
        // The server form of the day; the same string is computed again after the call to spot a
        // stale result.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate.time)
        // When no number is stored, the request still goes out with an empty mobile value.
        val mobile = PrefManager(this).mobile ?: ""
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        // Rows are cleared before the call, so the previous day's rows never sit under the new
        // date while it loads.
        listContainer.removeAllViews()
        lifecycleScope.launch {
            val items = try {
                val response = RetrofitClient.apiService.getPassbook(mapOf("mobile" to mobile, "date" to date))
                val body = response.body()
                // Yields the list only when both the HTTP status and the body's success flag are
                // good. A missing data or transactions field gives an empty list, which shows "No
                // transactions". Any other outcome gives null, which shows the load error.
                if (response.isSuccessful && body?.success == true) body.data?.transactions.orEmpty() else null
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a destroyed screen stops the coroutine instead
                // of counting it as a failed load.
                throw e
            } catch (e: Exception) {
                null
            }
            // A later day change may have started another load; only the one for the day shown applies.
            if (date != SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedDate.time)) return@launch
            // Reached only by the current load, so a stale result never hides the spinner of a
            // newer load.
            progressBar.visibility = View.GONE
            items?.forEach { listContainer.addEntryRow(entryOf(it)) }
            tvEmpty.text = if (items == null) "Could not load the passbook" else "No transactions on this day"
            // The text is set on every path but shown only for null or empty. For example, three
            // items give three rows and a hidden message.
            tvEmpty.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun entryOf(item: PassbookItem): ListEntry {
        // The type is matched without case, so "CREDIT" also counts. Any other value gets the
        // minus sign and the second colour.
        val credit = item.type.equals("credit", ignoreCase = true)
        val sign = if (credit) "+" else "-"
        // Example: a credit of amount 250 with balance 900 gives "+₹250" and "Balance: ₹900". A
        // null balance gives a null body, which addEntryRow hides. A missing amount on a debit
        // gives "-₹0".
        return ListEntry(
            item.title ?: "Transaction",
            item.balance?.let { "Balance: \u20B9$it" },
            item.time,
            "$sign\u20B9${item.amount ?: "0"}",
            if (credit) 0xFF16A34A.toInt() else 0xFFDC2626.toInt()
        )
    }
}
