/*
 * Recomputes the single digit bulk screen's totals after every edit of the watched field. Only
 * afterTextChanged does work; the other two callbacks are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zensaren.holdem.ui.SingleDigitBulkActivity;

public final class SingleDigitInputWatcher implements TextWatcher {
    public final SingleDigitBulkActivity activity;

    public SingleDigitInputWatcher(SingleDigitBulkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after the text has changed, so updateTotals sees the new content.
        activity.updateTotals();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
