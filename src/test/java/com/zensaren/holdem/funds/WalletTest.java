/*
 * Checks that the home drawer's Funds item opens the wallet, that the wallet shows the signed-in
 * balance, and that each of its six cards starts the matching funds screen. Cards and screens are
 * paired by index in two parallel arrays, so both arrays must keep the same order.
 */
package com.zensaren.holdem.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.AddFundsHistoryActivity;
import com.zensaren.holdem.ui.BankChangeHistoryActivity;
import com.zensaren.holdem.ui.BankDetailsActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.WalletActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;
import com.zensaren.holdem.ui.WithdrawHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Funds item opens the wallet, which shows the balance and opens the six funds screens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void fundsItemShowsBalanceAndCardsOpenTheirScreens() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        NavigationView drawer = home.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.nav_funds, 0);
        // Waits for the activity the drawer action starts; null means the item opened nothing.
        Intent next = AppRun.awaitNextActivity(home);
        assertNotNull("the Funds item opened nothing", next);
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());

        WalletActivity wallet = AppRun.launch(WalletActivity.class, next);
        TextView balance = wallet.findViewById(R.id.tvWalletBalance);
        // The balance fills after launch, so it is awaited; it is shown with two decimals and no
        // grouping, as ₹5000.00.
        assertTrue("balance shown: " + balance.getText(), AppRun.idleUntil(() -> balance.getText().toString().equals("₹5000.00")));

        int[] cards = {R.id.cardAddFunds, R.id.cardWithdrawFunds, R.id.cardAddHistory, R.id.cardWithdrawHistory,
                R.id.cardBankDetails, R.id.cardBankChangeHistory};
        Class<?>[] screens = {AddFundsActivity.class, WithdrawFundsActivity.class, AddFundsHistoryActivity.class,
                WithdrawHistoryActivity.class, BankDetailsActivity.class, BankChangeHistoryActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the screen
        // its own click started.
        for (int i = 0; i < cards.length; i++) {
            wallet.findViewById(cards[i]).performClick();
            Intent opened = shadowOf(wallet).getNextStartedActivity();
            assertNotNull("card " + i + " opened nothing", opened);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }
}
