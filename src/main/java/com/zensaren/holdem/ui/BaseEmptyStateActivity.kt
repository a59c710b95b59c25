/*
 * Gives subclasses a common frame. onCreate inflates activity_base_empty_state and fills the
 * toolbar from the abstract title and subtitle. It hooks up the action icon and the bottom bar,
 * and uses emptyTitleRes to decide whether the loading view shows. A subclass either adds its own
 * views to contentContainer or hands a list to showItems, which binds RowsAdapter and switches
 * between the list and the empty state. showError only ends the loading. Bottom-bar taps go to
 * NavItemSelectedAction. onNavItemSelected maps an item id to a screen or, for chat, looks up the
 * support number.
 */
package com.zensaren.holdem.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickListener
import app.listeners.NavItemSelectedAction
import app.listeners.BaseActivity
import com.zensaren.holdem.R
import com.zensaren.holdem.network.BankChangeItem
import com.zensaren.holdem.network.RetrofitClient
import com.zensaren.holdem.network.WalletHistoryItem
import helpers.AppHelpers
import kotlinx.coroutines.launch

/**
 * The shared screen of the wallet and account pages: a toolbar with the title, the subtitle and
 * the notifications bell; a list with its empty state and loading view; a container for a
 * screen's own views; and the bottom bar.
 */
abstract class BaseEmptyStateActivity : BaseActivity() {

    /** The title shown in the toolbar. */
    abstract val screenTitle: String

    /** The line under the title; hidden when blank. */
    abstract val subtitle: String

    /** The drawer item that this screen stands for. */
    abstract val navId: Int

    /** The bottom bar item shown as selected. */
    abstract val bottomNavId: Int

    /** The empty state's title; a screen that lists items names one (0: the screen has no list). */
    open val emptyTitleRes: Int
        get() = 0

    /**
     * The empty state's second line; 0 keeps the layout's own text.
     */
    open val emptySubtitleRes: Int
        get() = 0

    /** The icon of the toolbar action, which opens the notifications; null keeps the bell. */
    open val optionalResId: Int?
        get() = null

    /** Where a screen puts its own views. */
    @JvmField
    var contentContainer: ViewGroup? = null

    /**
     * Assigned in onCreate; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var contentListView: RecyclerView
    lateinit var emptyStateView: View
    lateinit var loadingView: View
    lateinit var bottomBar: BubbleBottomBar

    /**
     * The !! holds only after setSupportActionBar has run in onCreate.
     */
    val actionBarCompat: ActionBar
        get() = supportActionBar!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses call super.onCreate first, so every view found below exists when they read
        // contentContainer, as AddFundsActivity does.
        setContentView(R.layout.activity_base_empty_state)

