package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zensaren.holdem.ui.BubbleBottomBar;

/** Records the indicator's X and clears the running animator when the slide animation ends or is cancelled. */
public final class BubbleBarAnimListener extends AnimatorListenerAdapter {
    public final BubbleBottomBar bar;
    public final float targetX;

    public BubbleBarAnimListener(BubbleBottomBar bar, float targetX) {
        this.bar = bar;
        this.targetX = targetX;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On a normal end the indicator has reached its target, so targetX is stored as is.
        bar.indicatorX = targetX;
        bar.indicatorAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled slide stops partway, so the real X is read instead of targetX. Both paths
        // clear the animator reference.
        bar.indicatorX = bar.indicator.getX();
        bar.indicatorAnimator = null;
    }
}
