/*
 * Runs the home screen: onCreate looks up the views, wires the click listeners and the list, then
 * starts four loaders that each make a request in lifecycleScope on the IO dispatcher and switch
 * to the main thread before touching views or fields. fetchSettings, fetchContactInfo and
 * fetchGamesFromApi start themselves again after 1.5 s when an answer fails or is empty, raising
 * the attempt by one until it reaches MAX_RETRIES, so each makes at most six requests. Contact
 * data lands in supportNumber and telegramContact, which openWhatsAppSupport reads. Games replace
 * the adapter's list in open-time order. onResume refreshes the notification badge, and onDestroy
 * drops pending handler retries and stops the adapter's animators.
 */
package com.zensaren.holdem.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.EventRouter
import app.dialogs.PrefManager
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import app.listeners.GameOpenTimeComparator
import app.listeners.HomeActionClickListener
import app.listeners.HomeMenuClickListener
import app.listeners.HomeNavClickListener
import app.listeners.HomeNavigationAction
import app.listeners.HomeNoOpClickListener
import app.listeners.MultiClickListener
import com.google.android.material.navigation.NavigationView
import com.zensaren.holdem.R
import com.zensaren.holdem.network.Game
import com.zensaren.holdem.network.ResultItem
import com.zensaren.holdem.network.RetrofitClient
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home: the day's markets with their state and latest result, the notification badge, the quick
 * actions (Starline, Gali Disawar, Add Funds, Withdraw, Telegram), the drawer (EventRouter) and
 * the bottom bar (HomeNavigationAction). Each loader retries up to [MAX_RETRIES] times.
 */
class HomeActivity : BaseActivity(), PaymentSelectionListener {

    /**
     * These are set in onCreate before any loader starts. Reading one earlier, for example from a
     * callback fired before setContentView, throws UninitializedPropertyAccessException.
     */
    lateinit var prefManager: PrefManager
    lateinit var drawerLayout: DrawerLayout
    lateinit var tvNotificationBadge: TextView
    lateinit var gamesAdapter: HomeGamesAdapter
    lateinit var bubbleBar: BubbleBottomBar

    /** The link that the drawer's Share item sends (settings share_link). */
    @JvmField
    var shareLink: String = ""

    /** The Telegram support handle or link (contact telegram). */
    @JvmField
    var telegramContact: String = ""

    /** The WhatsApp support number (contact whatsapp). */
    var supportNumber: String = ""

    /** The market type whose games home lists. */
    val marketType = "Market"

    /** The latest result of each market, by GameTimeUtils.normalizeKey(game name). */
    val resultsByGame: MutableMap<String, ResultItem> = mutableMapOf()

