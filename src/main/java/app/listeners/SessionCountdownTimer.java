/*
 * Countdown for the Full Sangam screen. Each second it writes the remaining time as HH:MM:SS into
 * the activity's timer text and switches its colour near the end. When the countdown ends, it
 * shows zero, shows a toast and closes the activity.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaren.holdem.ui.FullSangamActivity;

import java.util.Arrays;

public final class SessionCountdownTimer extends CountDownTimer {
    public final FullSangamActivity activity;

    public SessionCountdownTimer(long millisInFuture, FullSangamActivity fullSangamActivity) {
        // Ticks every 1000 ms until millisInFuture has elapsed.
        super(millisInFuture, 1000L);
        this.activity = fullSangamActivity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with 5,000 left,
        // then 5 seconds, shown as "01:02:05". Hours are not capped at 23.
        long hours = millisUntilFinished / 3600000;
        long remaining = millisUntilFinished % 3600000;
        long minutes = remaining / 60000;
        long remaining2 = remaining % 60000;
        long seconds = remaining2 / 1000;
        FullSangamActivity fullSangamActivity = this.activity;
        TextView textView = fullSangamActivity.tvTimer;
        String str = "%02d:%02d:%02d";
        Object[] objArr = {Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)};
        String str2 = String.format(str, Arrays.copyOf(objArr, objArr.length));
        textView.setText(str2);
        // Red during the last five minutes
        if (millisUntilFinished < 300000L) {
            TextView textView3 = this.activity.tvTimer;
            textView3.setTextColor(-769226);
            return;
        }
        TextView textView4 = this.activity.tvTimer;
        // At five minutes or more, the normal colour is used, so the colour is set again on every
        // tick.
        textView4.setTextColor(-5317);
    }

    @Override
    public final void onFinish() {
        FullSangamActivity fullSangamActivity = this.activity;
        TextView textView = fullSangamActivity.tvTimer;
        textView.setText("00:00:00");
        TextView textView2 = this.activity.tvTimer;
        // Uses the same colour as the final five minutes.
        textView2.setTextColor(-769226);
        // The screen closes after the toast.
        Toast.makeText(this.activity, "Open session closed! Full Sangam is no longer available.", Toast.LENGTH_LONG).show();
        this.activity.finish();
    }
}
