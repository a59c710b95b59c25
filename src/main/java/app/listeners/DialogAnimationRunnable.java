/*
 * Closes a dialog, either right away or after its window has been scaled back to normal size. The
 * animated path runs on the dialog window's decor view. It passes a mode-0 instance of this class
 * to that animator as its end action, so the same class performs the final dismissal.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.zensaren.holdem.ui.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

// Mode 0 dismisses the dialog; any other mode scales its window back to full size, then
// dismisses it.
public final class DialogAnimationRunnable implements Runnable {
    public final int mode;
    public final Dialog dialog;

    public DialogAnimationRunnable(Dialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override 
    public final void run() {
        int i = this.mode;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                android.view.Window window = dialog.getWindow();
                // A dialog with no window yields no decor view. In that case this branch does
                // nothing at all and the dialog stays open.
                View decorView = window != null ? window.getDecorView() : null;
                View view = null;
                if (decorView instanceof View) {
                    view = decorView;
                }
                if (view != null) {
                    ViewPropertyAnimator animate = view.animate();
                    if (animate != null) {
                        // Animates back to scale 1.0 over 100 ms. The starting scale is whatever
                        // the decor view currently has.
                        ViewPropertyAnimator scaleX = animate.scaleX(1.0f);
                        if (scaleX != null) {
                            ViewPropertyAnimator scaleY = scaleX.scaleY(1.0f);
                            if (scaleY != null) {
                                ViewPropertyAnimator duration = scaleY.setDuration(100L);
                                if (duration != null) {
                                    // The end action is attached to this animator, so dismissal
                                    // waits until the scale animation has finished.
                                    duration.withEndAction(new DialogAnimationRunnable(dialog, 0)).start();
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
