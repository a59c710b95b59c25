/*
 * Handles three taps on the group pana screen, chosen by the action code: 0 closes the screen, 1
 * switches to tab 4 and reloads the panas, and any other code empties the selection. Each branch
 * changes the activity's fields and then calls its refresh methods.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.GroupPanaActivity;

import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The tab index is set before updateTabs and refreshPanas, so both read the new
                // value.
                activity.selectedTab = 4;
                activity.updateTabs();
                activity.refreshPanas();
                break;
            }
            default: {
                // Clears the selection
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectedPanas.clear();
                RecyclerView.Adapter adapter = activity.panaGridAdapter;
                if (adapter != null) {
                    // After clearing, every cell may change its selected look, so the whole grid
                    // is redrawn and the summary is then recomputed.
                    adapter.notifyDataSetChanged();
                    activity.updateSelectionSummary();
                } else {
                    // The helper throws when panaGridAdapter was never set, so the throw below is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("panaGridAdapter");
                    throw null;
                }
                break;
            }
        }
    }
}
