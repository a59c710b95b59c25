/*
 * Recomputes the group pana screen's totals after every edit of a watched text field; the
 * before-change and during-change callbacks are left empty, so only the finished text is acted on.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zensaren.holdem.ui.GroupPanaActivity;

public final class GroupPanaTextWatcher implements TextWatcher {
    /**
     * Screen whose totals are refreshed; it is fixed at construction, and one watcher can be
     * attached to several fields of that screen.
     */
    public final GroupPanaActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public GroupPanaTextWatcher(GroupPanaActivity groupPanaActivity) {
        this.activity = groupPanaActivity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs after every edit, including text the code sets or clears, so the totals always
        // follow the field's final contents.
        this.activity.updateTotals();
    }
}
