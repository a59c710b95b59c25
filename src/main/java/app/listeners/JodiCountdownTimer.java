/*
 * Counts down a session on JodiActivity, writing the remaining time as HH:MM:SS once a second.
 * When time runs out it shows a closing message and finishes the screen.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zensaren.holdem.ui.JodiActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Ref;

/** Shows the remaining session time and closes the screen when it runs out. */
public final class JodiCountdownTimer extends CountDownTimer {

    public final JodiActivity activity;

    public JodiCountdownTimer(Ref.LongRef millisLeft, JodiActivity activity) {
        // Counts down from millisLeft.element milliseconds with one tick per second.
        super(millisLeft.element, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05".
        // Hours are not capped, so 100 or more hours print three digits.
        long totalSeconds = millisUntilFinished / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        JodiActivity activity = this.activity;
        TextView textView = activity.tvTimer;
        String str = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3));
        textView.setText(str);
    }

    @Override
    public void onFinish() {
        JodiActivity activity = this.activity;
        TextView textView = activity.tvTimer;
        // The label is set to zero here because the last tick may have left a second or so
        // showing.
        textView.setText("00:00:00");
        activity.showMessage("Open session closed! Jodi betting is no longer available.");
        activity.finish();
    }
}
