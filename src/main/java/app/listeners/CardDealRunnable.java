/*
 * Deal-in animation for one card on the game screen, meant to be posted as a Runnable. The card
 * fades in, rises, grows and straightens from a slight tilt. Once the animation's duration has
 * passed, the icon animation is started on the same card through the activity.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.google.android.material.card.MaterialCardView;
import com.zensaren.holdem.ui.GamePlayActivity;

public final class CardDealRunnable implements Runnable {
    public final GamePlayActivity activity;
    public final MaterialCardView card;
    /**
     * Position of the card in the deal. Only its parity is used, to choose the tilt side.
     */
    public final int index;

    public CardDealRunnable(GamePlayActivity gamePlayActivity, MaterialCardView materialCardView, int index) {
        this.activity = gamePlayActivity;
        this.card = materialCardView;
        this.index = index;
    }

    @Override
    public final void run() {
        GamePlayActivity activity = this.activity;
        View card = this.card;
        // Alternate the tilt direction between neighbouring cards
        float startRotation;
        // Example: index 3 is odd, so the card starts at +2 degrees; index 4 starts at -2.
        if (index % 2 == 0) {
            startRotation = -2.0F;
        } else {
            startRotation = 2.0F;
        }
        card.setRotation(startRotation);
        AnimatorSet set = new AnimatorSet();
        // All five properties run together. The card starts 64 px low at 82 % scale and invisible,
        // and ends in place at full size and opacity.
        set.playTogether(ObjectAnimator.ofFloat(card, "alpha", new float[]{0.0F, 1.0F}),
                ObjectAnimator.ofFloat(card, "translationY", new float[]{64.0F, 0.0F}),
                ObjectAnimator.ofFloat(card, "scaleX", new float[]{0.82F, 1.0F}),
                ObjectAnimator.ofFloat(card, "scaleY", new float[]{0.82F, 1.0F}),
                ObjectAnimator.ofFloat(card, "rotation", new float[]{startRotation, 0.0F}));
        set.setDuration(520L);
        // The overshoot lets the card pass slightly beyond its final size and position before
        // settling.
        set.setInterpolator(new OvershootInterpolator(0.9F));
        set.start();
        // Posted with the same 520 ms as the animation, so the icon glow follows once the deal ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.playIconAnimation(this.card, true), 520L);
    }
}
