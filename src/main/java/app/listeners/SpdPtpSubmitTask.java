/*
 * Holds the mobile, total and points per pana captured at launch, and hands them with the
 * continuation to SPDPTPActivity.submitBids so the work runs as a coroutine body.
 */
package app.listeners;

import com.zensaren.holdem.ui.SPDPTPActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine block that SpdPtpSubmitClickListener launches: places one bid of pointsPerPana per
 * fetched pana (wallet check for total first), as SubmitDoublePanaBids.kt does for Double Pana Bulk.
 */
public final class SpdPtpSubmitTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String mobile;
    public final int total;
    public final SPDPTPActivity activity;
    public final int pointsPerPana;

    public SpdPtpSubmitTask(String mobile, int total, SPDPTPActivity activity, int pointsPerPana, Continuation<?> completion) {
        this.mobile = mobile;
        this.total = total;
        this.activity = activity;
        this.pointsPerPana = pointsPerPana;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The argument order is mobile, total, pointsPerPana. The suspending call's result is
        // returned as is, so a suspension passes up to the coroutine that runs this block.
        return activity.submitBids(mobile, total, pointsPerPana, continuation);
    }
}
