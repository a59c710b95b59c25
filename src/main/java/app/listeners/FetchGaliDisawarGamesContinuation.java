/*
 * Holds the suspended state of MainGaliDisawarActivity.fetchGaliDisawarGames between its
 * suspension points. It keeps three int slots, the last result delivered on resume, and the label
 * that records where to continue. On resume, it hands itself back to that function.
 */
package app.listeners;

import com.zensaren.holdem.ui.MainGaliDisawarActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.zensaren.holdem.ui.MainGaliDisawarActivity", f = "MainGaliDisawarActivity.kt", l = {152, 160, 164, 170}, m = "fetchGaliDisawarGames")
public final class FetchGaliDisawarGamesContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final MainGaliDisawarActivity this$0;

    public FetchGaliDisawarGamesContinuation(MainGaliDisawarActivity $receiver, Continuation<? super FetchGaliDisawarGamesContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before re-entering, so the function is called again with
        // this same object marked as resuming. The remaining bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // Calls the static function with the activity and this continuation, so its result, or a
        // suspension marker, is returned to the caller.
        return MainGaliDisawarActivity.fetchGaliDisawarGames(this.this$0, this);
    }
}
