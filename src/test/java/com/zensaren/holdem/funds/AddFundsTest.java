package com.zensaren.holdem.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A deposit by UPI from the wallet's Add Funds card, and the amount and UPI app rules. */
@RunWith(RobolectricTestRunner.class)
public class AddFundsTest {

    /**
     * Package name used both to register the fake UPI activity and to check that the payment
     * intent is aimed at it.
     */
    private static final String GPAY = "com.google.android.apps.nbu.paisa.user";

    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void paidUpiPaymentBecomesADeposit() {
        // Installed before launch so the screen finds a handler when Deposit is tapped.
        installUpiApp(GPAY);
        WalletActivity wallet = AppRun.launch(WalletActivity.class);
        wallet.findViewById(R.id.cardAddFunds).performClick();
        AddFundsActivity screen = AppRun.launch(AddFundsActivity.class, shadowOf(wallet).getNextStartedActivity());

        Intent upi = pay(screen, "500");
        assertNotNull("no UPI app was started", upi);
        assertEquals(GPAY, upi.getPackage());
        assertTrue(upi.getDataString().startsWith("upi://pay?pa=holdem@upi&"));
        // The ampersands on both sides make this a whole-parameter match, so an amount such as
        // 5000 would not pass as &am=500&.
        assertTrue(upi.getDataString().contains("&am=500&"));

        // The response extra is a query-style string; this one reports SUCCESS, while the rule
        // test sends Status=FAILURE.
        Intent answer = new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=x");
        shadowOf(screen).receiveResult(upi, Activity.RESULT_OK, answer);
        // The screen finishes once the deposit is reported, so isFinishing is the signal to stop
        // idling.
        assertTrue("the deposit was not reported", AppRun.idleUntil(screen::isFinishing));
        assertEquals("₹500 added to your wallet", ShadowToast.getTextOfLatestToast());
        // 5000 at the start plus the 500 paid gives 5500.
        assertEquals(5500.0, StandIn.balance(), 0.001);
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = ((List<Map<String, Object>>) StandIn.call("get_wallet_history", "mobile", StandIn.MOBILE).get("items")).get(0);
        assertEquals("deposit", latest.get("mode"));
        assertEquals("500", latest.get("amount"));
        assertEquals("success", latest.get("status"));
    }

    @Test
    public void amountAndUpiAppRules() {
        AddFundsActivity screen = AppRun.launch(AddFundsActivity.class);
        EditText amount = screen.findViewById(R.id.etDepositAmount);

        // An empty field fails first, with its own message, before the value or app checks.
        amount.setText("");
        screen.findViewById(R.id.btnDeposit).performClick();
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());

        // Zero is a number but is still rejected as invalid.
        amount.setText("0");
        screen.findViewById(R.id.btnDeposit).performClick();
        assertEquals("Enter valid amount", ShadowToast.getTextOfLatestToast());

        // A valid amount with no app chosen stops at the app check, so the amount is checked
        // before the app.
        amount.setText("500");
        screen.findViewById(R.id.btnDeposit).performClick();
        assertEquals("Select a UPI app", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.upiGpay).performClick();
        amount.setText("50");
        screen.findViewById(R.id.btnDeposit).performClick();
        // These limit toasts are awaited by idling, whereas the earlier checks show theirs as soon
        // as the click returns; 50 is under the 100 minimum and 60000 over the 50000 maximum.
        assertTrue(AppRun.idleUntil(() -> "Minimum deposit is ₹100".equals(ShadowToast.getTextOfLatestToast())));
        amount.setText("60000");
        screen.findViewById(R.id.btnDeposit).performClick();
        assertTrue(AppRun.idleUntil(() -> "Maximum deposit is ₹50000".equals(ShadowToast.getTextOfLatestToast())));

        // The support contact opens a WhatsApp chat with the stand-in's number.
        AppRun.idleUntil(() -> !screen.getWhatsapp().isEmpty());
        // The click is made only once getWhatsapp is non-empty, since the chat link is built from
        // that value.
        screen.findViewById(R.id.tvSupportWhatsapp).performClick();
        assertEquals("https://wa.me/919000000002", shadowOf(screen).getNextStartedActivity().getDataString());

        // No UPI app is installed: the user is told so and nothing is started.
        assertEquals(null, pay(screen, "500"));
        // showedToast looks at every toast since the reset inside pay, not only the latest one.
        assertTrue(ShadowToast.showedToast("No UPI app found"));

        // A UPI app that answers without a successful payment adds nothing.
        installUpiApp(GPAY);
        Intent upi = pay(screen, "500");
        // RESULT_OK alone adds nothing: with a failed status in the response the balance stays at
        // 5000.
        shadowOf(screen).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response", "Status=FAILURE"));
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(5000.0, StandIn.balance(), 0.001);
    }

    /** Enters the amount, picks Google Pay and taps Deposit; the UPI intent started, or null when none is. */
    private static Intent pay(AddFundsActivity screen, String amount) {
        // Clearing toasts lets the wait below tell a fresh "No UPI app found" from an old one.
        ShadowToast.reset();
        // Drains every started activity already queued so the peek below sees only what this
        // Deposit tap starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // screens started before (this one, a chat) are not the UPI app
        }
        ((EditText) screen.findViewById(R.id.etDepositAmount)).setText(amount);
        screen.findViewById(R.id.upiGpay).performClick();
        screen.findViewById(R.id.btnDeposit).performClick();
        // Stops idling on whichever outcome comes first; the wait's result is ignored, so if
        // neither comes, pay returns null.
        AppRun.idleUntil(() -> ShadowToast.showedToast("No UPI app found") || shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The peek only tests for an intent; the get then removes it, so the next pay starts with
        // an empty queue.
        return shadowOf(screen).peekNextStartedActivityForResult() == null ? null
                : shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /**
     * Registers an activity that answers ACTION_VIEW with the upi scheme and the default category,
     * so an implicit UPI intent resolves to pkg.
     */
    private static void installUpiApp(String pkg) {
        ComponentName app = new ComponentName(pkg, pkg + ".PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        // Adding only when absent lets a package be installed more than once in a run without
        // adding a second entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        } catch (Exception e) {
            // The checked exception from the filter call becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
