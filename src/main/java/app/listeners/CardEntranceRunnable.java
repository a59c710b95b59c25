/*
 * Entrance animation for one card, meant to be posted as a Runnable. Over 420 ms, the card fades
 * in, rises 60 px and grows from 88 % scale, and it also slides horizontally from an offset the
 * caller supplies.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;

import com.google.android.material.card.MaterialCardView;

public final class CardEntranceRunnable implements Runnable {
    public final MaterialCardView card;
    /**
     * Horizontal start offset in pixels. Its sign decides which side the card slides in from, and
     * 0 gives a purely vertical entrance.
     */
    public final float startTranslationX;

    public CardEntranceRunnable(MaterialCardView materialCardView, float f) {
        this.card = materialCardView;
        this.startTranslationX = f;
    }

    @Override
    public final void run() {
        MaterialCardView card = this.card;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(card, "alpha", new float[]{0.0F, 1.0F}),
                ObjectAnimator.ofFloat(card, "translationY", new float[]{60.0F, 0.0F}),
                ObjectAnimator.ofFloat(card, "translationX", new float[]{startTranslationX, 0.0F}),
                ObjectAnimator.ofFloat(card, "scaleX", new float[]{0.88F, 1.0F}),
                ObjectAnimator.ofFloat(card, "scaleY", new float[]{0.88F, 1.0F}));
        set.setDuration(420L);
        set.setInterpolator(new OvershootInterpolator(1.0F));
        set.start();
    }
}
