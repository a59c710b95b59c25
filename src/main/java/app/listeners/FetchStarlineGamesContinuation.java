/*
 * Holds suspension state for the coroutine function fetchStarlineGames: three int locals, the last
 * resumed result and the state label. It carries these across suspension points and re-enters that
 * function on resume.
 */
package app.listeners;

import com.zensaren.holdem.ui.MainStarlineActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.zensaren.holdem.ui.MainStarlineActivity", f = "MainStarlineActivity.kt", l = {140, 148, 152, 158}, m = "fetchStarlineGames")
public final class FetchStarlineGamesContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final MainStarlineActivity this$0;

    public FetchStarlineGamesContinuation(MainStarlineActivity mainStarlineActivity, Continuation<? super FetchStarlineGamesContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = mainStarlineActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells fetchStarlineGames that this is a resumption, so it
        // reuses this state object instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        return MainStarlineActivity.fetchStarlineGames(this.this$0, this);
    }
}
