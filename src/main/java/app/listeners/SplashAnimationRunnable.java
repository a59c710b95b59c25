/*
 * Drives three splash-screen steps chosen by mode: the logo's entrance, the hand-off once the
 * update check is done, and a single shimmer sweep across the logo. Both animation branches read
 * views the activity must already have assigned, and throw UninitializedPropertyAccessException
 * otherwise. Each run builds and starts a new AnimatorSet. Running the same mode again therefore
 * starts another animation on the same views rather than restarting the first one.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.zensaren.holdem.ui.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

// Mode 0 fades and scales the logo in, mode 1 marks the update check as done and
// leaves the splash, any other mode sweeps the shimmer across the logo.
public final class SplashAnimationRunnable implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashAnimationRunnable(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override 
    public final void run() {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                SplashActivity splashActivity = this.activity;
                android.widget.FrameLayout frameLayout = splashActivity.logoContainer;
                if (frameLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                // Alpha, scale X and scale Y all run for 650 ms on decelerating curves, so the
                // logo fades in while shrinking from 112% to its normal size.
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(frameLayout, View.ALPHA, 0.0f, 1.0f);
                ofFloat.setDuration(650L);
                ofFloat.setInterpolator(new android.view.animation.DecelerateInterpolator());
                android.widget.FrameLayout frameLayout2 = splashActivity.logoContainer;
                if (frameLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(frameLayout2, View.SCALE_X, 1.12f, 1.0f);
                ofFloat2.setDuration(650L);
                // A factor of 1.1 makes the scale slow down a little more sharply than the fade,
                // whose interpolator uses the default factor of 1.0.
                ofFloat2.setInterpolator(new android.view.animation.DecelerateInterpolator(1.1f));
                android.widget.FrameLayout frameLayout3 = splashActivity.logoContainer;
                if (frameLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(frameLayout3, View.SCALE_Y, 1.12f, 1.0f);
                ofFloat3.setDuration(650L);
                ofFloat3.setInterpolator(new android.view.animation.DecelerateInterpolator(1.1f));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
                animatorSet.start();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                SplashActivity splashActivity2 = this.activity;
                // The flag is set before fadeOutSplash is called, so that call already sees the
                // check as done.
                splashActivity2.updateChecked = true;
                splashActivity2.fadeOutSplash();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                SplashActivity splashActivity3 = this.activity;
                android.widget.FrameLayout frameLayout4 = splashActivity3.logoContainer;
                if (frameLayout4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                int width = frameLayout4.getWidth();
                // Before layout the width is 0 and the sweep would have no distance to cover. In
                // that case the branch returns without animating anything.
                if (width > 0) {
                    View view = splashActivity3.shimmerView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    // The strip starts one strip-width to the left of the logo and ends one
                    // strip-width past its right edge. With a 300 px logo and an 80 px strip it
                    // moves from -80 to 380.
                    float f = -view.getWidth();
                    float f2 = width;
                    View view2 = splashActivity3.shimmerView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    float width2 = f2 + view2.getWidth();
                    View view3 = splashActivity3.shimmerView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    // Resetting the translation first makes every run start from the left,
                    // wherever an earlier sweep left the strip.
                    view3.setTranslationX(f);
                    View view4 = splashActivity3.shimmerView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    // Peak opacity is 0.85, reached in 120 ms on an accelerate-decelerate curve.
                    ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(view4, View.ALPHA, 0.0f, 0.85f);
                    ofFloat4.setDuration(120L);
                    ofFloat4.setInterpolator(new AccelerateDecelerateInterpolator());
                    View view5 = splashActivity3.shimmerView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(view5, View.TRANSLATION_X, f, width2);
                    ofFloat5.setDuration(620L);
                    ofFloat5.setInterpolator(new AccelerateDecelerateInterpolator());
                    View view6 = splashActivity3.shimmerView;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                        throw null;
                    }
                    ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(view6, View.ALPHA, 0.85f, 0.0f);
                    ofFloat6.setDuration(200L);
                    // An accelerating curve with factor 1.4 makes the fade-out start gently and
                    // finish quickly.
                    ofFloat6.setInterpolator(new AccelerateInterpolator(1.4f));
                    AnimatorSet animatorSet2 = new AnimatorSet();
                    // The fade-in and the 620 ms sweep start together. The 200 ms fade-out begins
                    // when the sweep ends, so one pass lasts 820 ms in all.
                    animatorSet2.playTogether(ofFloat4, ofFloat5);
                    animatorSet2.play(ofFloat6).after(ofFloat5);
                    animatorSet2.start();
                    return;
                }
                return;
        }
    }
}
