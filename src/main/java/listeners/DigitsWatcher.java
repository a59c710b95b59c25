/*
 * Turns the text of the Motor digits field into checkable chips. generatePanas filters the
 * activity's activePanas against the typed digits. afterTextChanged clears selectedPanas and the
 * chip group, then adds one chip per match, each with its own PanaCheckListener. It then sets the
 * count label, the no-panas notice and the add-all button. Each edit rebuilds everything from
 * scratch, so chips checked before the edit do not carry over.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.zensaren.holdem.ui.MotorActivity;

import app.listeners.PanaCheckListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Watches the Motor digits field. Every change rebuilds the pana chips: the panas of the active
 * motor (SP or DP) whose three digits are all among the typed digits. The selection starts empty.
 */
public final class DigitsWatcher implements TextWatcher {
    /**
     * Supplies activePanas and owns the chip group, labels and selection that every edit rewrites.
     */
    public final MotorActivity activity;

    public DigitsWatcher(MotorActivity activity) {
        this.activity = activity;
    }

    /**
     * The motor rule: a pana is made when each of its digits is one of the typed digits. For
     * example "1234" on SP gives 123, 124, 134, 234; on DP "12" gives 112 and 122. The panas keep
     * the order of the motor's set.
     */
    public static List<String> generatePanas(String digits, Set<String> panas) {
        List<String> result = new ArrayList<>();
        // A null text or a null set gives an empty list, not an exception.
        if (digits == null || panas == null) return result;
        // Non-digits are dropped, so "1a2" acts like "12". Repeating a typed digit adds nothing,
        // because only membership is tested.
        String typed = digits.replaceAll("[^0-9]", "");
        // With no digits left, the method returns before the loop, so nothing matches.
        if (typed.isEmpty()) return result;
        for (String pana : panas) {
            boolean made = true;
            for (int i = 0; i < pana.length(); i++) {
                // Membership only: a digit that appears twice in a pana needs just one typed copy.
                // That is why "12" makes the DP pana 112.
                if (typed.indexOf(pana.charAt(i)) < 0) {
                    made = false;
                    break;
                }
            }
            if (made) result.add(pana);
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MotorActivity activity = this.activity;
        // A null Editable counts as empty text and gives no panas.
        List<String> panas = generatePanas(s == null ? "" : s.toString(), activity.activePanas);
        // The selection and the chips are both cleared before the rebuild, so nothing from the old
        // text survives.
        activity.selectedPanas.clear();
        activity.chipGroupPanas.removeAllViews();
        for (String pana : panas) {
            Chip chip = new Chip(activity);
            chip.setText(pana);
            chip.setCheckable(true);
            // Each chip's listener is bound to that chip's own pana string.
            chip.setOnCheckedChangeListener(new PanaCheckListener(activity, pana));
            activity.chipGroupPanas.addView(chip);
        }
        // True for any non-empty text, even text with no digits, so "abc" shows the no-panas
        // notice.
        boolean typed = s != null && s.length() > 0;
        activity.tvGeneratedLabel.setVisibility(panas.isEmpty() ? View.GONE : View.VISIBLE);
        // The text is set even while the label is hidden; with no matches it reads "0 Panas
        // generated".
        activity.tvGeneratedLabel.setText(panas.size() + " Panas generated");
        // The notice shows only when something was typed and nothing matched; an empty field shows
        // neither the label nor the notice.
        activity.tvNoPanas.setVisibility(typed && panas.isEmpty() ? View.VISIBLE : View.GONE);
        // Called last, after the selection and the chips have been rebuilt.
        activity.updateAddAllButton();
    }
}
