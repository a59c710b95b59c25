package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.GroupPanaActivity;

/**
 * Action 0 closes the screen, 1 switches to tab 4, and any other value clears the selection.
 */
public final class GroupPanaTabClickListener implements View.OnClickListener {
    public final int action;
    public final GroupPanaActivity activity;

    public GroupPanaTabClickListener(GroupPanaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                w5.i_2.f(activity, "this$0");
                activity.finish();
                break;
            }
            case 1: {
                w5.i_2.f(activity, "this$0");
                // The tab is set before updateTabs and refreshPanas so both see the new value.
                activity.selectedTab = 4;
                activity.updateTabs();
                activity.refreshPanas();
                break;
            }
            default: {
                // Clears the selection
                w5.i_2.f(activity, "this$0");
                // The selection is emptied before the grid is refreshed, so the refresh shows
                // nothing selected.
                activity.selectedPanas.clear();
                RecyclerView.e_2 adapter = activity.panaGridAdapter;
                if (adapter != null) {
                    adapter.d();
                    activity.updateSelectionSummary();
                } else {
                    w5.i_2.l("panaGridAdapter");
                    throw null;
                }
                break;
            }
        }
    }
}
