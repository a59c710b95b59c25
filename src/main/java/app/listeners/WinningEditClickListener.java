package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.zensaren.holdem.ui.WinningActivity;

import java.util.Calendar;

/**
 * Click handler on the winning screen: selects option 3 or 6, moves the date one day back,
 * or clears the results and loads them again from the first page.
 */
public final class WinningEditClickListener implements View.OnClickListener {
    public final int action; // 0=option 3, 1=option 6, 2=previous day, other=reload
    public final WinningActivity activity;

    public WinningEditClickListener(WinningActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Subtracting a day rolls back across months and years, e.g.
            // 1 Mar becomes 28 or 29 Feb.
            case 2:
                activity.selectedDate.add(Calendar.DATE, -1);
                activity.onDateChanged();
                return;
            case 0:
                activity.selectOption(3);
                return;
            case 1:
                activity.selectOption(6);
                return;
            default:
                // Paging restarts at 0 and old rows are cleared before loading, so the reload does
                // not add to stale results. A null container is skipped.
                activity.currentPage = 0;
                ViewGroup viewGroup = activity.resultsContainer;
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                activity.loadResults();
                return;
        }
    }
}
