/*
 * Shows the wallet screen and keeps its balance current. onCreate styles the toolbar, replaces the
 * content container's children with the wallet actions layout, animates its six cards into view
 * and binds each card to its action object, then hides the list and empty-state views.
 * fetchBalance reads the stored mobile number and requests the balance on the IO dispatcher. It
 * then switches to the main thread and hands the result to showBalance or showError. It runs from
 * onCreate and again from every onResume, so the figure reloads whenever the screen returns.
 */
package com.zensaren.holdem.ui

import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zensaren.holdem.R
import com.zensaren.holdem.network.RetrofitClient
import app.dialogs.PrefManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.WalletAddFundsAction
import listeners.WalletBankChangeHistoryAction
import listeners.WalletBankDetailsAction
import app.listeners.WalletHistoryAction
import app.listeners.WalletWithdrawFundsAction
import listeners.WalletWithdrawHistoryAction

class WalletActivity : BaseEmptyStateActivity() {

    /**
     * Assigned at the start of onCreate, before the first fetchBalance call; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var prefManager: PrefManager

    override val screenTitle = "FUNDS"
    override val subtitle = ""

    override val navId = R.id.nav_funds
    override val bottomNavId = R.id.bottom_wallet

    private lateinit var cardAddFunds: com.google.android.material.card.MaterialCardView
    private lateinit var cardWithdrawFunds: com.google.android.material.card.MaterialCardView
    private lateinit var cardAddHistory: com.google.android.material.card.MaterialCardView
    private lateinit var cardWithdrawHistory: com.google.android.material.card.MaterialCardView
    private lateinit var cardBankDetails: com.google.android.material.card.MaterialCardView
    private lateinit var cardBankChangeHistory: com.google.android.material.card.MaterialCardView

    /**
     * Holds the six cards in display order; the index of each card sets its delay in the entrance
     * animation.
     */
    private val cardViews = mutableListOf<com.google.android.material.card.MaterialCardView>()

    // --------------------- LOAD WALLET BALANCE ---------------------

