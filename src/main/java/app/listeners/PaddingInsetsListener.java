/*
 * Window-insets listener that places a view's content below the status bar, while its other three
 * paddings stay fixed at the values given to the constructor.
 */
package app.listeners;

import androidx.core.view.WindowInsetsCompat;

// Keeps the given side and bottom paddings and pads the top by the status bar inset.
public final class PaddingInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public PaddingInsetsListener(int paddingLeft, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override 
    public final WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets) {
        WindowInsetsCompat windowInsetsCompat = insets;
        // On each dispatch the top padding is replaced, not added to, and the insets are returned
        // unchanged so they pass on as received.
        v.setPadding(this.paddingLeft, windowInsetsCompat.getInsets(1).top, this.paddingRight, this.paddingBottom);
        return windowInsetsCompat;
    }
}
