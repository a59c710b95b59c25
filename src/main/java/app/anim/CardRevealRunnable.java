/*
 * Fades a card in from fully transparent while sliding it from its current horizontal offset, and
 * from 20 pixels lower, back to its resting position. All three animations run together in one 350
 * ms decelerating set.
 */
package app.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class CardRevealRunnable implements Runnable {
    public final View card;

    @Override
    public final void run() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(card, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), 0f),
                ObjectAnimator.ofFloat(card, "translationY", 20f, 0f)
        );
        set.setDuration(350);
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        set.start();
    }

    public CardRevealRunnable(View card) {
        this.card = card;
    }
}
