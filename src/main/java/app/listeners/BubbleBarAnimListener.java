package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zensaren.holdem.ui.BubbleBottomBar;

/** Records the indicator's X and clears the running animator when the slide animation ends or is cancelled. */
public final class BubbleBarAnimListener extends AnimatorListenerAdapter {
    public final BubbleBottomBar bar;
    public final float targetX;
    // Set on cancel, so the onAnimationEnd that follows keeps the X read there
    private boolean cancelled;

    public BubbleBarAnimListener(BubbleBottomBar bar, float targetX) {
        this.bar = bar;
        this.targetX = targetX;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On a normal end the indicator has reached its target, so targetX is stored as is.
        if (!cancelled) bar.indicatorX = targetX;
        bar.indicatorAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled slide stops partway, so the real X is read instead of targetX. Both paths
        // clear the animator reference.
        cancelled = true;
        bar.indicatorX = bar.indicator.getX();
        bar.indicatorAnimator = null;
    }
}
