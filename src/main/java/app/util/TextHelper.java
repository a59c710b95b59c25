/*
 * Returns a field's current text without leading or trailing whitespace, e.g. "  50 " gives "50".
 */
package app.util;

import android.widget.EditText;

/** Reads the trimmed text of a field. */
public final class TextHelper {
    private TextHelper() {
    }

    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }
}
