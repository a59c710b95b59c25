/*
 * Click handler for two SP DP TP screen buttons. Kind 0 closes the screen; any other kind empties
 * the fetched pana list, tells the list adapter to redraw and recomputes totals.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.SPDPTPActivity;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SpdPtpClickListener implements View.OnClickListener {
    // Selects which of the activity's buttons this listener serves
    public final int kind;
    public final SPDPTPActivity activity;

    public SpdPtpClickListener(SPDPTPActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SPDPTPActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Map<Integer, List<String>> panaMap = SPDPTPActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            }
            default: {
                Map<Integer, List<String>> panaMap = SPDPTPActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The backing list is cleared before notifyDataSetChanged so the adapter redraws
                // from the empty list. Totals are recomputed last so they reflect zero panas.
                activity.fetchedPanas.clear();
                RecyclerView.Adapter adapter = activity.panaAdapter;
                if (adapter == null) {
                    // If panaAdapter is still unset when this button is pressed, the click throws
                    // an uninitialized-property exception.
                    Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
                    throw null;
                }
                adapter.notifyDataSetChanged();
                activity.updateTotals();
                break;
            }
        }
    }
}
