/*
 * Both callbacks keep no state: a permission result is only logged, and inset changes become top
 * and bottom padding on the view.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * The notification-permission result of LoginActivity, and the system-bar padding of edge-to-edge
 * screens.
 */
public final class UtilityCallbacks implements OnApplyWindowInsetsListener, ActivityResultCallback {
    public final int kind;

    public UtilityCallbacks(int kind) {
        this.kind = kind;
    }

    @Override // ActivityResultCallback
    public final void onActivityResult(Object result) {
        // The cast and unboxing need a non-null Boolean result; anything else throws here.
        boolean granted = (Boolean) result;
        Log.d("FCM", granted ? "Notification permission granted" : "Notification permission denied");
    }

    @Override // OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "v");
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(insets, "windowInsets.getInsets(W\u2026Compat.Type.systemBars())");
        // Left and right padding are reset to 0; e.g. a top inset of 24 and a bottom inset of 48
        // give exactly that padding. The insets are returned unconsumed, so children still see
        // them.
        view.setPadding(0, insets.top, 0, insets.bottom);
        return windowInsets;
    }
}
