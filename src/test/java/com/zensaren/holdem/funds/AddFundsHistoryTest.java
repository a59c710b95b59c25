/*
 * Checks the deposit history screen opened from the wallet's history card. It must list successful
 * deposits and admin credits, and leave out failed deposits and withdrawals. A user with no
 * deposits must see the empty state with the list hidden. Records are set up through StandIn.call
 * before launch, and rows are read back through Rows.of once loading ends.
 */
package com.zensaren.holdem.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.AddFundsHistoryActivity;
import com.zensaren.holdem.ui.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The deposit history lists successful deposits and admin credits; a user with none sees the empty state. */
@RunWith(RobolectricTestRunner.class)
public class AddFundsHistoryTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void listsSuccessfulDepositsAndCredits() {
        // Three records of different kinds make the two-row result meaningful: the failed deposit
        // and the withdrawal request must both be dropped.
        StandIn.call("add_deposit", "mobile", StandIn.MOBILE, "amount", 700, "transaction_id", "T-OK");
        StandIn.call("add_deposit", "mobile", StandIn.MOBILE, "amount", 300, "transaction_id", "T-FAIL", "status", "failed");
        StandIn.call("withdraw_request", "mobile", StandIn.MOBILE, "amount", 600);

        WalletActivity wallet = AppRun.launch(WalletActivity.class);
        wallet.findViewById(R.id.cardAddHistory).performClick();
        AddFundsHistoryActivity history = AppRun.launch(AddFundsHistoryActivity.class, shadowOf(wallet).getNextStartedActivity());
        // The list fills after launch, so rows are read only once the loading view is GONE;
        // earlier, Rows.of could see an empty or partial list.
        assertTrue(AppRun.idleUntil(() -> history.getLoadingView().getVisibility() == View.GONE));

        List<String> rows = Rows.of(history);
        assertEquals(rows.toString(), 2, rows.size());
        // Row 0 is the 700 deposit made here. Row 1 is an Admin credit of 5000 that this test
        // never creates, so it is already there after setUp. Only the start and end of each row
        // are checked, and the detail between them is left alone.
        assertTrue(rows.get(0), rows.get(0).startsWith("Deposit | ") && rows.get(0).endsWith("success | ₹700"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Admin | ") && rows.get(1).endsWith("success | ₹5000"));
    }

    @Test
    public void userWithNoDepositsSeesTheEmptyState() {
        // A fresh account is signed up and made current by writing its mobile into user_mobile in
        // the app prefs, so the screen loads a user with no records.
        StandIn.call("signup", "name", "New Player", "mobile", "9000011111", "pin", "4321");
        RuntimeEnvironment.getApplication().getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE).edit()
                .putString("user_mobile", "9000011111").commit();

        AddFundsHistoryActivity history = AppRun.launch(AddFundsHistoryActivity.class);
        // Waits for the empty state rather than the loader, then checks that the list is GONE so
        // the two are not shown together.
        assertTrue(AppRun.idleUntil(() -> history.getEmptyStateView().getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, history.getContentListView().getVisibility());
        // The title is compared with the string resource, so the test still holds if that text is
        // reworded.
        assertEquals(history.getString(R.string.empty_state_deposit_title),
                ((TextView) history.findViewById(R.id.tvEmptyTitle)).getText().toString());
    }
}
