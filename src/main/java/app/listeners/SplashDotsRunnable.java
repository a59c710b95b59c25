/*
 * Brings up the splash screen's version label and loading dots, then keeps the dots pulsing. The
 * mode-0 branch fades both views to full opacity over 400 ms. It passes a mode-1 instance to the
 * dots container's animator as its end action, so the pulse starts only once the container is
 * fully visible. The pulse branch builds one endless animator set for each dot.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.zensaren.holdem.ui.SplashActivity;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// Mode 0 fades in the version text and the dots, then starts the dot pulse;
// any other mode pulses the three loading dots one after another.
public final class SplashDotsRunnable implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashDotsRunnable(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override 
    public final void run() {
        int i = this.mode;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                TextView textView = splashActivity.tvVersion;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvVersion");
                    throw null;
                }
                // The version fade runs on its own and nothing waits for it. Only the container's
                // fade triggers the pulse.
                ViewPropertyAnimator alpha = textView.animate().alpha(1.0f);
                long j = 400;
                alpha.setDuration(j).start();
                View view = splashActivity.dotsContainer;
                if (view != null) {
                    view.animate().alpha(1.0f).setDuration(j).withEndAction(new SplashDotsRunnable(splashActivity, 1)).start();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dotsContainer");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // All three dot views must be assigned before this runs. The first missing one
                // throws, and since the array is filled before any animation starts, no dot
                // animates.
                View[] viewArr = new View[3];
                View view2 = splashActivity.dot1;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dot1");
                    throw null;
                }
                viewArr[0] = view2;
                View view3 = splashActivity.dot2;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dot2");
                    throw null;
                }
                viewArr[1] = view3;
                View view4 = splashActivity.dot3;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dot3");
                    throw null;
                }
                viewArr[2] = view4;
                java.util.Iterator it = ArraysKt.asList(viewArr).iterator();
                int i4 = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int i5 = i4 + 1;
                    // This check guards only against index overflow, which a list of three views
                    // cannot reach.
                    if (i4 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    View view5 = (View) next;
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view5, View.ALPHA, 0.3f, 1.0f);
                    ofFloat.setDuration(400L);
                    // A repeat count of -1 repeats forever and repeat mode 2 reverses each cycle.
                    // Every dot therefore swings between alpha 0.3 and 1.0 and between scale 1.0
                    // and 1.5, taking 400 ms each way.
                    ofFloat.setRepeatCount(-1);
                    ofFloat.setRepeatMode(2);
                    // Start delays stagger the dots by 250 ms each: dot 1 starts at 0 ms, dot 2 at
                    // 250 ms and dot 3 at 500 ms, so the pulse travels across them.
                    long j2 = i4 * 250L;
                    ofFloat.setStartDelay(j2);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view5, View.SCALE_X, 1.0f, 1.5f);
                    ofFloat2.setDuration(400L);
                    ofFloat2.setRepeatCount(-1);
                    ofFloat2.setRepeatMode(2);
                    ofFloat2.setStartDelay(j2);
                    ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(view5, View.SCALE_Y, 1.0f, 1.5f);
                    ofFloat3.setDuration(400L);
                    ofFloat3.setRepeatCount(-1);
                    ofFloat3.setRepeatMode(2);
                    ofFloat3.setStartDelay(j2);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // The three animators of one dot share the same delay and duration, so its
                    // fade and its growth stay in step.
                    animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
                    animatorSet.start();
                    i4 = i5;
                }
                return;
        }
    }
}
