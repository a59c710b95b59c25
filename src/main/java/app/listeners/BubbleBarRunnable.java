/*
 * Deferred action run against a bottom bar. The kind chosen at construction decides whether
 * running it restores the selection or re-places the indicator.
 */
package app.listeners;

import com.zensaren.holdem.ui.BubbleBottomBar;

import kotlin.jvm.internal.Intrinsics;

public final class BubbleBarRunnable implements Runnable {
    // Selects which deferred bar action to run
    public final int kind;
    public final BubbleBottomBar bar;

    public BubbleBarRunnable(BubbleBottomBar bubbleBottomBar, int i) {
        this.kind = i;
        this.bar = bubbleBottomBar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.bar.restoreSelection();
                return;
            default: {
                BubbleBottomBar bubbleBottomBar = this.bar;
                Intrinsics.checkNotNullParameter(bubbleBottomBar, "this$0");
                // Reads selectedIndex when the runnable fires, not when it is built, so the
                // indicator follows the selection current at run time.
                bubbleBottomBar.moveIndicator(bubbleBottomBar.selectedIndex, false);
                return;
            }
        }
    }
}
