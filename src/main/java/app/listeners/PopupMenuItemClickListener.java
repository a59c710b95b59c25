/*
 * Handles the Open/Close session popup on three bidding screens; kind chooses whether the target
 * is the SP DP TP, the single-digit bulk or the single-pana bulk activity. A picked session that
 * is no longer available gives a toast with its closing time. An available session is stored on
 * the activity, the screen is refreshed and the countdown restarted. The popup builder in
 * SpdPtpSubmitClickListener adds the items with ids 1 and 2.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zensaren.holdem.ui.SPDPTPActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    // Selects which activity type the target is
    public final int kind;
    /**
     * Cast to a concrete activity inside each case. The kind must match the target's real class,
     * or a ClassCastException follows.
     */
    public final BaseActivity target;

    public PopupMenuItemClickListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.target = baseActivity;
    }

    // Item 1 picks the open session, item 2 the close session
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Stays null when the item is unavailable or has another id, which leaves the activity
        // state untouched.
        String session = null;
        switch (this.kind) {
            case 0: {
                SPDPTPActivity activity = (SPDPTPActivity) this.target;
                Map<Integer, List<String>> panaMap = SPDPTPActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int itemId = item.getItemId();
                if (itemId == 1) {
                    if (!activity.openAvailable) {
                        helpers.AppHelpers.toast(activity, "Open session is closed. Closed at " + activity.openTime);
                    } else {
                        session = "Open";
                    }
                } else if (itemId == 2) {
                    if (!activity.closeAvailable) {
                        helpers.AppHelpers.toast(activity, "Close session is closed. Closed at " + activity.closeTime);
                    } else {
                        session = "Close";
                    }
                }
                if (session != null) {
                    // The SP DP TP screen keeps its fetched panas across a session change; only
                    // the pill and the countdown are refreshed.
                    activity.selectedSession = session;
                    activity.updateSessionPill();
                    activity.startCountdown();
                    break;
                }
                break;
            }
            case 1: {
                SingleDigitBulkActivity activity = (SingleDigitBulkActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(item, "item");
                int itemId = item.getItemId();
                if (itemId == 1) {
                    if (!activity.openAvailable) {
                        helpers.AppHelpers.toast(activity, "Open session is closed. Closed at " + activity.openTime);
                    } else {
                        session = "Open";
                    }
                } else if (itemId == 2) {
                    if (!activity.closeAvailable) {
                        helpers.AppHelpers.toast(activity, "Close session is closed. Closed at " + activity.closeTime);
                    } else {
                        session = "Close";
                    }
                }
                if (session != null) {
                    activity.sessionStatus = session;
                    // Digit picks are discarded on a session switch, and the buttons and totals
                    // are redrawn to match the empty selection.
                    activity.selectedDigits.clear();
                    activity.refreshDigitButtons();
                    activity.updateTotals();
                    activity.updateSessionPill();
                    activity.refreshDigitButtons();
                    activity.updateTotals();
                    activity.startCountdown();
                    break;
                }
                break;
            }
            default: {
                SinglePanaBulkActivity activity = (SinglePanaBulkActivity) this.target;
                Map<Integer, List<String>> panaMap = SinglePanaBulkActivity.PANA_MAP;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int itemId = item.getItemId();
                if (itemId == 1) {
                    if (!activity.openAvailable) {
                        helpers.AppHelpers.toast(activity, "Open session is closed. Closed at " + activity.openTime);
                    } else {
                        session = "Open";
                    }
                } else if (itemId == 2) {
                    if (!activity.closeAvailable) {
                        helpers.AppHelpers.toast(activity, "Close session is closed. Closed at " + activity.closeTime);
                    } else {
                        session = "Close";
                    }
                }
                if (session != null) {
                    activity.selectedSession = session;
                    // Single-pana bulk likewise drops its bids through clearBids before the
                    // buttons, totals and pill are redrawn.
                    activity.clearBids();
                    activity.refreshDigitButtons();
                    activity.updateTotals();
                    activity.updateSessionPill();
                    activity.startCountdown();
                    break;
                }
                break;
            }
        }
        // Always reports the item as handled, even when the session did not change.
        return true;
    }
}
