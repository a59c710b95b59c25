/*
 * Works exactly like the full-sangam remover, but for the half-sangam screen. The Number argument
 * is the index of the bid to drop from the activity's bids list. After the removal, the adapter
 * redraws and updateTotals runs. An unset adapter ends in an uninitialized-property exception
 * instead.
 */
package com.zensaren.holdem.ui;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HalfSangamBidRemover extends Lambda implements Function1 {

    public final HalfSangamActivity activity;
    public HalfSangamBidRemover(HalfSangamActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        int pos = ((Number) obj).intValue();
        HalfSangamActivity activity = this.activity;
        activity.bids.remove(pos);
        RecyclerView.Adapter adapter = activity.bidsAdapter;
        if (adapter != null) {
            // The refresh comes before updateTotals, so the list and the totals both reflect the
            // removal.
            adapter.notifyDataSetChanged();
            activity.updateTotals();
            return Unit.INSTANCE;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
            throw null;
        }
    }
}
