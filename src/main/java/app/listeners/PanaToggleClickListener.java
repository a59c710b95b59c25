/*
 * Handles two taps carrying a number, chosen by the action code. Code 0 toggles a number on the
 * double pana bulk screen. It adds that number's panas from the shared panasByNumber map to the
 * selection, or removes them. It then keeps the selection sorted and refreshes the buttons, count,
 * list and totals in that order. Any other code passes the number to the digit callback of a half
 * sangam adapter.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.DoublePanaBulkActivity;
import com.zensaren.holdem.ui.HalfSangamActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PanaToggleClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Holds a DoublePanaBulkActivity for code 0 and a HalfSangamActivity.DigitAdapter otherwise.
     */
    public final Object target;
    public final int number;

    /**
     * The argument order is number, action, target, which differs from the field order.
     */
    public PanaToggleClickListener(int number, int action, Object target) {
        this.action = action;
        this.target = target;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Toggles a number and adds or removes its panas
                DoublePanaBulkActivity activity = (DoublePanaBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Set<Integer> selectedNumbers = activity.selectedNumbers;
                int number = this.number;
                // A number missing from panasByNumber falls back to an empty list, so the remove and
                // add steps never run on null.
                List emptyList = CollectionsKt.emptyList();
                // Membership in selectedNumbers decides the direction: a selected number is
                // removed, an unselected one is added.
                if (selectedNumbers.contains(number)) {
                    selectedNumbers.remove(number);
                    Map<Integer, List<String>> panaMap = DoublePanaBulkActivity.panasByNumber;
                    List<String> list = panaMap.get(number);
                    if (list == null) {
                        list = emptyList;
                    }
                    // removeAll drops every copy of each listed pana, including ones that other
                    // selected numbers might also list.
                    activity.selectedPanas.removeAll(list);
                } else {
                    selectedNumbers.add(number);
                    Map<Integer, List<String>> panaMap = DoublePanaBulkActivity.panasByNumber;
                    List<String> list = panaMap.get(number);
                    if (list == null) list = emptyList;
                    for (String pana : list) {
                        ArrayList selectedPanas = activity.selectedPanas;
                        // Duplicates are skipped, so a pana shared by two selected numbers appears
                        // once.
                        if (!selectedPanas.contains(pana)) {
                            selectedPanas.add(pana);
                        }
                    }
                }
                
                ArrayList selectedPanas = activity.selectedPanas;
                // Lists of zero or one entry are already ordered, so sorting is skipped. Otherwise
                // StringComparator sets the order.
                if (selectedPanas.size() > 1) {
                    CollectionsKt.sortWith(selectedPanas, new StringComparator());
                }
                
                // Buttons and the count are refreshed before the list is redrawn and the totals
                // are recomputed.
                activity.updateNumberButtons();
                activity.updateSelectedCount();
                RecyclerView.Adapter panaAdapter = activity.panaAdapter;
                if (panaAdapter != null) {
                    panaAdapter.notifyDataSetChanged();
                    activity.updateTotals();
                } else {
                    // The helper throws when panaAdapter was never set, so the throw below is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
                    throw null;
                }
                break;
            }
            default: {
                HalfSangamActivity.DigitAdapter owner = (HalfSangamActivity.DigitAdapter) target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The number given at construction is passed unchanged to the adapter's
                // onDigitClick callback.
                owner.onDigitClick.invoke(number);
                break;
            }
        }
    }
}
