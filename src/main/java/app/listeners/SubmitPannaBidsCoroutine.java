/*
 * Captures mobile and total at launch and forwards them with the continuation to
 * PannaActivity.submitBids, so the block can run as a coroutine body.
 */
package app.listeners;

import com.zensaren.holdem.ui.PannaActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine block that PannaClickListener launches: places the Panna bids of mobile (wallet check
 * for total first) and reports the outcome on the screen.
 */
public final class SubmitPannaBidsCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String mobile;
    /**
     * total is a double, so a fractional amount reaches submitBids unchanged.
     */
    public final double total;
    public final PannaActivity activity;

    public SubmitPannaBidsCoroutine(String mobile, double total, PannaActivity activity, Continuation<?> completion) {
        this.mobile = mobile;
        this.total = total;
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The suspending call's result is returned unchanged: if submitBids suspends, this block
        // suspends with it and resumes through the same continuation.
        return activity.submitBids(mobile, total, continuation);
    }
}