    /**
     * Bound to the main looper, this handler holds the delayed fetchSettings retries, so onDestroy
     * can drop all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        prefManager = PrefManager(this)
        drawerLayout = findViewById(R.id.drawerLayout)
        tvNotificationBadge = findViewById(R.id.tvNotificationBadge)
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView.inflateMenu(R.menu.home_drawer_menu)
        navigationView.setNavigationItemSelectedListener(EventRouter(0, this))
        findViewById<View>(R.id.headerRegion).setOnClickListener(HomeNoOpClickListener())
        findViewById<View>(R.id.btnMenu).setOnClickListener(HomeMenuClickListener(this, 1))
        findViewById<View>(R.id.btnNotifications).setOnClickListener(HomeMenuClickListener(this, 0))
        findViewById<View>(R.id.cardStarline).setOnClickListener(HomeActionClickListener(this, 0))
        findViewById<View>(R.id.cardAddFunds).setOnClickListener(HomeActionClickListener(this, 1))
        findViewById<View>(R.id.cardTelegram).setOnClickListener(HomeActionClickListener(this, 2))
        findViewById<View>(R.id.cardGaliDisawar).setOnClickListener(HomeNavClickListener(this, 0))
        findViewById<View>(R.id.cardWithdraw).setOnClickListener(HomeNavClickListener(this, 1))

        gamesAdapter = HomeGamesAdapter(this)
        val rvGames = findViewById<RecyclerView>(R.id.rvGames)
        rvGames.layoutManager = LinearLayoutManager(this)
        rvGames.adapter = gamesAdapter

        bubbleBar = findViewById(R.id.bottomBar)
        // At runtime the cast checks only that the object is a one-argument function. The Int
        // parameter and Boolean result are not checked, which is why the unchecked warning is
        // suppressed.
        @Suppress("UNCHECKED_CAST")
        bubbleBar.onItemSelected = HomeNavigationAction(this) as (Int) -> Boolean

        // The four loaders run in parallel and don't wait on each other. The notification count is
        // left to onResume, which always runs after onCreate.
        fetchGamesFromApi(0)
        fetchResults(0)
        fetchContactInfo(0)
        fetchSettings(0)
    }

    override fun onResume() {
        super.onResume()
        bubbleBar.setSelectedItemId(R.id.bottom_home)
        // The badge is read again on every return, e.g. after the notifications were read.
        fetchNotificationCount(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so a queued settings retry
        // never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        gamesAdapter.animators.forEach { it.cancel() }
    }

    /** Back closes the drawer, or asks before leaving the app. */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        // A fresh exit dialog is built on each back press that finds the drawer closed.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_exit_confirm)
        dialog.findViewById<View>(R.id.btnExitYes).setOnClickListener(ActionClickListener(dialog, 3, this))
        dialog.findViewById<View>(R.id.btnExitNo).setOnClickListener(MultiClickListener(4, dialog))
        dialog.show()
    }

    /** The toolbar's menu button opens the drawer. */
    fun handleMenuClick() {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    fun openActivity(activityClass: Class<*>) {
        startActivity(Intent(this, activityClass))
    }

    /** Opens a WhatsApp chat with the support number. */
    fun openWhatsAppSupport() {
        val digits = supportNumber.filter { it.isDigit() }
        if (digits.isEmpty()) {
            Toast.makeText(this, R.string.home_whatsapp_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits")))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.home_whatsapp_failed, Toast.LENGTH_SHORT).show()
        }
    }

    fun fetchNotificationCount(attempt: Int) {
        // The attempt and the limit are handed to fetchNotificationCountTask, which runs on the IO
        // dispatcher.
        lifecycleScope.launch(Dispatchers.IO) { fetchNotificationCountTask(attempt, MAX_RETRIES, this@HomeActivity) }
    }

    fun fetchResults(attempt: Int) {
        lifecycleScope.launch(Dispatchers.IO) { fetchResultsTask(attempt, MAX_RETRIES, this@HomeActivity) }
    }

    /** Loads the app settings for the share link, retrying 1.5 s later while attempts remain. */
    fun fetchSettings(attempt: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getSettings(emptyMap())
                // data is null when the HTTP call fails, the body is missing, the body's success
                // flag is false, or the body carries no data. All of these cases take the retry
                // branch.
                val data = response.body()?.takeIf { response.isSuccessful && it.success }?.data
                withContext(Dispatchers.Main) {
                    if (data != null) {
                        ApplyShareLinkSetting(this@HomeActivity, data)()
                        // The drawer's Videos item opens this website.
                        getSharedPreferences("app_settings_prefs", MODE_PRIVATE).edit()
                            .putString("website", data.website ?: "").apply()
                    } else if (attempt < MAX_RETRIES) {
                        // With attempts 0 to 4 a retry is posted, so the loader makes six requests
                        // at most. Posting through the handler lets onDestroy cancel a retry that
                        // is still waiting.
                        handler.postDelayed({ FetchSettingsRetryOnNoData(this@HomeActivity, attempt)() }, 1500L)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (attempt < MAX_RETRIES) {
                        handler.postDelayed({ FetchSettingsRetryOnError(this@HomeActivity, attempt)() }, 1500L)
                    }
                }
            }
        }
    }

    /**
     * This suspends onto the main thread so a loader on the IO dispatcher can call it. A count of
     * 150 shows "99+", and 0 or a negative count hides the badge.
     */
    suspend fun showNotificationBadge(count: Int) {
        withContext(Dispatchers.Main) {
            if (count > 0) {
                tvNotificationBadge.visibility = View.VISIBLE
                tvNotificationBadge.text = if (count > 99) "99+" else count.toString()
            } else {
                tvNotificationBadge.visibility = View.GONE
            }
        }
    }

    /**
     * This adds no delay of its own. It starts the next attempt, numbered retryCount + 1, from the
     * main thread.
     */
    suspend fun retryNotificationCount(retryCount: Int) {
        withContext(Dispatchers.Main) {
            fetchNotificationCount(retryCount + 1)
        }
    }

    private fun fetchContactInfo(retryCount: Int) {
        val maxRetries = MAX_RETRIES
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getContact(emptyMap())
                // A successful answer with no data sets nothing and is not retried, so the support
                // fields stay at their last values.
                if (response.isSuccessful && response.body()?.success == true) {
                    withContext(Dispatchers.Main) {
                        response.body()?.data?.let { contact ->
                            supportNumber = contact.whatsapp ?: ""
                            telegramContact = contact.telegram ?: ""
                        }
                    }
                } else {
                    // Retry logic
                    if (retryCount < maxRetries) {
                        // The delay suspends inside lifecycleScope, so the wait and its retry are
                        // cancelled together with the scope when the activity is destroyed. The
                        // new call launches a separate coroutine, and this one ends.
                        kotlinx.coroutines.delay(1500L)
                        withContext(Dispatchers.Main) {
                            fetchContactInfo(retryCount + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchContactInfo(retryCount + 1)
                    }
                }
            }
        }
    }

    private fun fetchGamesFromApi(retryCount: Int) {
        val maxRetries = MAX_RETRIES
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getGames(mapOf("market_type" to marketType))
                if (response.isSuccessful) {
                    response.body()?.let { gamesResponse ->
                        if (gamesResponse.success && gamesResponse.data != null) {
                            withContext(Dispatchers.Main) {
                                // The sort runs on the main thread. That is the only place
                                // OPEN_TIME_ORDER and its shared SimpleDateFormat are used, so the
                                // formatter is never used by two threads at once.
                                val newGames = gamesResponse.data.games.sortedWith(OPEN_TIME_ORDER)
                                // Stop running item animations before the list is replaced
                                gamesAdapter.animators.forEach { it.cancel() }
                                gamesAdapter.animators.clear()
                                gamesAdapter.isAnimating = false
                                gamesAdapter.games.clear()
                                gamesAdapter.games.addAll(newGames)
                                // The whole list was replaced, so every row is bound again.
                                gamesAdapter.notifyDataSetChanged()
                            }
                        } else if (retryCount < maxRetries) {
                            // Retry logic
                            kotlinx.coroutines.delay(1500L)
                            withContext(Dispatchers.Main) {
                                fetchGamesFromApi(retryCount + 1)
                            }
                        }
                        // Returning here keeps the fall-through retry below from starting a second
                        // attempt once a body has been handled.
                        return@launch
                    }
                }

                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchGamesFromApi(retryCount + 1)
                    }
                }
            } catch (e: Exception) {
                // Retry logic
                if (retryCount < maxRetries) {
                    kotlinx.coroutines.delay(1500L)
                    withContext(Dispatchers.Main) {
                        fetchGamesFromApi(retryCount + 1)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Attempts are numbered from 0 and retried while below this value, so attempts 0 to 5 give
         * six requests in all.
         */
        const val MAX_RETRIES = 5

        /** Markets by open time ("09:30 AM"); times that don't parse go last. */
        @Suppress("UNCHECKED_CAST")
        private val OPEN_TIME_ORDER =
            GameOpenTimeComparator<Game>(SimpleDateFormat("hh:mm a", Locale.ENGLISH)) as Comparator<Game>
    }
}
