package app.listeners;

import android.view.View;

import com.zensaren.holdem.ui.WinningActivity;

import java.util.Calendar;

/** Click handler on the winning screen: selects option 2 or 5, or moves the date one day forward. */
public final class WinningCounterClickListener implements View.OnClickListener {
    public final int action; // 0=option 2, 1=option 5, other=next day
    public final WinningActivity activity;

    public WinningCounterClickListener(WinningActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.selectOption(2);
                return;
            case 1:
                activity.selectOption(5);
                return;
            default:
                // add rolls over month and year ends, e.g. 31 Dec
                // becomes 1 Jan. onDateChanged must follow so the screen shows the new date.
                activity.selectedDate.add(Calendar.DATE, 1);
                activity.onDateChanged();
                return;
        }
    }
}
