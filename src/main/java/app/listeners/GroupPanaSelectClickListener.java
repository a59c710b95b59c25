/*
 * Handles two taps on the group pana screen, chosen by the action code: 0 switches to tab 3 and
 * reloads the panas, and any other code selects every pana. Both paths change the activity's
 * fields and then call its refresh methods.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.GroupPanaActivity;

import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.selectedTab = 3;
                activity.updateTabs();
                activity.refreshPanas();
                break;
            }
            default: {
                // Selects every pana
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clearing first makes the selection equal allPanas, with no leftover duplicates
                // from earlier picks.
                activity.selectedPanas.clear();
                activity.selectedPanas.addAll(activity.allPanas);
                RecyclerView.Adapter adapter = activity.panaGridAdapter;
                if (adapter != null) {
                    // Every grid cell may have changed, so the whole data set is redrawn before
                    // the summary is recomputed.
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
