/*
 * Countdown that writes MotorActivity's timer text once per second. When it ends it closes the
 * running session: after Open it switches to Close and restarts the countdown if Close is
 * available and not forced open, otherwise it finishes the activity.
 */
package com.zensaren.holdem.ui;

import android.os.CountDownTimer;

public final class MotorTimer extends CountDownTimer {
    public final com.zensaren.holdem.ui.MotorActivity activity;

    public MotorTimer(long millis, com.zensaren.holdem.ui.MotorActivity activity) {
        super(millis, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 3,725,000 ms gives 3725 s, shown as 01:02:05.
        long seconds = millisUntilFinished / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        this.activity.tvTimer.setText(String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(h), Long.valueOf(m), Long.valueOf(s)}));
        // Under five minutes left the text takes the first color, otherwise the second.
        this.activity.tvTimer.setTextColor(seconds < 300 ? -769226 : -5317);
    }

    @Override
    public void onFinish() {
        this.activity.tvTimer.setText("00:00:00");
        this.activity.tvTimer.setTextColor(-769226);
        // Any state other than "Open" is treated as Close, which ends the market.
        if (this.activity.sessionState.equals("Open")) {
            this.activity.openAvailable = false;
            if (!this.activity.forceOpenSessionOnly && this.activity.closeAvailable) {
                this.activity.sessionState = "Close";
                this.activity.updateSessionPill();
                this.activity.startCountdown();
                this.activity.showToast("Open session closed! Switched to Close session.");
                return;
            }
            this.activity.showToast("Market is now fully closed!");
            this.activity.finish();
            return;
        }
        this.activity.closeAvailable = false;
        this.activity.showToast("Close session closed! Market is now fully closed.");
        this.activity.finish();
    }
}
