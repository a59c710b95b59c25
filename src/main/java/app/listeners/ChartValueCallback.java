package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.zensaren.holdem.ui.ChartActivity;

/**
 * Once the script result arrives, schedules a follow-up task on ChartActivity after 150 ms.
 */
public final class ChartValueCallback implements ValueCallback {

    public final ChartActivity activity;

    public ChartValueCallback(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        ChartActivity activity = this.activity;

        // The script's result value is ignored and only its arrival matters. The follow-up is
        // posted on the main looper 150 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(activity::revealChart, 150);
    }
}
