package app.listeners;

import com.zensaren.holdem.ui.ChartsListActivity;

@r5.e_2(c = "com.zensaren.holdem.ui.ChartsListActivity", f = "ChartsListActivity.kt", l = {79, 91}, m = "loadGamesWithRetry")
public final class LoadGamesWithRetryContinuation extends r5.c_2 {
    public final ChartsListActivity activity;
    public Object result;
    public int resumeState;
    public int retries;
    public int attempt;

    public LoadGamesWithRetryContinuation(ChartsListActivity activity, p5.d_2<? super LoadGamesWithRetryContinuation> continuation) {
        super((p5.d_2) continuation);
        this.activity = activity;
    }

    @Override
    public final Object i(Object result) {
        // The result is stored before loadGamesWithRetry is re-entered with this same object,
        // which carries retries and attempt between calls.
        this.result = result;
        // Integer.MIN_VALUE sets only the sign bit, so the lower bits of resumeState are kept.
        this.resumeState |= Integer.MIN_VALUE;
        return ChartsListActivity.loadGamesWithRetry(this.activity, this);
    }
}
