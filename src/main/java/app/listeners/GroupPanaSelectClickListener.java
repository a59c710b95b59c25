package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.GroupPanaActivity;

/**
 * Action 0 switches to tab 3, and any other value selects every pana.
 */
public final class GroupPanaSelectClickListener implements View.OnClickListener {
    public final int action;
    public final GroupPanaActivity activity;

    public GroupPanaSelectClickListener(GroupPanaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                w5.i_2.f(activity, "this$0");
                activity.selectedTab = 3;
                activity.updateTabs();
                activity.refreshPanas();
                break;
            }
            default: {
                // Selects every pana
                w5.i_2.f(activity, "this$0");
                // Clearing first means panas already selected are not appended a second time.
                activity.selectedPanas.clear();
                activity.selectedPanas.addAll(activity.allPanas);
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