        toolbar = findViewById(R.id.baseToolbar)
        setSupportActionBar(toolbar)
        // The title is the toolbar's own text view.
        actionBarCompat.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.ic_nav_back_dark)
        // The back arrow closes this screen rather than navigating up a hierarchy.
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvToolbarTitle).text = screenTitle
        val subtitleView = findViewById<TextView>(R.id.tvToolbarSubtitle)
        subtitleView.text = subtitle
        // A subtitle of only spaces counts as blank and hides the line.
        subtitleView.visibility = if (subtitle.isBlank()) View.GONE else View.VISIBLE
        val actionView = findViewById<ImageView>(R.id.ivToolbarAction)
        // A subclass may swap the icon, but the click always goes to the same ActionClickListener
        // with 4.
        actionView.setImageResource(optionalResId ?: R.drawable.ic_toolbar_bell)
        actionView.setOnClickListener(ActionClickListener(4, this))

        contentContainer = findViewById(R.id.contentContainer)
        contentListView = findViewById(R.id.contentList)
        // A vertical list; its adapter is set later, by showItems.
        contentListView.layoutManager = LinearLayoutManager(this)
        emptyStateView = findViewById(R.id.emptyStateView)
        loadingView = findViewById(R.id.loadingView)
        // A value of 0 means no resource, so the layout's default text stays, for the title and
        // the subtitle below alike.
        if (emptyTitleRes != 0) {
            findViewById<TextView>(R.id.tvEmptyTitle).setText(emptyTitleRes)
        }
        if (emptySubtitleRes != 0) {
            findViewById<TextView>(R.id.tvEmptySubtitle).setText(emptySubtitleRes)
        }
        // A screen with an empty state lists items: it loads until showItems or showError.
        loadingView.visibility = if (emptyTitleRes != 0) View.VISIBLE else View.GONE

        bottomBar = findViewById(R.id.bottomBar)
        bottomBar.setSelectedItemId(bottomNavId)
        val onItemSelected = NavItemSelectedAction(this)
        // The action's result is cast, so it must return a Boolean or the cast throws.
        bottomBar.onItemSelected = { onItemSelected.invoke(it) as Boolean }
    }

    /** Opens the screen of a bottom bar item; the chat item opens the WhatsApp support chat. */
    fun onNavItemSelected(itemId: Int) {
        // Unknown ids return without doing anything, and the chat item opens support instead of a
        // screen.
        val target: Class<*> = when (itemId) {
            R.id.bottom_home -> HomeActivity::class.java
            R.id.bottom_wallet -> WalletActivity::class.java
            R.id.bottom_passbook -> PassbookActivity::class.java
            R.id.bottom_winning -> WinningActivity::class.java
            R.id.bottom_chat -> {
                openWhatsAppSupport()
                return
            }
            else -> return
        }
        // Tapping the current screen's item does nothing. AddFundsActivity also marks
        // bottom_wallet, but its class differs, so the same tap there opens WalletActivity.
        if (target == javaClass) return
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
        // closes the screens above it, instead of stacking a new copy.
        startActivity(Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    private fun openWhatsAppSupport() {
        lifecycleScope.launch {
            // A failed call counts as no number. An HTTP error also gives null, because body() is
            // null then.
            val number = try {
                RetrofitClient.apiService.getContact(emptyMap()).body()?.data?.whatsapp
            } catch (e: Exception) {
                null
            }
            // Only digits stay, as on the deposit screen. A null number, or one without digits,
            // ends with a message.
            val digits = number.orEmpty().filter { it.isDigit() }
            if (digits.isEmpty()) {
                showMessage("Support chat is not available right now")
                return@launch
            }
            try {
                // This runs after the network call. If the screen is destroyed first,
                // lifecycleScope cancels the coroutine and nothing starts.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits")))
            } catch (e: ActivityNotFoundException) {
                showMessage("WhatsApp is not installed")
            }
        }
    }

    /** Shows the loaded items, or the empty state when there are none. */
    fun showItems(items: List<*>) {
        // The loading view is hidden first, whether or not there are items.
        loadingView.visibility = View.GONE
        // A new adapter on every call replaces the whole list instead of updating rows.
        contentListView.adapter = RowsAdapter(items)
        // Exactly one of the list and the empty state shows, e.g. zero items shows only the empty
        // state.
        contentListView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        emptyStateView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Ends the loading and tells the user what went wrong. */
    fun showError(message: String) {
        // The list and the empty state stay as they were; only the loading view goes away.
        loadingView.visibility = View.GONE
        AppHelpers.toast(this, message)
    }

    fun showMessage(message: String) {
        AppHelpers.toast(this, message)
    }

    /** One row per item: a wallet movement shows its kind, date and status, and its amount; a bank change its account, date and IFSC. */
    private class RowsAdapter(private val items: List<*>) : RecyclerView.Adapter<RowsAdapter.Holder>() {

        /**
         * The three text views are looked up once per row view and reused as rows scroll.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tvRowTitle)
            val detail: TextView = view.findViewById(R.id.tvRowDetail)
            val amount: TextView = view.findViewById(R.id.tvRowAmount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_row, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // Branches on the item's runtime type, so one adapter serves wallet history, bank
            // changes and any other list.
            if (item is WalletHistoryItem) {
                // The first letter is raised, e.g. mode "deposit" shows "Deposit"; a null mode
                // shows an empty title.
                holder.title.text = item.mode.orEmpty().replaceFirstChar { it.uppercase() }
                // Null parts drop out of the join, e.g. an item with no date and status "pending"
                // shows just "pending".
                holder.detail.text = listOfNotNull(item.date, item.status).joinToString("  •  ")
                // The amount text is shown as the server sent it, and a missing amount shows ₹0.
                holder.amount.text = "₹${item.amount ?: "0"}"
            } else if (item is BankChangeItem) {
                // Null parts become empty strings, e.g. bank "X" with no number shows "X A/C ".
                holder.title.text = "${item.bankName.orEmpty()} A/C ${item.accountNumber.orEmpty()}"
                holder.detail.text = listOfNotNull(item.accountHolder, item.date).joinToString("  •  ")
                // The IFSC takes the amount column in this row.
                holder.amount.text = item.ifsc.orEmpty()
            } else {
                // Other types fall back to toString, and the two other columns are cleared so a
                // recycled row keeps no old text.
                holder.title.text = item.toString()
                holder.detail.text = ""
                holder.amount.text = ""
            }
        }
    }
}
