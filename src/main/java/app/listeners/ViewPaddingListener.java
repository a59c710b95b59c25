/*
 * Window-insets listener that keeps a view's content clear of the status bar above and the
 * navigation bar below, each with a fixed extra amount.
 */
package app.listeners;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

// Adds the status bar and navigation bar insets to the given extra top and bottom paddings.
public final class ViewPaddingListener implements androidx.core.view.OnApplyWindowInsetsListener {
    public final int extraTop;
    public final int extraBottom;

    public ViewPaddingListener(int extraTop, int extraBottom) {
        this.extraTop = extraTop;
        this.extraBottom = extraBottom;
    }

    @Override 
    public final WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets) {
        WindowInsetsCompat windowInsetsCompat = insets;
        Intrinsics.checkNotNullParameter(v, "v");
        Insets insets2 = windowInsetsCompat.getInsets(1);
        Insets insets3 = windowInsetsCompat.getInsets(2);
        // Start and end padding keep their current values, while top and bottom are rebuilt from
        // the insets on every dispatch. With a 24 px status bar and extraTop of 8 the top padding
        // becomes 32, and repeated dispatches never add up.
        v.setPaddingRelative(v.getPaddingStart(), insets2.top + this.extraTop, v.getPaddingEnd(), insets3.bottom + this.extraBottom);
        return windowInsetsCompat;
    }
}
