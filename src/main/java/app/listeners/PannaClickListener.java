/*
 * Handles two buttons on the panna bid screen: type 0 closes the screen, and every other type
 * checks the bid list and starts submission. Submission needs at least one bid, every bid's
 * session still open, and a non-blank stored mobile number. The bid points are then totalled, the
 * submit button is disabled, and the request is launched on the IO dispatcher. Each failed check
 * ends in a toast instead.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.zensaren.holdem.ui.PannaActivity;

import app.dialogs.PrefManager;
import helpers.AppHelpers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class PannaClickListener implements View.OnClickListener {
    /**
     * 0 is the close button; any other value selects the submit behaviour.
     */
    public final int type;
    public final PannaActivity activity;

    public PannaClickListener(PannaActivity pannaActivity, int i) {
        this.type = i;
        this.activity = pannaActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        PannaActivity pannaActivity = this.activity;
        String str;
        switch (i) {
            case 0:
                Set set = PannaActivity.panaSet;
                Intrinsics.checkNotNullParameter(pannaActivity, "this$0");
                pannaActivity.finish();
                return;
            default:
                Set set2 = PannaActivity.panaSet;
                Intrinsics.checkNotNullParameter(pannaActivity, "this$0");
                ArrayList arrayList = pannaActivity.bids;
                if (arrayList.isEmpty()) {
                    str = "Please add at least one bid";
                } else {
                    // The scan stops at the first bid whose session is closed, so one stale bid
                    // blocks the whole submission.
                    boolean hasClosedSessionBid = false;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (!pannaActivity.isSessionOpen(((PanaBid) it.next()).session)) {
                            hasClosedSessionBid = true;
                            break;
                        }
                    }
                    if (hasClosedSessionBid) {
                        str = "Some bids are for closed sessions. Please remove them.";
                    } else {
                        PrefManager prefManager = pannaActivity.prefManager;
                        String trimmedMobile = null;
                        if (prefManager != null) {
                            String mobile = prefManager.getMobile();
                            if (mobile != null) {
                                // Trimming means a stored mobile number of only spaces is treated
                                // as missing.
                                trimmedMobile = StringsKt.trim(mobile).toString();
                            }
                            if (trimmedMobile == null || trimmedMobile.length() == 0) {
                                str = "Missing user mobile, please re-login";
                            } else {
                                Iterator it2 = arrayList.iterator();
                                // Points are summed as an int and passed on as a double; bids of
                                // 5, 10 and 20 give 35.0.
                                int i2 = 0;
                                while (it2.hasNext()) {
                                    i2 += ((PanaBid) it2.next()).points;
                                }
                                double d = (double) i2;
                                TextView textView = pannaActivity.btnSubmit;
                                if (textView != null) {
                                    // The button is disabled and relabelled before launching, so
                                    // it ignores taps while the request is running.
                                    textView.setEnabled(false);
                                    TextView textView2 = pannaActivity.btnSubmit;
                                    if (textView2 != null) {
                                        textView2.setText("Submitting...");
                                        // The coroutine gets the trimmed mobile, the total and the
                                        // screen, and runs on the IO dispatcher in a new scope.
                                        AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SubmitPannaBidsCoroutine(trimmedMobile, d, pannaActivity, null), 3);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                    }
                }
                // Reached only by the empty-list, closed-session and missing-mobile paths; a
                // successful launch has already returned.
                AppHelpers.toast(pannaActivity, str);
                return;
        }
    }
}
