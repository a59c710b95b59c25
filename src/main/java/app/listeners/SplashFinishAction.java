/*
 * Zero-argument callback for the splash screen that marks the splash timer as elapsed and starts
 * the splash fade-out.
 */
package app.listeners;

import com.zensaren.holdem.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashFinishAction extends Lambda<Unit> implements Function0<Unit> {
    public final SplashActivity activity;

    public SplashFinishAction(SplashActivity $receiver) {
        super(0);
        this.activity = $receiver;
    }

    @Override
    public final Unit invoke() {
        SplashActivity $receiver = this.activity;
        // The flag is set before fadeOutSplash is called, so that call already sees it set.
        $receiver.timerElapsed = true;
        $receiver.fadeOutSplash();
        return Unit.INSTANCE;
    }
}
