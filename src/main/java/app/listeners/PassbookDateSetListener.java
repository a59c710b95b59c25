/*
 * Stores a date picked in the passbook's date dialog and reloads the passbook for that date.
 */
package app.listeners;

import android.widget.DatePicker;

import com.zensaren.holdem.ui.PassbookActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PassbookDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
    public final PassbookActivity activity;

    public PassbookDateSetListener(PassbookActivity passbookActivity) {
        this.activity = passbookActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        PassbookActivity passbookActivity = this.activity;
        Intrinsics.checkNotNullParameter(passbookActivity, "this$0");
        // The picker's month is zero-based (January is 0) and is passed on unchanged. The date is
        // stored before loadPassbook runs, so the reload uses it.
        passbookActivity.selectedDate.set(year, month, dayOfMonth);
        passbookActivity.loadPassbook();
    }
}
