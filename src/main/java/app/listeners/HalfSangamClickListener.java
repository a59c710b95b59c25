/*
 * Handles two buttons on the half sangam screen: one shows a session picker and the other submits
 * the entered bids. Submission runs three checks in turn: at least one bid, a total no larger than
 * the wallet balance, and a stored mobile number. It stops at the first failure with a toast. Only
 * when all three pass does it lock the submit button and launch a coroutine on the main dispatcher
 * with the trimmed mobile number.
 */
package app.listeners;

import android.widget.TextView;

import com.zensaren.holdem.ui.HalfSangamActivity;
import com.zensaren.holdem.ui.SubmitBidCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

// Mode 0 opens the session menu; any other mode checks the bids and the balance, then submits them.
public final class HalfSangamClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final HalfSangamActivity activity;

    public HalfSangamClickListener(HalfSangamActivity halfSangamActivity, int i) {
        this.mode = i;
        this.activity = halfSangamActivity;
    }

    @Override 
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                final HalfSangamActivity halfSangamActivity = this.activity;
                android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(halfSangamActivity, view);
                // Menu item ids 1 and 2 tell the menu listener, a mode-2 HalfSangamMenuListener
                // bound to the same activity, which of Open or Close was picked.
                popupMenu.getMenu().add(0, 1, 0, "Open");
                popupMenu.getMenu().add(0, 2, 0, "Close");
                popupMenu.setOnMenuItemClickListener(new HalfSangamMenuListener(halfSangamActivity, 2));
                popupMenu.show();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                HalfSangamActivity halfSangamActivity2 = this.activity;
                if (halfSangamActivity2.bids.isEmpty()) {
                    android.widget.Toast.makeText(halfSangamActivity2, "Please add at least one bid", 0).show();
                    return;
                }
                java.util.Iterator<HalfSangamActivity.HalfSangamBid> it = halfSangamActivity2.bids.iterator();
                int i3 = 0;
                while (it.hasNext()) {
                    // The total is the plain sum of every bid amount; for example, bids of 100 and
                    // 250 give 350.
                    i3 += it.next().amount;
                }
                long j = i3;
                // A total equal to the balance is allowed. With 350 needed and 300 held, the long
                // toast reads "Need ₹350 but have ₹300".
                if (j > halfSangamActivity2.walletBalance) {
                    android.widget.Toast.makeText(halfSangamActivity2, "Insufficient balance! Need ₹" + j + " but have ₹" + halfSangamActivity2.walletBalance, 1).show();
                    return;
                }
                android.content.SharedPreferences sharedPreferences = halfSangamActivity2.getSharedPreferences("zensaren_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
                String stringTrim = sharedPreferences.getString("user_mobile", null);
                if (stringTrim != null) {
                    // Trimming first means a stored value made only of spaces counts as missing
                    // and is rejected below.
                    stringTrim = StringsKt.trim(stringTrim).toString();
                }
                if (stringTrim == null || stringTrim.length() == 0) {
                    android.widget.Toast.makeText(halfSangamActivity2, "Missing user mobile, please re-login", 0).show();
                    return;
                }
                android.widget.TextView textView = halfSangamActivity2.btnSubmit;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                    throw null;
                }
                // Disabling the button before the launch stops further taps from reaching this
                // listener until something enables it again. The new label shows that work is
                // under way.
                textView.setEnabled(false);
                TextView textView2 = halfSangamActivity2.btnSubmit;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                    throw null;
                }
                textView2.setText("Submitting...");
                // The scope is created fresh here on the main dispatcher rather than taken from
                // the activity.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitBidCoroutine(halfSangamActivity2, stringTrim, null));
                return;
        }
    }
}
