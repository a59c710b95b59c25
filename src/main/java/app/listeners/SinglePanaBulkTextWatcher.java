/*
 * Recomputes the single pana bulk screen's totals after every edit of a watched field; nothing is
 * done before or during a change.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zensaren.holdem.ui.SinglePanaBulkActivity;

public final class SinglePanaBulkTextWatcher implements TextWatcher {
    /**
     * Screen whose totals are refreshed; it is set once in the constructor.
     */
    public final SinglePanaBulkActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public SinglePanaBulkTextWatcher(SinglePanaBulkActivity singlePanaBulkActivity) {
        this.activity = singlePanaBulkActivity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs after every change, including text set or cleared by code, so the totals match
        // the final contents of the field.
        this.activity.updateTotals();
    }
}
