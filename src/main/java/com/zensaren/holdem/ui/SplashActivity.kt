/*
 * Plays a timed splash animation while UpdateManager checks for an app update on the IO
 * dispatcher. It leaves only after both the timerElapsed and updateChecked flags are true. Both
 * the last animation step and the update callback call fadeOutSplash, so whichever finishes second
 * starts the fade and the posted navigation. UpdateManager.onFinish skips that gate: it cancels
 * every pending handler step and navigates at once. If a download recorded by an earlier run is
 * still pending or running, the update check is counted as done and no new check starts.
 */
package com.zensaren.holdem.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import app.dialogs.UpdateManager
import app.listeners.BaseActivity
import app.listeners.SplashNavigationRunnable
import com.zensaren.holdem.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    lateinit var logoContainer: FrameLayout
    private lateinit var ivSplashLogo: ImageView
    lateinit var shimmerView: View
    lateinit var tvVersion: TextView
    lateinit var dotsContainer: LinearLayout
    lateinit var dot1: View
    lateinit var dot2: View
    lateinit var dot3: View

    lateinit var prefManager: PrefManager
    private lateinit var updateManager: UpdateManager

    /**
     * These flags only ever go from false to true. fadeOutSplash does nothing until both are set.
     */
    @JvmField var timerElapsed = false
    @JvmField var updateChecked = false

    /**
     * The handler is bound to the main looper, so every delayed step runs on the UI thread.
     * removeCallbacksAndMessages(null) drops all pending steps at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        prefManager = PrefManager(this)
        updateManager = UpdateManager(this)

        logoContainer = findViewById(R.id.logoContainer)
        ivSplashLogo = findViewById(R.id.ivSplashLogo)
        shimmerView = findViewById(R.id.splashShimmer)
        tvVersion = findViewById(R.id.tvVersion)
        dotsContainer = findViewById(R.id.dotsContainer)
        dot1 = findViewById(R.id.dot1)
        dot2 = findViewById(R.id.dot2)
        dot3 = findViewById(R.id.dot3)

        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            tvVersion.text = "v${pInfo.versionName}"
        } catch (e: Exception) {
            // If the package lookup throws, the version label is left blank instead of failing the
            // screen.
            tvVersion.text = ""
        }

        // The logo starts invisible and 12% larger. At 120 ms it eases to full size and opacity
        // over 760 ms, finishing at about 880 ms.
        logoContainer.scaleX = 1.12f
        logoContainer.scaleY = 1.12f
        logoContainer.alpha = 0f
        logoContainer.rotationY = 0f
        shimmerView.alpha = 0f

        handler.postDelayed({
            logoContainer.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(760)
                .setInterpolator(DecelerateInterpolator(2f))
                .start()
        }, 120)

        // The dot animation runs once and is not repeated.
        handler.postDelayed({
            startDotAnimation()
        }, 520)

        // At 1700 ms the shimmer fades in over 300 ms, then out over 300 ms, ending at about 2300
        // ms.
        handler.postDelayed({
            shimmerView.animate()
                .alpha(1f)
                .setDuration(300)
                .withEndAction {
                    shimmerView.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .start()
                }
                .start()
        }, 1700)

        // At 2900 ms the logo is turned edge-on at 90 degrees and the image fades in over 180 ms.
        // timerElapsed is set at about 3080 ms, when the 360 ms turn back begins, so the fade-out
        // can overlap that rotation.
        handler.postDelayed({
            ivSplashLogo.alpha = 0f
            logoContainer.rotationY = 90f
            ivSplashLogo.animate()
                .alpha(1f)
                .setDuration(180)
                .setInterpolator(LinearInterpolator())
                .withEndAction {
                    logoContainer.animate()
                        .rotationY(0f)
                        .setDuration(360)
                        .setInterpolator(DecelerateInterpolator(1.8f))
                        .start()
                    timerElapsed = true
                    fadeOutSplash()
                }
                .start()
        }, 2900)

        // Both Boolean results are ignored. Whatever the check reports, it marks the check done
        // and tries to fade out.
        val onUpdateCheckDone: (Boolean, Boolean) -> Unit = { _, _ ->
            updateChecked = true
            fadeOutSplash()
        }

        // This path bypasses the timer gate. Clearing the handler also removes a navigateNext
        // posted by fadeOutSplash, so navigation happens only once on this route.
        updateManager.onFinish = {
            updateChecked = true
            handler.removeCallbacksAndMessages(null)
            navigateNext()
        }

        val dlPrefs = updateManager.prefs
        // A download flagged in the prefs with a valid id is looked up in DownloadManager. An id
        // of -1 skips the lookup and goes straight to resetState.
        if (dlPrefs.getBoolean("download_in_progress", false)) {
            val dlId = dlPrefs.getLong("download_id", -1L)
            if (dlId != -1L) {
                val dm = updateManager.context.getSystemService(DOWNLOAD_SERVICE) as android.app.DownloadManager
                val c = dm.query(android.app.DownloadManager.Query().setFilterById(dlId))
                // The cursor is closed on every branch. A missing row or status column counts as
                // not active.
                val stillActive = if (c.moveToFirst()) {
                    val status = c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)
                    if (status >= 0) {
                        val s = c.getInt(status)
                        c.close()
                        s == android.app.DownloadManager.STATUS_RUNNING ||
                        s == android.app.DownloadManager.STATUS_PENDING
                    } else { c.close(); false }
                } else { c.close(); false }
                // Returning here means checkForUpdate never runs, so the splash waits only for its
                // timer.
                if (stillActive) {
                    onUpdateCheckDone(false, false)
                    return
                }
            }
            // The stale download state is cleared when the flag is set but the id is -1 or the
            // download is no longer pending or running.
            updateManager.resetState()
        }

        lifecycleScope.launch(Dispatchers.IO) {
            updateManager.checkForUpdate(onUpdateCheckDone)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Unregistering throws if the receiver was never registered, and that exception is
        // swallowed.
        try { updateManager.context.unregisterReceiver(updateManager.receiver) } catch (e: Exception) {}
        updateManager.updateDialog?.dismiss()
        updateManager.progressDialog?.dismiss()
    }

    private fun startDotAnimation() {
        // Each dot rises 8 px and dims to 0.4 over 280 ms, then reverses once. Starts are
        // staggered by 0, 120 and 240 ms, so the set started at 520 ms ends at about 1320 ms.
        val d1Up   = ObjectAnimator.ofFloat(dot1, "translationY", 0f, -8f).apply {
            duration = 280; interpolator = DecelerateInterpolator(2f); repeatCount = 1; repeatMode = ObjectAnimator.REVERSE }
        val d1Fade = ObjectAnimator.ofFloat(dot1, "alpha", 1f, 0.4f).apply {
            duration = 280; repeatCount = 1; repeatMode = ObjectAnimator.REVERSE }

        val d2Up   = ObjectAnimator.ofFloat(dot2, "translationY", 0f, -8f).apply {
            duration = 280; interpolator = DecelerateInterpolator(2f); repeatCount = 1; repeatMode = ObjectAnimator.REVERSE; startDelay = 120 }
        val d2Fade = ObjectAnimator.ofFloat(dot2, "alpha", 1f, 0.4f).apply {
            duration = 280; repeatCount = 1; repeatMode = ObjectAnimator.REVERSE; startDelay = 120 }

        val d3Up   = ObjectAnimator.ofFloat(dot3, "translationY", 0f, -8f).apply {
            duration = 280; interpolator = DecelerateInterpolator(2f); repeatCount = 1; repeatMode = ObjectAnimator.REVERSE; startDelay = 240 }
        val d3Fade = ObjectAnimator.ofFloat(dot3, "alpha", 1f, 0.4f).apply {
            duration = 280; repeatCount = 1; repeatMode = ObjectAnimator.REVERSE; startDelay = 240 }

        AnimatorSet().apply {
            playTogether(d1Up, d1Fade, d2Up, d2Fade, d3Up, d3Fade)
            start()
        }
    }

    fun fadeOutSplash() {
        // For example, if the update check ends at 1 s, this returns at that point. The timer's
        // call at about 3080 ms then passes the gate.
        if (!updateChecked || !timerElapsed) return

        ivSplashLogo.alpha = 1f

        val logoFade = ObjectAnimator.ofFloat(logoContainer, View.ALPHA, 1f, 0f)
        val dotsFade = ObjectAnimator.ofFloat(dotsContainer, View.ALPHA, 1f, 0f)
        // The version label fades from its current alpha, not from 1.
        val verFade = ObjectAnimator.ofFloat(tvVersion, View.ALPHA, tvVersion.alpha, 0f)
        AnimatorSet().apply {
            playTogether(logoFade, dotsFade, verFade)
            // The set's duration overrides each child's, so all three fades take 360 ms. The
            // navigation is posted after the same 360 ms, so it runs as the fade ends.
            duration = 360
            interpolator = AccelerateInterpolator(1.4f)
            start()
        }

        handler.postDelayed({ navigateNext() }, 360)
    }

    private fun navigateNext() {
        // One routing for the whole splash: language selection when none was chosen, then home
        // when logged in, else login; the runnable finishes the splash behind them.
        SplashNavigationRunnable(this, 1).run()
    }
}
