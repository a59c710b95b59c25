/*
 * Drives the session clock of the single-digit bulk screen. Each second it writes the remaining
 * time as HH:MM:SS into the activity's timer text. When the Open session runs out, it either moves
 * the activity to the Close session and starts a new countdown, or it closes the screen. The start
 * length comes from the LongRef that startCountdown fills.
 */
package com.zensaren.holdem.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SessionCountdownTimer extends CountDownTimer {

    public final SingleDigitBulkActivity activity;

    public SessionCountdownTimer(Ref.LongRef remainingMillis, SingleDigitBulkActivity activity) {
        super(remainingMillis.element, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left. For example, 3,725,000 ms gives 3725 s, which is 1 hour, 125 % 3600
        // / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05". Hours are not wrapped
        // at 24.
        long j = millisUntilFinished / 1000;
        long hours = j / 3600;
        long j2 = 3600;
        long j3 = j % j2;
        long j4 = 60;
        long minutes = j3 / j4;
        long seconds = j % j4;

        SingleDigitBulkActivity activity = this.activity;
        TextView tvTimerObj = activity.tvTimer;
        if (tvTimerObj != null) {
            tvTimerObj.setText(String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
    }

    @Override
    public void onFinish() {
        SingleDigitBulkActivity activity = this.activity;
        TextView tvTimerObj = activity.tvTimer;
        String message;
        if (tvTimerObj != null) {
            tvTimerObj.setText("00:00:00");
            // Ending the Open session always clears openAvailable before anything else is decided.
            if (Intrinsics.areEqual(activity.sessionStatus, "Open")) {
                activity.openAvailable = false;
                // The screen switches to Close only when it is not pinned to Open and the close
                // time has not already passed. startCountdown cancels this timer and builds a new
                // one aimed at closeTime.
                if (!activity.forceOpenSessionOnly && activity.closeAvailable) {
                    activity.sessionStatus = "Close";
                    activity.updateSessionPill();
                    activity.startCountdown();
                    activity.showToast("Open session closed! Switched to Close session.");
                    return;
                }
                message = "Market is now fully closed!";
            } else {
                // Ending the Close session leaves no session running, so the screen shows a toast
                // and finishes.
                activity.closeAvailable = false;
                message = "Close session closed! Market is now fully closed.";
            }
            activity.showToast(message);
            activity.finish();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
    }
}
