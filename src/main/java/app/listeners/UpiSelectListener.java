package app.listeners;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.AddFundsActivity;

import java.util.List;

import kotlin.Pair;

/**
 * Selects a UPI app on the add-funds screen: highlights this listener's card and resets the others.
 */
public final class UpiSelectListener implements View.OnClickListener {

    /**
     * The submit handler for add-funds reads the code stored on the activity, so this listener
     * only has to record it and restyle the cards.
     */
    public final AddFundsActivity activity;
    public final String code;
    public final List<Pair> upiViews;
    public final MaterialCardView selectedCard;

    public UpiSelectListener(AddFundsActivity activity, String code,
                             List<Pair> upiViews,
                             MaterialCardView selectedCard) {
        this.activity = activity;
        this.code = code;
        this.upiViews = upiViews;
        this.selectedCard = selectedCard;
    }

    @Override
    public void onClick(View view) {
        AddFundsActivity activity = this.activity;
        String code = this.code;
        List<Pair> upiViews = this.upiViews;
        // The code is stored before the loop, so the selection is kept even if upiViews is empty.
        // The add-funds submit refuses to pay while it is null.
        activity.selectedUpiCode = code;
        for (Pair pair : upiViews) {
            MaterialCardView card = (MaterialCardView) pair.getSecond();
            // Cards are matched against the card this listener was built for, so one card gets the
            // selected look and every other one is reset. pair.second must be a MaterialCardView or the
            // cast throws.
            if (card.equals(selectedCard)) {
                card.setCardBackgroundColor(activity.getColor(R.color.nav_bg_selected));
                card.setCardElevation(4f);
                // The stroke is 2 dp converted to pixels, e.g. 2 × 2.75 density = 5.5, truncated
                // to 5 px.
                int strokeWidth = (int) (2 * activity.getResources().getDisplayMetrics().density);
                card.setStrokeWidth(strokeWidth);
                card.setStrokeColor(activity.getColor(R.color.primary));
                card.animate().scaleX(1.04f).scaleY(1.04f).setDuration(100).withEndAction(
                        new actions.ScaleResetAction(14, card)).start();
            } else {
                card.setCardBackgroundColor(activity.getColor(R.color.white));
                card.setCardElevation(0f);
                card.setStrokeWidth((int) (1 * activity.getResources().getDisplayMetrics().density));
                card.setStrokeColor(activity.getColor(R.color.theme_card_stroke));
            }
        }
    }
}
