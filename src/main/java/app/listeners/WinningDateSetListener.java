/*
 * Receives the date picked in a date picker dialog on the winning screen. It stores the date in
 * the activity's selectedDate and then tells the activity it changed.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zensaren.holdem.ui.WinningActivity;

public final class WinningDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final WinningActivity activity;

    public WinningDateSetListener(WinningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // DatePicker reports the month zero-based, for example 0 for January, and that value is
        // passed on unchanged.
        activity.selectedDate.set(year, month, dayOfMonth);
        // The date is stored first, so onDateChanged reads the new value.
        activity.onDateChanged();
    }
}
