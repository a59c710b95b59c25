/*
 * Watches the jodi entry field and passes its text to the activity once it reaches exactly two
 * characters. The other two TextWatcher callbacks are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zensaren.holdem.ui.JodiBulkActivity;

public final class JodiInputWatcher implements TextWatcher {
    public final JodiBulkActivity activity;

    public JodiInputWatcher(JodiBulkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null Editable is treated as empty text, so it never triggers an add.
        String input = s != null ? s.toString() : "";
        // Only a length of exactly 2 triggers an add. "4" does nothing, "47" calls addJodi, and a
        // third character is ignored. The content itself is not checked here.
        if (input.length() == 2) {
            activity.addJodi(input);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
