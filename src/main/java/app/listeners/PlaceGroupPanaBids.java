/*
 * Adapts activity.placeBids to the Function2 shape of a coroutine block, holding the points and
 * mobile captured at launch.
 */
package app.listeners;

import com.zensaren.holdem.ui.GroupPanaActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine block that GroupPanaActionClickListener launches on the main thread: places one bid of
 * points per selected pana for mobile.
 */
public final class PlaceGroupPanaBids implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final GroupPanaActivity activity;
    public final int points;
    public final String mobile;

    public PlaceGroupPanaBids(GroupPanaActivity activity, int points, String mobile, Continuation<?> completion) {
        this.activity = activity;
        this.points = points;
        this.mobile = mobile;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The continuation goes straight to the suspending placeBids. Whatever that call returns,
        // including the suspension marker, is returned unchanged to the coroutine machinery.
        return activity.placeBids(points, mobile, continuation);
    }
}
