/*
 * Shows a menu of game-type cards for one game, whose id, name, times and mode flags arrive as
 * Intent extras in onCreate. The Starline and Gali Disawar flags hide cards and section labels,
 * and Gali Disawar also relabels the two single-digit cards. When only the close session is open,
 * some cards are dimmed to alpha 0.4; isTypeClosed reports the same rule by type name, and the
 * flags and times are copied into the extras of whichever game activity a card opens. Cards start
 * hidden and offset, and startEntryAnimations, posted 100 ms after onCreate, staggers them into
 * place. The wallet balance is fetched on the IO dispatcher and written to the toolbar on Main in
 * onCreate and again in every onResume.
 */
package com.zensaren.holdem.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.android.material.card.MaterialCardView
import com.zensaren.holdem.R
import com.zensaren.holdem.network.RetrofitClient
import app.listeners.BaseActivity
import app.listeners.GamePlayMenuClickListener
import app.listeners.GamePlayOptionClickListener
import app.listeners.GamePlayRefreshTask
import app.listeners.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class GamePlayActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var walletBalance: TextView
    private lateinit var notificationContainer: View
    /**
     * Assigned in onCreate before NotificationHelper.attach(this) runs; reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var notificationBadge: TextView

    private lateinit var singleDigitCard: MaterialCardView
    private lateinit var singleDigitBulkCard: MaterialCardView
    private lateinit var jodiCard: MaterialCardView
    private lateinit var jodiBulkCard: MaterialCardView
    private lateinit var singlePannaCard: MaterialCardView
    private lateinit var singlePannaBulkCard: MaterialCardView
    private lateinit var doublePannaCard: MaterialCardView
    private lateinit var doublePannaBulkCard: MaterialCardView
    private lateinit var triplePannaCard: MaterialCardView
    private lateinit var spdptpCard: MaterialCardView
    private lateinit var spMotorCard: MaterialCardView
    private lateinit var dpMotorCard: MaterialCardView
    private lateinit var halfSangamCard: MaterialCardView
    private lateinit var fullSangamCard: MaterialCardView
    private lateinit var groupJodiCard: MaterialCardView
    private lateinit var groupPanaCard: MaterialCardView

    private var gameId: Int = 0
    private var gameName: String = ""
    private var openTime: String = ""
    private var closeTime: String = ""
    /**
     * Taken from the "close_session_only" extra but forced to false in Starline mode; it drives
     * the dimming in onCreate and isTypeClosed, and is forwarded to every launched game activity.
     */
    @JvmField var closeSessionOnly: Boolean = false
    private var isStarline: Boolean = false
    @JvmField var isGaliDisawar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is resolved by name at runtime; getIdentifier returns 0 when no such layout
        // exists, and setContentView(0) then throws Resources.NotFoundException.
        setContentView(resources.getIdentifier("activity_game_play", "layout", packageName))

        gameId = intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Game"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        closeSessionOnly = intent.getBooleanExtra("close_session_only", false)
        isStarline = intent.getBooleanExtra("is_starline", false)
        isGaliDisawar = intent.getBooleanExtra("is_gali_disawar", false)

        // Because of this override, a Starline screen never dims cards and isTypeClosed always
        // returns false for it.
        if (isStarline) {
            closeSessionOnly = false
        }

        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.tvToolbarTitle)
        walletBalance = findViewById(R.id.tvWalletBalance)
        notificationContainer = findViewById(R.id.notificationContainer)
        notificationBadge = findViewById(R.id.tvNotificationBadge)

        notificationContainer.setOnClickListener {
            startActivity(android.content.Intent(this, NotificationsActivity::class.java))
        }
        NotificationHelper.attach(this)

        val tvGameName = findViewById<TextView>(resources.getIdentifier("tvGameName", "id", packageName))
        val tvGameTime = findViewById<TextView>(resources.getIdentifier("tvGameTime", "id", packageName))
        val gameTypesContainer = findViewById<LinearLayout>(resources.getIdentifier("gameTypesContainer", "id", packageName))

        singleDigitCard = findViewById(resources.getIdentifier("btnSingleDigit", "id", packageName))
        singleDigitBulkCard = findViewById(resources.getIdentifier("btnSingleDigitBulk", "id", packageName))
        jodiCard = findViewById(resources.getIdentifier("btnJodi", "id", packageName))
        jodiBulkCard = findViewById(resources.getIdentifier("btnJodiBulk", "id", packageName))
        singlePannaCard = findViewById(resources.getIdentifier("btnSinglePanna", "id", packageName))
        singlePannaBulkCard = findViewById(resources.getIdentifier("btnSinglePannaBulk", "id", packageName))
        doublePannaCard = findViewById(resources.getIdentifier("btnDoublePanna", "id", packageName))
        doublePannaBulkCard = findViewById(resources.getIdentifier("btnDoublePannaBulk", "id", packageName))
        triplePannaCard = findViewById(resources.getIdentifier("btnTriplePanna", "id", packageName))
        spdptpCard = findViewById(resources.getIdentifier("btnSPDPTP", "id", packageName))
        spMotorCard = findViewById(resources.getIdentifier("btnSPMotor", "id", packageName))
        dpMotorCard = findViewById(resources.getIdentifier("btnDPMotor", "id", packageName))
        halfSangamCard = findViewById(resources.getIdentifier("btnHalfSangam", "id", packageName))
        fullSangamCard = findViewById(resources.getIdentifier("btnFullSangam", "id", packageName))
        groupJodiCard = findViewById(resources.getIdentifier("btnGroupJodi", "id", packageName))
        groupPanaCard = findViewById(resources.getIdentifier("btnGroupPana", "id", packageName))

        if (isStarline) {
            // Starline has no Jodi, Sangam or Group Jodi games
            jodiCard.visibility = android.view.View.GONE
            jodiBulkCard.visibility = android.view.View.GONE
            halfSangamCard.visibility = android.view.View.GONE
            fullSangamCard.visibility = android.view.View.GONE
            groupJodiCard.visibility = android.view.View.GONE

            findViewById<View>(R.id.labelJodiGames)?.visibility = android.view.View.GONE
            findViewById<View>(R.id.labelSangamGames)?.visibility = android.view.View.GONE
        }

        // The Starline and Gali Disawar blocks are independent, so if both flags are set, the
        // hidden set is the union of the two lists.
        if (isGaliDisawar) {
            // For Gali Disawar, show only Single Digit (changed to Left/Right Digit) and Jodi
            singlePannaCard.visibility = android.view.View.GONE
            singlePannaBulkCard.visibility = android.view.View.GONE
            doublePannaCard.visibility = android.view.View.GONE
            doublePannaBulkCard.visibility = android.view.View.GONE
            triplePannaCard.visibility = android.view.View.GONE
            spdptpCard.visibility = android.view.View.GONE
            spMotorCard.visibility = android.view.View.GONE
            dpMotorCard.visibility = android.view.View.GONE
            halfSangamCard.visibility = android.view.View.GONE
            fullSangamCard.visibility = android.view.View.GONE
            groupJodiCard.visibility = android.view.View.GONE
            groupPanaCard.visibility = android.view.View.GONE

            findViewById<View>(R.id.labelPanaGames)?.visibility = android.view.View.GONE
            findViewById<View>(R.id.labelMotorGames)?.visibility = android.view.View.GONE
            findViewById<View>(R.id.labelSangamGames)?.visibility = android.view.View.GONE
            findViewById<View>(R.id.labelGroupGames)?.visibility = android.view.View.GONE

            // Change labels for Gali Disawar
            setCardLabels(singleDigitCard, "Left Digit", "Open result digit")
            // setCardLabels finds the text views by fixed child positions, so these labels only
            // change if the card layout matches that shape.
            setCardLabels(singleDigitBulkCard, "Right Digit", "Close result digit")
        }

        // Initialize animation states
        getVisibleLabels().forEach { label ->
            label.alpha = 0f
            label.translationX = -24f
        }
        // Start pose: invisible, 64 px below, 82% scale and tilted -2 degrees;
        // startEntryAnimations replaces it with its own start pose just before each card moves.
        getVisibleCards().forEach { card ->
            card.alpha = 0f
            card.translationY = 64f
            card.scaleX = 0.82f
            card.scaleY = 0.82f
            card.rotation = -2f
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbarTitle.text = gameName.uppercase(Locale.getDefault())

        // The number is sent as the "gtype" extra and is shared across types, e.g. Jodi and Jodi
        // Bulk both send 2.
        singleDigitCard.setOnClickListener(GamePlayOptionClickListener(this, 0))
        // In Gali Disawar mode this card is labelled "Right Digit" and opens SingleDigitActivity
        // with gtype 9 and forceCloseSessionOnly true; otherwise it opens SingleDigitBulkActivity
        // with gtype 1.
        singleDigitBulkCard.setOnClickListener { if (isGaliDisawar) startSingleDigitActivity("Right Digit", 9, false, true) else startGameActivity("Single Digit Bulk", 1, SingleDigitBulkActivity::class.java) }
        jodiCard.setOnClickListener(GamePlayMenuClickListener(this, 3))
        jodiBulkCard.setOnClickListener(GamePlayOptionClickListener(this, 3))
        // Opens PannaActivity with gtype 3 in every mode except Gali Disawar without Starline,
        // where a tap does nothing.
        singlePannaCard.setOnClickListener { 
            if (isStarline) startGameActivity("Single Panna", 3, PannaActivity::class.java)
            else if (!isGaliDisawar) startGameActivity("Single Panna", 3, PannaActivity::class.java)
        }
        // Gali Disawar hides this card; in Starline mode it opens like the other pana cards.
        singlePannaBulkCard.setOnClickListener(GamePlayMenuClickListener(this, 4))
        doublePannaCard.setOnClickListener { 
            if (isStarline) startGameActivity("Double Panna", 4, PannaActivity::class.java)
            else if (!isGaliDisawar) startGameActivity("Double Panna", 4, PannaActivity::class.java)
        }
        // The bulk, motor and full sangam cards use inline guards: full sangam opens only when
        // neither mode flag is set, and the other two open whenever Gali Disawar is off.
        doublePannaBulkCard.setOnClickListener { if (!isGaliDisawar) startGameActivity("Double Panna Bulk", 4, DoublePanaBulkActivity::class.java) }
        triplePannaCard.setOnClickListener(GamePlayMenuClickListener(this, 5))
        spdptpCard.setOnClickListener(GamePlayOptionClickListener(this, 5))
        spMotorCard.setOnClickListener { if (!isGaliDisawar) startGameActivity("SP MOTOR", 3, MotorActivity::class.java) }
        dpMotorCard.setOnClickListener(GamePlayMenuClickListener(this, 1))
        halfSangamCard.setOnClickListener(GamePlayOptionClickListener(this, 1))
        fullSangamCard.setOnClickListener { if (!isStarline && !isGaliDisawar) startGameActivity("Full Sangam", 7, FullSangamActivity::class.java) }
        groupJodiCard.setOnClickListener(GamePlayMenuClickListener(this, 2))
        groupPanaCard.setOnClickListener(GamePlayOptionClickListener(this, 2))
        
        // This must run after the alpha 0 setup above: startEntryAnimations reads each card's
        // current alpha as its resting value. For example, a Jodi card left at 0.4 here settles at
        // 0.4, while a card still at 0 settles at 1. In Gali Disawar mode, Left Digit is dimmed
        // while Right Digit and both Jodi cards are set to full alpha; otherwise the four types
        // that isTypeClosed lists are dimmed.
        if (closeSessionOnly) {
            if (isGaliDisawar) {
                singleDigitCard.alpha = 0.4f
                singleDigitBulkCard.alpha = 1.0f
                jodiCard.alpha = 1.0f
                jodiBulkCard.alpha = 1.0f
            } else {
                jodiCard.alpha = 0.4f
                jodiBulkCard.alpha = 0.4f
                fullSangamCard.alpha = 0.4f
                groupJodiCard.alpha = 0.4f
            }
        }

        // On first launch onResume follows onCreate, so the balance fetch and the refresh task
        // each start twice before the screen settles.
        fetchWalletBalance()
        CoroutineScope(Dispatchers.IO).launch(block = GamePlayRefreshTask(this, null))

        // The 100 ms delay is posted to the main looper, so the entry animations start after
        // onCreate returns.
        Handler(Looper.getMainLooper()).postDelayed({
            startEntryAnimations()
        }, 100)
    }


    override fun onResume() {
        super.onResume()
        fetchWalletBalance()
        CoroutineScope(Dispatchers.IO).launch(block = GamePlayRefreshTask(this, null))
    }

    /**
     * The order of this list sets each label's stagger index in startEntryAnimations.
     */
    private fun getVisibleLabels(): List<View> {
        return listOf<View>(
            findViewById(R.id.labelDigitGames),
            findViewById(R.id.labelJodiGames),
            findViewById(R.id.labelPanaGames),
            findViewById(R.id.labelMotorGames),
            findViewById(R.id.labelSangamGames),
            findViewById(R.id.labelGroupGames)
        ).filter { it.visibility == android.view.View.VISIBLE }
    }

    /**
     * The order of this list sets each card's stagger index, so the entrance runs from Single
     * Digit down to Group Pana.
     */
    private fun getVisibleCards(): List<MaterialCardView> {
        return listOf(
            singleDigitCard, singleDigitBulkCard, jodiCard, jodiBulkCard,
            singlePannaCard, singlePannaBulkCard, doublePannaCard, doublePannaBulkCard,
            triplePannaCard, spdptpCard, spMotorCard, dpMotorCard,
            halfSangamCard, fullSangamCard, groupJodiCard, groupPanaCard
        ).filter { it.visibility == android.view.View.VISIBLE }
    }

    private fun startEntryAnimations() {
        // Label i starts fading in at i × 70 ms; with all six visible, the last starts at 350 ms
        // and ends at 530 ms.
        getVisibleLabels().forEachIndexed { index, label ->
            Handler(Looper.getMainLooper()).postDelayed({
                label.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(180)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }, (index * 70L))
        }

        // Card i starts at 120 + 150 × i ms; with all sixteen visible, the last card starts at
        // 2370 ms and settles about 680 ms later.
        getVisibleCards().forEachIndexed { index, card ->
            // A card dimmed for a close-only session (alpha 0.4 set in onCreate) stays dimmed.
            val restAlpha = if (card.alpha > 0f) card.alpha else 1f
            Handler(Looper.getMainLooper()).postDelayed({
                card.alpha = 0f
                card.translationY = 86f
                card.scaleX = 0.76f
                card.scaleY = 0.76f
                card.rotation = -3.5f

                // The first stage overshoots to 106% scale and a 1.8-degree tilt over 420 ms. Its
                // end action settles the card to 100% and 0 degrees over 260 ms and starts the
                // glowing icon animation.
                card.animate()
                    .alpha(restAlpha)
                    .translationY(0f)
                    .scaleX(1.06f)
                    .scaleY(1.06f)
                    .rotation(1.8f)
                    .setDuration(420)
                    .setInterpolator(OvershootInterpolator(2.0f))
                    .withEndAction {
                        card.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .rotation(0f)
                            .setDuration(260)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                        
                        playIconAnimation(card, glow = true)
                    }
                    .start()
            }, (120 + index * 150L))
        }
    }

    /**
     * The press takes 70 ms, shrinking the card to 94% and lifting it 4 px. The release takes 220
     * ms, passing through 105% back to 100% and dropping back, so the whole effect lasts 290 ms.
     */
    fun animateCardPress(card: View) {
        val press = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.94f).setDuration(70)
        val pressY = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.94f).setDuration(70)
        val pressTilt = ObjectAnimator.ofFloat(card, "translationY", 0f, -4f).setDuration(70)
        val release = ObjectAnimator.ofFloat(card, "scaleX", 0.94f, 1.05f, 1f).setDuration(220)
        val releaseY = ObjectAnimator.ofFloat(card, "scaleY", 0.94f, 1.05f, 1f).setDuration(220)
        val returnY = ObjectAnimator.ofFloat(card, "translationY", -4f, 0f).setDuration(220)

        release.interpolator = OvershootInterpolator(2.2f)
        releaseY.interpolator = OvershootInterpolator(2.2f)
        returnY.interpolator = DecelerateInterpolator()

        val pressSet = AnimatorSet().apply {
            playTogether(press, pressY, pressTilt)
        }
        val releaseSet = AnimatorSet().apply {
            playTogether(release, releaseY, returnY)
        }
        AnimatorSet().apply {
            playSequentially(pressSet, releaseSet)
        }.start()
        // The icon pop is skipped for other view types, because playIconAnimation needs a
        // MaterialCardView.
        if (card is MaterialCardView) {
            playIconAnimation(card, glow = false)
        }
    }

    fun playIconAnimation(card: MaterialCardView, glow: Boolean) {
        // Expects the card's first child to be a ViewGroup whose first child is the icon; for any
        // other shape it returns without animating.
        val inner = (card.getChildAt(0) as? ViewGroup)?.getChildAt(0) ?: return
        // Stops a glow or pop still running on the icon, so a press during the entrance replaces
        // it instead of overlapping.
        inner.clearAnimation()
        val animRes = if (glow) R.anim.game_type_icon_glow else R.anim.game_type_icon_pop
        val anim = AnimationUtils.loadAnimation(this, animRes)
        if (glow) {
            // repeatCount 1 makes the glow play twice; the pop plays once.
            anim.repeatCount = 1
        }
        inner.startAnimation(anim)
    }
    private fun fetchWalletBalance() {
        val prefs = getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE)
        // With no stored "user_mobile" no request is made; a stored empty string is still sent
        // after trimming.
        val mobile = prefs.getString("user_mobile", null)?.trim() ?: return

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body?.success == true) {
                        val balanceStr = (body.data?.balance?.replace(",", "")?.trim() ?: "").ifEmpty { "0" }
                        val formatted = try {
                            String.format(Locale.US, "₹%,.2f", balanceStr.toDouble())
                        } catch (e: Exception) {
                            "₹$balanceStr"
                        }
                        
                        // The view is updated on the Main dispatcher. Failed requests, non-success
                        // responses and success flags other than true leave the previous text in
                        // place.
                        withContext(Dispatchers.Main) {
                            walletBalance.text = formatted
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore error
            }
        }
    }

    /**
     * Unlike startGameActivity, this always targets SingleDigitActivity and always sends both
     * force flags, false by default, and it adds no Starline-specific flag.
     */
    fun startSingleDigitActivity(
        gameType: String,
        gType: Int,
        forceOpenSessionOnly: Boolean = false,
        forceCloseSessionOnly: Boolean = false
    ) {
        val intent = Intent(this, SingleDigitActivity::class.java).apply {
            putExtra("game_id", gameId)
            putExtra("game_name", gameName)
            putExtra("game_type", gameType)
            putExtra("gtype", gType)
            putExtra("open_time", openTime)
            putExtra("close_time", closeTime)
            putExtra("close_session_only", closeSessionOnly)
            putExtra("force_open_session_only", forceOpenSessionOnly)
            putExtra("force_close_session_only", forceCloseSessionOnly)
        }
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // Sets the title and subtitle texts inside a game type card
    private fun setCardLabels(card: MaterialCardView, title: String, subtitle: String) {
        // Walks card → content ViewGroup → text column at child 1 → title at 0 and subtitle at 1;
        // any step of another type stops silently with the texts unchanged.
        val content = card.getChildAt(0) as? ViewGroup ?: return
        val textColumn = content.getChildAt(1) as? ViewGroup ?: return
        (textColumn.getChildAt(0) as? TextView)?.text = title
        (textColumn.getChildAt(1) as? TextView)?.text = subtitle
    }

    /**
     * "force_open_session_only" is put only in Starline mode; otherwise the extra is absent, not
     * false.
     */
    fun startGameActivity(gameType: String, gType: Int, activityClass: Class<*>) {
        val intent = Intent(this, activityClass).apply {
            putExtra("game_id", gameId)
            putExtra("game_name", gameName)
            putExtra("game_type", gameType)
            putExtra("gtype", gType)
            putExtra("open_time", openTime)
            putExtra("close_time", closeTime)
            putExtra("close_session_only", closeSessionOnly)
            if (isStarline) putExtra("force_open_session_only", true)
        }
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun showClosedToast(gameType: String) {
        // Shown as, for example, "Jodi is closed for " followed by the game name from the
        // launching Intent.
        Toast.makeText(this, "$gameType is closed for $gameName", Toast.LENGTH_SHORT).show()
    }

    /**
     * Back goes to HomeActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing
     * HomeActivity in the task and clears the activities above it, then finishes this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        finish()
    }

    companion object {
        private const val UNSET = 0
    }

    /**
     * The toolbar up arrow only finishes this screen, returning to whatever activity lies below
     * it, unlike the back handling above.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Matching uses exact, case-sensitive type names. In Gali Disawar mode Jodi and Jodi Bulk are
     * never closed; otherwise, with closeSessionOnly true, "Full Sangam" returns true and "Single
     * Digit" returns false. With closeSessionOnly false, every type returns false.
     */
    fun isTypeClosed(gameType: String): Boolean {
        if (isGaliDisawar && (gameType == "Jodi" || gameType == "Jodi Bulk")) {
            return false
        }
        val alwaysClosedInClosedSession = listOf("Jodi", "Jodi Bulk", "Full Sangam", "Group Jodi")
        return closeSessionOnly && alwaysClosedInClosedSession.contains(gameType)
    }
}
