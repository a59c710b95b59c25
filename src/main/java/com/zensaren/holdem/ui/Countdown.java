/*
 * Runs the on-screen clock for SingleDigitActivity's current session. Once per second it writes
 * the time left into the host's tvTimer. At zero it either moves the host from the open session to
 * the close session or ends the activity. It reads and writes the host's session fields directly
 * and calls back into its updateSessionPill, startCountdown, showMessage and finish methods.
 */
package com.zensaren.holdem.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class Countdown extends CountDownTimer {

    public final SingleDigitActivity host;

    /**
     * The start length is read from the LongRef once, when the timer is built; changing the ref
     * later has no effect.
     */
    public Countdown(Ref.LongRef millisLeft, SingleDigitActivity host) {
        super(millisLeft.element, 1000L);
        this.host = host;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05.
        long seconds = (millisUntilFinished / 1000);
        long hours = (seconds / 3600);
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;

        TextView textView = host.tvTimer;
        if (textView != null) {
            String str = String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
            textView.setText(str);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
    }

    @Override
    public void onFinish() {
        TextView textView = host.tvTimer;

        if (textView != null) {
            textView.setText("00:00:00");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }

        // Only an expiring open session can chain into the close session; startCountdown then
        // builds a fresh timer aimed at the close time.
        if ("Open".equals(host.sessionStatus)) {
            host.isOpenAvailable = false;
            // Fall through to the close session when it is still available
            if (!host.forceOpenSessionOnly && host.isCloseAvailable) {
                host.sessionStatus = "Close";
                host.updateSessionPill();
                host.startCountdown();
                host.showMessage("Open session closed! Switched to Close session.");
                return;
            }
        } else {
            // An expiring close session marks close unavailable and always ends the screen.
            host.isCloseAvailable = false;
        }

        // sessionStatus still reads Open here only when the close session could not be taken.
        host.showMessage("Open".equals(host.sessionStatus) ? "Market is now fully closed!" : "Close session closed! Market is now fully closed.");
        host.finish();
    }
}
