/*
 * Two-flag callback for the splash screen. When both flags are false, it marks the timer as
 * elapsed and starts the fade-out, just as SplashFinishAction does.
 */
package app.listeners;

import com.zensaren.holdem.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SplashReadyLambda extends Lambda<Unit> implements Function2<Boolean, Boolean, Unit> {
    public final SplashActivity activity;

    public SplashReadyLambda(SplashActivity $receiver) {
        super(2);
        this.activity = $receiver;
    }

    /**
     * The boxed entry point unboxes both flags and delegates to the primitive version.
     */
    @Override
    public Unit invoke(Boolean ready, Boolean auth) {
        invoke(ready.booleanValue(), auth.booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean ready, boolean auth) {
        // Only when both flags are false
        if (ready || auth) {
            return;
        }
        SplashActivity $receiver = this.activity;
        // The flag is set before fadeOutSplash runs, keeping the same order as SplashFinishAction.
        $receiver.timerElapsed = true;
        $receiver.fadeOutSplash();
    }
}
