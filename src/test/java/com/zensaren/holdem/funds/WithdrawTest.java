/*
 * Covers withdrawal requests. A request within the balance must come off the balance at once, be
 * recorded with its method and details, and show as pending in the withdraw history. The amount,
 * details, bank and closed-day checks must refuse without moving money. Outcomes come back in a
 * dialog, so submit fills the form, waits for a new dialog and gathers every text in it by walking
 * its views; clickDialogButton finds a button by label the same way.
 */
package com.zensaren.holdem.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.WalletActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;
import com.zensaren.holdem.ui.WithdrawHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A withdrawal request from the wallet, held from the balance and listed; the amount, details and availability rules. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void requestWithinBalanceIsHeldAndListed() {
        // Bank details are saved through the call before launch so the bank payout option has an
        // account to show.
        StandIn.call("save_bank_details", "mobile", StandIn.MOBILE, "account_holder", "Demo User",
                "account_number", "123456789012", "ifsc", "SBIN0001234", "bank_name", "State Bank");
        WalletActivity wallet = AppRun.launch(WalletActivity.class);
        wallet.findViewById(R.id.cardWithdrawFunds).performClick();
        WithdrawFundsActivity screen = AppRun.launch(WithdrawFundsActivity.class, shadowOf(wallet).getNextStartedActivity());
        TextView balance = screen.findViewById(R.id.tvWithdrawBalance);
        // The balance line fills after launch, so it is awaited before the form is used.
        assertTrue(AppRun.idleUntil(() -> balance.getText().toString().equals("Available balance: ₹5000.00")));

        // The bank payout shows the saved account, locked.
        screen.findViewById(R.id.optionBank).performClick();
        String bank = "Demo User, A/C 123456789012, IFSC SBIN0001234, State Bank";
        assertTrue(AppRun.idleUntil(() -> screen.paymentDetailsInput.getText().toString().equals(bank)));
        // The field is disabled, and the same bank string must then reach the stored request's
        // payment_details.
        assertFalse(screen.paymentDetailsInput.isEnabled());

        // details is null so the bank text the screen filled in stays.
        List<String> dialog = submit(screen, "1000", null);
        assertTrue(dialog.toString(), dialog.contains("Request Submitted") && dialog.contains("1000"));
        // 5000 - 1000 = 4000: the amount leaves the balance when the request is made.
        assertEquals(4000.0, StandIn.balance(), 0.001);
        @SuppressWarnings("unchecked")
        Map<String, Object> request = ((List<Map<String, Object>>) StandIn.call("get_wallet_history", "mobile", StandIn.MOBILE).get("items")).get(0);
        assertEquals("bank", request.get("method"));
        assertEquals(bank, ((Map<?, ?>) request.get("details")).get("payment_details"));
        // DONE closes the screen, unlike GOT IT after a failed request.
        clickDialogButton("DONE");
        assertTrue(screen.isFinishing());

        wallet.findViewById(R.id.cardWithdrawHistory).performClick();
        WithdrawHistoryActivity history = AppRun.launch(WithdrawHistoryActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertTrue(AppRun.idleUntil(() -> history.getLoadingView().getVisibility() == View.GONE));
        List<String> rows = Rows.of(history);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Withdraw | ") && rows.get(0).endsWith("pending | ₹1000"));
    }

    @Test
    public void amountDetailsAndLimitRules() {
        // Built through a controller rather than AppRun.launch so the test can destroy the
        // activity at the end.
        ActivityController<WithdrawFundsActivity> controller = Robolectric.buildActivity(WithdrawFundsActivity.class).setup();
        WithdrawFundsActivity screen = controller.get();
        EditText amount = screen.findViewById(R.id.etWithdrawAmount);
        EditText details = screen.findViewById(R.id.etPaymentDetails);

        // Each tap fixes one gap and expects the next message, so the checks run in order: amount
        // present, details present, bank details saved, then amount value.
        screen.findViewById(R.id.btnSubmitWithdraw).performClick();
        assertEquals("Enter withdraw amount", ShadowToast.getTextOfLatestToast());
        amount.setText("1000");
        screen.findViewById(R.id.btnSubmitWithdraw).performClick();
        assertEquals("Enter UPI ID or Phone Number", ShadowToast.getTextOfLatestToast());
        // This test saves no bank details, so picking the bank option is refused.
        screen.findViewById(R.id.optionBank).performClick();
        screen.findViewById(R.id.btnSubmitWithdraw).performClick();
        assertEquals("Please add bank details first", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.optionUpi).performClick();
        details.setText("player@ybl");
        // Zero gets past the empty check but fails the value check, which only runs after the
        // details checks pass.
        amount.setText("0");
        screen.findViewById(R.id.btnSubmitWithdraw).performClick();
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());

        // 6000 is more than the 5000 balance; the dialog states the available amount to two
        // decimals.
        List<String> pastBalance = submit(screen, "6000", "player@ybl");
        assertTrue(pastBalance.toString(), pastBalance.contains("Request Failed") && pastBalance.contains("Insufficient balance. Available: 5000.00"));
        // GOT IT only closes the dialog, and the screen stays for another try.
        clickDialogButton("GOT IT");
        assertFalse(screen.isFinishing());
        // 100 is within the balance but under the 500 minimum.
        List<String> underMinimum = submit(screen, "100", "player@ybl");
        assertTrue(underMinimum.toString(), underMinimum.contains("Minimum withdrawal is 500"));
        // Neither refused request changed the balance.
        assertEquals(5000.0, StandIn.balance(), 0.001);

        // Leaving the screen stops its self-posting live count and feed.
        controller.destroy();
        assertFalse("the live feed outlived the screen", screen.mainHandler.hasMessages(0));
    }

    @Test
    public void closedDayIsToldAndRefused() {
        // Closes today's weekday, named from LocalDate, so the test holds on whatever day it runs.
        StandIn.call("set_withdraw_status", "closed_days", Collections.singletonList(LocalDate.now().getDayOfWeek().name()));
        WithdrawFundsActivity screen = AppRun.launch(WithdrawFundsActivity.class);
        // The screen warns as it opens, before anything is submitted.
        assertTrue(AppRun.idleUntil(() -> "Withdrawals are closed today".equals(ShadowToast.getTextOfLatestToast())));

        List<String> dialog = submit(screen, "1000", "player@ybl");
        // A submit on a closed day still brings up a dialog, titled Not Available, and takes
        // nothing from the balance.
        assertTrue(dialog.toString(), dialog.contains("Not Available"));
        assertEquals(5000.0, StandIn.balance(), 0.001);
    }

    /** Fills the form, taps Submit and gives the texts of the result dialog that comes up. */
    private static List<String> submit(WithdrawFundsActivity screen, String amount, String details) {
        // The current dialog is kept so the wait can tell a new one apart by identity, even when
        // an earlier submit left one with the same texts.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.etWithdrawAmount)).setText(amount);
        // With null, the details field keeps whatever the screen put there.
        if (details != null) {
            ((EditText) screen.findViewById(R.id.etPaymentDetails)).setText(details);
        }
        screen.findViewById(R.id.btnSubmitWithdraw).performClick();
        assertTrue("no result dialog", AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != before));
        List<String> texts = new ArrayList<>();
        // Texts come from the whole window, so title, message and button labels all land in one
        // list, in view order.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Clicks the first view in the latest dialog whose text equals label; an
     * IndexOutOfBoundsException means no such button was found.
     */
    private static void clickDialogButton(String label) {
        List<View> views = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label, views);
        views.get(0).performClick();
    }

    /**
     * Depth-first walk in which a view's own text comes before its children's.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void find(View view, String label, List<View> found) {
        // contentEquals compares against any CharSequence, so styled text still matches a plain
        // label.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }
}
