/*
 * Serves three different screens through one click handler, choosing the owner's type by mode and
 * casting the stored object to it. Each instance is bound to one position: a bid row index, a
 * digit, or a pana group key. The digit and pana branches toggle that key in the owner's
 * selectedDigits set. They then ask the owner to recompute totals and redraw.
 */
package app.listeners;

import com.zensaren.holdem.ui.FullSangamActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

// Mode 0 passes the clicked position on; mode 1 toggles a digit; any other mode
// toggles a pana group chip and adds or removes its panas.
public final class MultiModeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object activity;
    public final int position;

    /**
     * The argument order is position, mode, owner, which differs from the field order. Swapping
     * the first two arguments silently picks a different branch.
     */
    public MultiModeClickListener(int i, int i2, Object obj) {
        this.mode = i2;
        this.activity = obj;
        this.position = i;
    }

    @Override 
    public final void onClick(android.view.View view) {
        int i = this.mode;
        int i2 = this.position;
        Object obj = this.activity;
        switch (i) {
            case 0:
                // Here the stored object is a row holder, not an activity, and the row's callback
                // receives the position.
                FullSangamActivity.BidHolder bidHolder = (FullSangamActivity.BidHolder) obj;
                Intrinsics.checkNotNullParameter(bidHolder, "this$0");
                bidHolder.callback.invoke(i2);
                return;
            case 1:
                SingleDigitBulkActivity singleDigitBulkActivity = (SingleDigitBulkActivity) obj;
                Intrinsics.checkNotNullParameter(singleDigitBulkActivity, "this$0");
                Set set = singleDigitBulkActivity.selectedDigits;
                // Tapping digit 3 once adds it and tapping it again removes it. The buttons are
                // refreshed before the totals are recomputed.
                if (set.contains(Integer.valueOf(i2))) {
                    set.remove(Integer.valueOf(i2));
                } else {
                    set.add(Integer.valueOf(i2));
                }
                singleDigitBulkActivity.refreshDigitButtons();
                singleDigitBulkActivity.updateTotals();
                return;
            default:
                SinglePanaBulkActivity singlePanaBulkActivity = (SinglePanaBulkActivity) obj;
                Map<Integer, List<String>> map = SinglePanaBulkActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(singlePanaBulkActivity, "this$0");
                if (singlePanaBulkActivity.selectedDigits.contains(Integer.valueOf(i2))) {
                    singlePanaBulkActivity.selectedDigits.remove(Integer.valueOf(i2));
                    List<String> list2 = map.get(Integer.valueOf(i2));
                    // A group with no entry in PANA_MAP falls back to an empty list, so only the
                    // chip state changes.
                    if (list2 == null) {
                        list2 = java.util.Collections.emptyList();
                    }
                    singlePanaBulkActivity.panaList.removeAll(list2);
                } else {
                    singlePanaBulkActivity.selectedDigits.add(Integer.valueOf(i2));
                    List<String> list3 = map.get(Integer.valueOf(i2));
                    if (list3 == null) {
                        list3 = java.util.Collections.emptyList();
                    }
                    for (String str2 : list3) {
                        // A pana already in the list is skipped, so overlapping groups never add
                        // duplicates.
                        if (!singlePanaBulkActivity.panaList.contains(str2)) {
                            singlePanaBulkActivity.panaList.add(str2);
                        }
                    }
                }
                if (singlePanaBulkActivity.panaList.size() > 1) {
                    // Sorting keeps the list in string order, so "128" comes before "137". Lists
                    // of zero or one item are left as they are.
                    CollectionsKt.sortWith(singlePanaBulkActivity.panaList, new StringComparator<>());
                }
                singlePanaBulkActivity.updateTotals();
                singlePanaBulkActivity.updateSelectionLabel();
                // The adapter is notified only after the list and the totals have changed, so the
                // rows match the new contents.
                singlePanaBulkActivity.panaAdapter.notifyDataSetChanged();
                singlePanaBulkActivity.refreshPanaList();
                return;
        }
    }
}
