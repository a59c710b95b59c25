/*
 * Provides a plain row model, ListEntry, and the addEntryRow extension that inflates one row per
 * entry. PassbookActivity uses both as well. SimpleListActivity is a base screen whose subclasses
 * give only a title, an empty text and fetchEntries. onCreate binds the views and calls
 * loadEntries. loadEntries runs the fetch in lifecycleScope, then shows the rows, the empty text
 * or the error text.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.listeners.BaseActivity
import com.zensaren.holdem.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** One row of a plain list: a title, a body, a meta line (date, kind) and a value on the right. */
data class ListEntry(
    val title: String,
    val body: String? = null,
    val meta: String? = null,
    val value: String? = null,
    val valueColor: Int? = null
)

/** Adds [entry] to this container as an item_list_entry row; blank parts are hidden. */
fun ViewGroup.addEntryRow(entry: ListEntry): View {
    /**
     * Inflating with attachToRoot false takes the layout params from this container, and the
     * addView below attaches the row exactly once.
     */
    val row = LayoutInflater.from(context).inflate(R.layout.item_list_entry, this, false)
    fun show(id: Int, text: String?) {
        val view = row.findViewById<TextView>(id)
        // Each row is freshly inflated, so a hidden part never needs to be made visible again.
        // GONE also removes the space it would take.
        if (text.isNullOrBlank()) view.visibility = View.GONE else view.text = text
    }
    show(R.id.tvEntryTitle, entry.title)
    show(R.id.tvEntryBody, entry.body)
    show(R.id.tvEntryMeta, entry.meta)
    show(R.id.tvEntryValue, entry.value)
    /**
     * Without a colour the value keeps the colour set in the layout.
     */
    entry.valueColor?.let { row.findViewById<TextView>(R.id.tvEntryValue).setTextColor(it) }
    addView(row)
    return row
}

/**
 * A screen that shows one list fetched from the server (notifications, notice board, game rates):
 * a back button, a title, a spinner while loading and a message when the list is empty or failed.
 */
abstract class SimpleListActivity : BaseActivity() {

    lateinit var listContainer: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var tvEmpty: TextView

    abstract val screenTitle: String
    abstract val emptyText: String

    /** The entries from the server, or null when it could not be reached or refused. */
    protected abstract suspend fun fetchEntries(): List<ListEntry>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        listContainer = findViewById(R.id.listContainer)
        progressBar = findViewById(R.id.progressBar)
        tvEmpty = findViewById(R.id.tvEmpty)
        findViewById<TextView>(R.id.tvTitle).text = screenTitle
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        loadEntries()
    }

    /**
     * loadEntries can be called again to reload. The old rows stay under the spinner until the new
     * result arrives and replaces them.
     */
    fun loadEntries() {
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        lifecycleScope.launch {
            val entries = try {
                fetchEntries()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a destroyed screen ends the coroutine instead
                // of showing the error text.
                throw e
            } catch (e: Exception) {
                null
            }
            progressBar.visibility = View.GONE
            listContainer.removeAllViews()
            entries?.forEach { listContainer.addEntryRow(it) }
            tvEmpty.text = if (entries == null) "Could not load. Please try again." else emptyText
            // Example: null shows "Could not load. Please try again.", an empty list shows
            // emptyText, and any entries hide the message.
            tvEmpty.visibility = if (entries.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }
}
