/*
 * Switches the session between Open and Close from a popup menu, where item 1 is Open and item 2
 * is Close. A session that is no longer available is refused with a toast that gives its closing
 * time, and the state is left unchanged. Any other item id does nothing. Every path returns true,
 * marking the click as handled.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;

import helpers.AppHelpers;

/** Open/Close session popup-menu handler for MotorActivity (kind 0) and SingleDigitActivity. */
public final class SessionMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    /**
     * This must be a MotorActivity when kind is 0 and a SingleDigitActivity otherwise, or the
     * casts below throw.
     */
    public final BaseActivity owner;

    public SessionMenuListener(BaseActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (kind == 0) {
            MotorActivity activity = (MotorActivity) owner;
            int itemId = menuItem.getItemId();
            if (itemId == 1) {
                if (!activity.openAvailable) {
                    AppHelpers.toast(activity, "Open session is closed. Closed at " + activity.openTime);
                    return true;
                }
                activity.sessionState = "Open";
            } else if (itemId != 2) {
                return true;
            } else {
                if (!activity.closeAvailable) {
                    AppHelpers.toast(activity, "Close session is closed. Closed at " + activity.closeTime);
                    return true;
                }
                activity.sessionState = "Close";
            }
            // The pill and countdown are refreshed only after the state has actually changed; both
            // refused paths return before reaching this line.
            activity.updateSessionPill();
            activity.startCountdown();
            return true;
        }
        SingleDigitActivity activity2 = (SingleDigitActivity) owner;
        int itemId2 = menuItem.getItemId();
        if (itemId2 == 1) {
            if (!activity2.isOpenAvailable) {
                AppHelpers.toast(activity2, "Open session is closed. Closed at " + activity2.openTime);
                return true;
            }
            activity2.sessionStatus = "Open";
        } else if (itemId2 != 2) {
            return true;
        } else {
            if (!activity2.isCloseAvailable) {
                AppHelpers.toast(activity2, "Close session is closed. Closed at " + activity2.closeTime);
                return true;
            }
            activity2.sessionStatus = "Close";
        }
        activity2.updateSessionPill();
        // Unlike the Motor branch, the single-digit screen also recomputes its totals when the
        // session changes.
        activity2.updateTotals();
        activity2.startCountdown();
        return true;
    }
}
