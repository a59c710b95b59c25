/*
 * One static call attaches a UtilityCallbacks insets listener to the activity's root content view.
 * The private constructor keeps the class from being instantiated.
 */
package common;

import android.app.Activity;

import androidx.core.view.ViewCompat;

import app.callbacks.UtilityCallbacks;

/** Pads a screen's content for the system bars, for screens that draw edge to edge. */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void apply(Activity activity) {
        // A view holds only one such listener, so this replaces any set earlier.
        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), new UtilityCallbacks(0));
    }
}
