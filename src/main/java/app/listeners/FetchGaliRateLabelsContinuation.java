/*
 * Holds the suspended state of MainGaliDisawarActivity.fetchGaliRateLabels. It keeps one object
 * slot, the last result delivered on resume, and the label that records where to continue. On
 * resume, it hands itself back to that function.
 */
package app.listeners;

import com.zensaren.holdem.ui.MainGaliDisawarActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.zensaren.holdem.ui.MainGaliDisawarActivity", f = "MainGaliDisawarActivity.kt", l = {224}, m = "fetchGaliRateLabels")
public final class FetchGaliRateLabelsContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final MainGaliDisawarActivity this$0;

    public FetchGaliRateLabelsContinuation(MainGaliDisawarActivity $receiver, Continuation<? super FetchGaliRateLabelsContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before the function is re-entered with this continuation.
        // The function's return value, or its suspension marker, is passed straight back.
        this.label |= Integer.MIN_VALUE;
        return MainGaliDisawarActivity.fetchGaliRateLabels(this.this$0, this);
    }
}
