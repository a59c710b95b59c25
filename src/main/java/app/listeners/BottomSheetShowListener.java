/*
 * When the bottom sheet dialog is shown, this listener makes its sheet container's background
 * transparent, so only the sheet's own content draws a background.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zensaren.holdem.R;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The lookup runs at show time, when the dialog's views exist. If the container is not
        // found, nothing changes.
        FrameLayout sheet = (FrameLayout) this.dialog.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
