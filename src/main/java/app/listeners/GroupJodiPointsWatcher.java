/*
 * Keeps GroupJodiActivity's summary current as a text field is edited; only the after-change
 * callback acts, and the other two are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zensaren.holdem.ui.GroupJodiActivity;

/** Refreshes the selection summary whenever the watched text changes. */
public final class GroupJodiPointsWatcher implements TextWatcher {

    public final GroupJodiActivity activity;

    public GroupJodiPointsWatcher(GroupJodiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs once the new text is in place, whether a character was typed, deleted or
        // pasted.
        this.activity.updateSummary();
    }
}
