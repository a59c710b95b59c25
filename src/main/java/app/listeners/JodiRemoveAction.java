/*
 * Removes a jodi from the bulk screen's list when invoked with its text. It then tells the list
 * adapter which row went away and recomputes the totals. A jodi that is not in the list leaves
 * everything unchanged.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.JodiBulkActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JodiRemoveAction extends Lambda<Unit> implements Function1<String, Unit> {
    public final JodiBulkActivity activity;

    public JodiRemoveAction(JodiBulkActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Unit invoke(String jodi) {
        Intrinsics.checkNotNullParameter(jodi, "jodi");
        JodiBulkActivity activity = this.activity;
        ArrayList<String> arrayList = activity.jodiList;
        // indexOf finds the first match only, so with duplicates a single call removes one entry.
        int indexOf = arrayList.indexOf(jodi);
        if (indexOf != -1) {
            arrayList.remove(indexOf);
            RecyclerView.Adapter adapter = activity.jodiAdapter;
            if (adapter != null) {
                // The same index is used for the list removal and the adapter notice, so the two
                // stay in step.
                adapter.notifyItemRemoved(indexOf);
                activity.updateTotals();
            } else {
                // The helper throws when jodiAdapter was never set, so the throw below is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("jodiAdapter");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
