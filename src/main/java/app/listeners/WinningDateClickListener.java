/*
 * Handles three clicks on the winning screen through action: two select a fixed option, and the
 * third opens a date picker starting at selectedDate.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.View;

import com.zensaren.holdem.ui.WinningActivity;

import java.util.Calendar;

/** Click handler on the winning screen: selects option 1 or 4, or opens a date picker. */
public final class WinningDateClickListener implements View.OnClickListener {
    public final int action; // 0=option 1, 1=option 4, other=date picker
    public final WinningActivity activity;

    public WinningDateClickListener(WinningActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.selectOption(1);
                return;
            case 1:
                activity.selectOption(4);
                return;
            default:
                // Calendar.MONTH counts from zero, as DatePickerDialog expects, so the month is
                // passed without adjustment. The date the user picks is delivered to
                // WinningDateSetListener.
                new android.app.DatePickerDialog(activity,
                    new app.listeners.WinningDateSetListener(activity),
                    activity.selectedDate.get(Calendar.YEAR),
                    activity.selectedDate.get(Calendar.MONTH),
                    activity.selectedDate.get(Calendar.DAY_OF_MONTH)).show();
                return;
        }
    }
}
