package app.click;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.zensaren.holdem.ui.BankChangeHistoryActivity;
import com.zensaren.holdem.ui.ChartActivity;
import com.zensaren.holdem.ui.GroupJodiActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.SignupActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialogs.PrefManager;
import app.listeners.Bid;
import app.listeners.GameTimeUtils;
import app.listeners.PopupMenuItemClickListener;
import app.listeners.SessionMenuListener;
import app.listeners.SubmitBids;
import helpers.AppHelpers;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Click handler shared by several screens; {@code kind} picks the action and {@code target} is cast
 * to the screen that action serves: 3 Bank Change History back, 4 Chart back, 8 Group Jodi clear
 * all, 15 Motor session popup, 20 Signup's login link, 21 Single Digit submit, 22 Single Digit Bulk
 * session popup.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ScreenClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                ((BankChangeHistoryActivity) target).finish();
                return;
            case 4:
                ((ChartActivity) target).finish();
                return;
            case 8: {
                GroupJodiActivity activity = (GroupJodiActivity) target;
                activity.selectedJodis.clear();
                activity.jodiGridAdapter.notifyDataSetChanged();
                activity.updateSummary();
                return;
            }
            case 15: {
                MotorActivity activity = (MotorActivity) target;
                // A forced session keeps the choice fixed.
                if (activity.forceOpenSessionOnly) {
                    return;
                }
                PopupMenu popup = new PopupMenu(activity, view);
                MenuItem open = popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Open");
                MenuItem close = popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "Close");
                open.setEnabled(activity.openAvailable);
                close.setEnabled(activity.closeAvailable);
                popup.setOnMenuItemClickListener(new SessionMenuListener(activity, 0));
                popup.show();
                return;
            }
            case 20: {
                SignupActivity activity = (SignupActivity) target;
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return;
            }
            case 21:
                submitSingleDigit((SingleDigitActivity) target);
                return;
            case 22: {
                SingleDigitBulkActivity activity = (SingleDigitBulkActivity) target;
                // A forced session keeps the choice fixed.
                if (activity.forceOpenSessionOnly) {
                    return;
                }
                PopupMenu popup = new PopupMenu(activity, view);
                MenuItem open = popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Open");
                MenuItem close = popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "Close");
                open.setEnabled(activity.openAvailable);
                close.setEnabled(activity.closeAvailable);
                popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(activity, 1));
                popup.show();
                return;
            }
            default:
                throw new IllegalArgumentException("Unknown click kind " + kind);
        }
    }

    /**
     * Checks that the chosen session still takes bids, builds one bid per digit with a positive
     * amount (the field's index is the digit), then submits them in the background with SubmitBids.
     */
    private static void submitSingleDigit(SingleDigitActivity activity) {
        LocalTime now = LocalTime.now();
        String openCutoff = GameTimeUtils.firstNonBlank(activity.forceOpenSessionOnly, activity.openTime, activity.closeTime);
        LocalTime openTime = activity.parseTime(openCutoff);
        LocalTime closeTime = activity.parseTime(activity.closeTime);
        // Reaching the cutoff exactly counts as closed; a time that does not parse leaves it open.
        if ("Open".equals(activity.sessionStatus) && openTime != null && !now.isBefore(openTime)) {
            activity.showMessage("Open session is closed! Closed at " + openCutoff);
            activity.isOpenAvailable = false;
            // Moves to Close when it is still available, without submitting; the user taps again.
            if (activity.isCloseAvailable && !activity.forceOpenSessionOnly) {
                activity.sessionStatus = "Close";
            }
            activity.updateSessionPill();
            return;
        }
        if ("Close".equals(activity.sessionStatus) && closeTime != null && !now.isBefore(closeTime)) {
            activity.showMessage("Close session is closed! Closed at " + activity.closeTime);
            activity.isCloseAvailable = false;
            activity.updateSessionPill();
            return;
        }

        String session = activity.sessionStatus.toLowerCase(Locale.ROOT);
        String digitKey = "Open".equals(activity.sessionStatus) ? "open_digit" : "close_digit";
        List<Map<String, Object>> bids = new ArrayList<>();
        List<Bid> bidList = new ArrayList<>();
        int total = 0;
        for (int digit = 0; digit < 10; digit++) {
            EditText field = activity.etAmounts[digit];
            Integer amount = StringsKt.toIntOrNull(StringsKt.trim(field.getText().toString()).toString());
            if (amount == null || amount <= 0) {
                continue;
            }
            Map<String, Object> bid = new LinkedHashMap<>();
            bid.put("game_type", String.valueOf(activity.gameTypeId));
            bid.put("amount", amount);
            bid.put("session", session);
            bid.put(digitKey, String.valueOf(digit));
            bids.add(bid);
            bidList.add(new Bid(amount, System.currentTimeMillis() + "_" + digit, String.valueOf(digit), activity.sessionStatus, session));
            total += amount;
        }
        if (bids.isEmpty()) {
            activity.showMessage("Please enter points for at least one digit");
            return;
        }
        String mobile = activity.prefManager.getMobile();
        mobile = mobile != null ? StringsKt.trim(mobile).toString() : "";
        if (mobile.length() == 0) {
            activity.showMessage("Missing user mobile, please re-login");
            return;
        }

        activity.btnSubmit.setEnabled(false);
        activity.btnSubmit.setText("Submitting...");
        SubmitBids submitBids = new SubmitBids(activity, bids, mobile, (double) total, bidList);
        AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, (scope, continuation) -> submitBids.submit(continuation), 3);
    }
}