    private fun fetchBalance() {

        // With no stored mobile number the method returns silently, so no request is made and no
        // error is shown.
        val mobile = prefManager.getMobile() ?: return

        // The request runs off the main thread; every view update below switches back to
        // Dispatchers.Main first.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val response = RetrofitClient.apiService
                    .getWalletBalance(
                        mapOf("mobile" to mobile)
                    )

                withContext(Dispatchers.Main) {

                    if (response.isSuccessful) {

                        val body = response.body()

                        // A null body and a body with success false both take the else branch,
                        // which falls back to a fixed text when the server sends no message.
                        if (body?.success == true) {

                            showBalance(body.data?.balance)

                        } else {

                            showError(
                                body?.message
                                    ?: "Could not fetch wallet"
                            )
                        }

                    } else {

                        // A non-2xx HTTP response is reported using the status message from the
                        // raw response.
                        showError(
                            "Wallet fetch failed: ${response.raw().message()}"
                        )
                    }
                }

            } catch (e: Exception) {

                // Any exception from the call or from parsing ends here; the exception itself is
                // discarded and only a generic message is shown.
                withContext(Dispatchers.Main) {

                    showError(
                        "Network error while fetching wallet balance"
                    )
                }
            }
        }
    }

    // --------------------- CREATE ---------------------

    override fun onCreate(savedInstanceState: android.os.Bundle?) {

        super.onCreate(savedInstanceState)

        prefManager =
            PrefManager(this)

        val toolbarTitle =
            findViewById<TextView>(
                R.id.tvToolbarTitle
            )

        // A shader on the text paint overrides the text colour, so it is cleared before the colour
        // set below can show.
        toolbarTitle.paint.shader =
            null

        toolbarTitle.text =
            getString(
                R.string.funds_toolbar_title
            )

        toolbarTitle.setTextColor(

            getColor(
                R.color
                    .theme_toolbar_content
            )
        )

        toolbarTitle.textSize =
            17f

        toolbarTitle.setTypeface(
            null,
            android.graphics.Typeface.BOLD
        )

        // Hides the action bar's own title so only the custom toolbar TextView displays a title.
        actionBarCompat
            .setDisplayShowTitleEnabled(false)

        toolbar
            .setNavigationIcon(
                R.drawable
                    .ic_nav_back_dark
            )

        // navigationIcon can be null, so the tint is applied only when an icon is present.
        toolbar
            .navigationIcon
            ?.let {

                DrawableCompat
                    .setTint(

                        it,

                        getColor(
                            R.color
                                .home_gold
                        )
                    )
            }

        toolbar
            .setNavigationOnClickListener {

                finish()
            }

        val actionsRoot =
            contentContainer

        // If there is no content container, the card fields stay uninitialised, and no card is
        // animated or bound.
        if (actionsRoot != null) {

            actionsRoot.removeAllViews()

            // Inflating with attachToRoot false takes layout params from actionsRoot without
            // attaching; addView below then attaches the view once.
            val view =
                android.view
                    .LayoutInflater
                    .from(this)
                    .inflate(

                        R.layout
                            .view_wallet_actions,

                        actionsRoot,

                        false
                    )

            actionsRoot.addView(
                view
            )

            cardAddFunds = view.findViewById(R.id.cardAddFunds)

            cardWithdrawFunds = view.findViewById(R.id.cardWithdrawFunds)

            cardAddHistory = view.findViewById(R.id.cardAddHistory)

            cardWithdrawHistory = view.findViewById(R.id.cardWithdrawHistory)

            cardBankDetails = view.findViewById(R.id.cardBankDetails)

            cardBankChangeHistory = view.findViewById(R.id.cardBankChangeHistory)

            // Clearing first ensures the list holds exactly these six cards.
            cardViews.clear()

            cardViews.addAll(

                listOf(
                    cardAddFunds,
                    cardWithdrawFunds,
                    cardAddHistory,
                    cardWithdrawHistory,
                    cardBankDetails,
                    cardBankChangeHistory
                )
            )

            // cards start hidden and slide in after a short delay
            cardViews.forEach {

                it.alpha = 0f

                it.translationY =
                    60f
            }

            // Posted to the main looper so the animations start 100 ms after onCreate has set up
            // the views.
            android.os.Handler(
                android.os.Looper
                    .getMainLooper()
            ).postDelayed({

                // Cards animate in pairs, and each pair waits 50 ms longer. Index 0 starts at 0
                // ms, 1 at 50, 2 at 150 and 3 at 200. Index 4 starts at 300 and 5 at 350, all
                // measured from the 100 ms post.
                var rowDelay = 0L

                cardViews.forEachIndexed { index, card ->

                    card.animate()

                        .alpha(1f)

                        .translationY(0f)

                        .setStartDelay(

                            rowDelay + (
                                index * 50L
                            )
                        )

                        .setDuration(450)

                        .setInterpolator(

                            android.view
                                .animation
                                .DecelerateInterpolator()
                        )

                        .start()

                    // rowDelay grows only after each odd index, the second card of a pair, adding
                    // the extra 50 ms between pairs.
                    if (
                        index % 2 == 1
                    ) {

                        rowDelay += 50L
                    }
                }

            }, 100)

            // Each action object is invoked as a no-argument function when its card is tapped.
            setOnCardClick(

                cardAddFunds,

                WalletAddFundsAction(this)
            )

            setOnCardClick(

                cardWithdrawFunds,

                WalletWithdrawFundsAction(
                    this
                )
            )

            setOnCardClick(

                cardAddHistory,

                WalletHistoryAction(
                    this
                )
            )

            setOnCardClick(

                cardWithdrawHistory,

                WalletWithdrawHistoryAction(
                    this
                )
            )

            setOnCardClick(

                cardBankDetails,

                WalletBankDetailsAction(
                    this
                )
            )

            setOnCardClick(

                cardBankChangeHistory,

                WalletBankChangeHistoryAction(
                    this
                )
            )
        }

        // load wallet balance initially

        fetchBalance()

        // With the actions layout filling the container, the list view and the empty-state view
        // are hidden.
        contentListView
            .setVisibility(
                View.GONE
            )

        emptyStateView
            .setVisibility(
                View.GONE
            )
    }

    // --------------------- RESUME ---------------------

    override fun onResume() {

        // onResume also runs right after onCreate, so the first display of the screen sends two
        // balance requests.
        super.onResume()

        // refresh balance every time screen returns
        fetchBalance()
    }

    /** Shows the balance above the cards; a missing one shows as 0.00. */
    private fun showBalance(balance: String?) {

        // The safe calls skip the update when the container or TextView is missing. A balance of
        // "1250.50" shows as "₹1250.50".
        contentContainer
            ?.findViewById<TextView>(R.id.tvWalletBalance)
            ?.text = "₹${balance ?: "0.00"}"
    }

    /**
     * Adapts a no-argument function to a view click listener, so each action runs on every tap of
     * its card.
     */
    private fun setOnCardClick(

        view:
            com.google
                .android
                .material
                .card
                .MaterialCardView,

        action:
            () -> Unit
    ) {

        view.setOnClickListener {

            action()
        }
    }
}
