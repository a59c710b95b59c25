/*
 * Click handler that closes a bottom sheet dialog supplied at construction. One class serves
 * several screens, which are told apart only by the kind number.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zensaren.holdem.ui.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dismisses the bound bottom sheet dialog; every kind does the same.
 */
public final class BottomSheetDismissListener implements View.OnClickListener {
    // Selects which screen's dialog this listener serves
    public final int kind;
    public final BottomSheetDialog dialog;

    /**
     * The dialog comes first in the argument list and the kind second, the reverse of the field
     * order.
     */
    public BottomSheetDismissListener(BottomSheetDialog bottomSheetDialog, int i) {
        this.kind = i;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        switch (this.kind) {
            case 0: {
                // Throws before dismissing if the listener was built with a null dialog.
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
        }
    }
}
