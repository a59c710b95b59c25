/*
 * Checks the Single Digit Bulk screen, where digit buttons mark digits and one points value
 * applies to each. The first test places two digits and checks the totals, balance and recorded
 * bids. The second checks the messages for no digit and for zero points, with no bid recorded.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SingleDigitBulkTest {

    @Before
    public void setUp() {
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    private static String submit(SingleDigitBulkActivity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void oneBidPerSelectedDigit() {
        SingleDigitBulkActivity screen = AppRun.launch(SingleDigitBulkActivity.class, GameRun.market("Single Digit Bulk", 1));
        TextView balance = screen.findViewById(R.id.tvWalletBalance);
        // Waiting for the wallet to show 5000 makes sure the balance has loaded before bidding.
        assertTrue(AppRun.idleUntil(() -> balance.getText().toString().contains("5000")));
        // Each digit button marks its digit; with 2 and 8 marked and 40 points, the screen shows 2
        // bids and 80 points.
        screen.findViewById(R.id.btnDigit2).performClick();
        screen.findViewById(R.id.btnDigit8).performClick();
        ((EditText) screen.findViewById(R.id.etPoints)).setText("40");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvTotalBids)).getText().toString());
        assertEquals("80", ((TextView) screen.findViewById(R.id.tvTotalPoints)).getText().toString());

        assertEquals("Bids placed successfully!", submit(screen));
        assertTrue(screen.isFinishing());
        // 5000 less 80 gives 4920.
        assertEquals(4920.0, StandIn.balance(), 0.001);
        Set<Object> digits = new HashSet<>();
        for (Map<String, Object> bid : StandIn.bids()) {
            // Bids from this screen are recorded as game type Single Digit, one per marked digit,
            // with only an open digit kept as a string.
            assertEquals("Single Digit", bid.get("game_type"));
            digits.add(((Map<?, ?>) bid.get("digits")).get("open_digit"));
        }
        assertEquals(Set.of("2", "8"), digits);
    }

    @Test
    public void emptySelectionOrZeroPointsShowTheirMessage() {
        SingleDigitBulkActivity screen = AppRun.launch(SingleDigitBulkActivity.class, GameRun.market("Single Digit Bulk", 1));
        ((EditText) screen.findViewById(R.id.etPoints)).setText("40");
        assertEquals("Please select at least one digit", submit(screen));
        // Marking 5 passes the empty check, so the zero points are what gets refused.
        screen.findViewById(R.id.btnDigit5).performClick();
        ((EditText) screen.findViewById(R.id.etPoints)).setText("0");
        assertEquals("Please enter valid points", submit(screen));
        assertEquals(0, StandIn.bids().size());
    }
}
