/*
 * Tests MotorActivity, which turns typed digits into chips of candidate panas, lets the user pick
 * chips, adds the picks as bids at a points value and submits them together. Each test signs in
 * and sets StandIn's clock to 08:00 today so the morning market still takes Open bids. The gtype
 * extra picks the set: 3 produces only three distinct digits and 4 produces one doubled digit, as
 * the assertions show. chips() and tap() read and click the chip group by label. Running totals,
 * the session pill and the wallet label are read straight from the activity's fields.
 */
package com.zensaren.holdem.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.MotorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SP/DP Motor, opened from a market's game menu. */
@RunWith(RobolectricTestRunner.class)
public class MotorTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
        // KALYAN MORNING (10:00 AM - 11:00 AM) still takes Open bids on the stand-in's clock.
        StandIn.call("set_clock", "now", LocalDate.now() + " 08:00");
    }

    /**
     * Returns chip labels in child order, so list comparisons also check ordering.
     */
    private static List<String> chips(MotorActivity motor) {
        List<String> panas = new ArrayList<>();
        for (int i = 0; i < motor.chipGroupPanas.getChildCount(); i++) {
            panas.add(((Chip) motor.chipGroupPanas.getChildAt(i)).getText().toString());
        }
        return panas;
    }

    /**
     * Clicks every chip whose label matches, without stopping early. A label that is not present
     * clicks nothing and raises no error.
     */
    private static void tap(MotorActivity motor, String pana) {
        for (int i = 0; i < motor.chipGroupPanas.getChildCount(); i++) {
            Chip chip = (Chip) motor.chipGroupPanas.getChildAt(i);
            if (chip.getText().toString().equals(pana)) chip.performClick();
        }
    }

    @Test
    public void spMotorPlacesTheChosenPanas() {
        // Balance is captured first so the drop can be checked after submit.
        double before = StandIn.balance();
        MotorActivity motor = AppRun.openFromMenu(MotorActivity.class, R.id.btnSPMotor);
        motor.etDigits.setText("1234");
        tap(motor, "124");
        tap(motor, "134");
        // The label counts the current picks: two taps give "ADD 2 PANAS".
        assertEquals("ADD 2 PANAS", motor.btnAddAll.getText().toString());
        motor.etPoints.setText("10");
        // Both picks become bids at 10 points each.
        motor.btnAddAll.performClick();
        assertEquals("2 bids added!", ShadowToast.getTextOfLatestToast());
        // The session pill's menu moves the next bids to the Close session.
        AppRun.chooseSession(motor.sessionPillContainer, 2);
        // Bids added from here on go as Close.
        assertEquals("CLOSE", motor.tvSessionPill.getText().toString());
        // The digits are typed again before picking 234, and only that pick is added, at 20
        // points.
        motor.etDigits.setText("1234");
        tap(motor, "234");
        motor.etPoints.setText("20");
        motor.btnAddAll.performClick();
        // Three bids in total, and points 2 × 10 + 1 × 20 = 40.
        assertEquals("3", motor.tvTotalBids.getText().toString());
        assertEquals("40", motor.tvTotalPoints.getText().toString());

        motor.btnSubmit.performClick();
        // Waits for the exact success text, naming the count of 3.
        assertTrue(AppRun.idleUntil(() -> "3 bids placed successfully!".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> bids = StandIn.bids();
        // The server lists bids newest first: the close bid on 234, then 134 and 124, the reverse
        // of the order they were added. Open bids carry open_panna and close bids carry
        // close_panna.
        assertEquals(3, bids.size());
        for (Map<String, Object> bid : bids) assertEquals("Single Panna", bid.get("game_type"));
        assertEquals("close", bids.get(0).get("session"));
        assertEquals("234", ((Map<?, ?>) bids.get(0).get("digits")).get("close_panna"));
        assertEquals("open", bids.get(1).get("session"));
        assertEquals("134", ((Map<?, ?>) bids.get(1).get("digits")).get("open_panna"));
        assertEquals("124", ((Map<?, ?>) bids.get(2).get("digits")).get("open_panna"));
        // The wallet dropped by exactly the 40 points, to within 0.001.
        assertEquals(before - 40, StandIn.balance(), 0.001);
        // Submitting empties the pending bid list.
        assertTrue(motor.bids.isEmpty());
        // The wallet label shows ₹ and two decimals of the new balance; a start of 5000 would read
        // ₹4960.00. String.format here uses the default locale.
        assertTrue(AppRun.idleUntil(() -> motor.tvWalletBalance.getText().toString().equals(String.format("₹%.2f", before - 40))));
    }

    /** The motor rule: the panas of the motor's set whose every digit is one of the typed digits. */
    @Test
    public void typedDigitsGenerateTheMotorsPanas() {
        // Digits are appended one by one to watch the chips after each keystroke.
        MotorActivity sp = AppRun.launch(MotorActivity.class, AppRun.openMarket().putExtra("gtype", 3));
        sp.etDigits.append("1");
        assertEquals(List.of(), chips(sp));
        // With digits present but no pana possible, the "no panas" label shows.
        assertEquals(View.VISIBLE, sp.tvNoPanas.getVisibility());
        sp.etDigits.append("2");
        assertEquals(List.of(), chips(sp));
        sp.etDigits.append("3");
        // Three distinct digits give exactly one single pana. The label then hides and reports the
        // count.
        assertEquals(List.of("123"), chips(sp));
        assertEquals(View.GONE, sp.tvNoPanas.getVisibility());
        assertEquals("1 Panas generated", sp.tvGeneratedLabel.getText().toString());
        tap(sp, "123");
        // One tap records one selected pana.
        assertEquals(1, sp.selectedPanas.size());
        // A zero stands after 9 inside a pana; a repeated digit adds nothing; new digits drop the selection.
        sp.etDigits.setText("12300");
        // Digits 1, 2, 3 and 0 give 4 choose 3 = 4 panas, with 0 placed last inside each.
        assertEquals(Arrays.asList("123", "120", "130", "230"), chips(sp));
        assertTrue(sp.selectedPanas.isEmpty());
        // With the selection dropped, adding is disabled.
        assertFalse(sp.btnAddAll.isEnabled());
        // At most six digits are taken: 123456 makes its 20 single panas.
        sp.etDigits.setText("1234567");
        // The seventh digit is refused, leaving six.
        assertEquals("123456", sp.etDigits.getText().toString());
        // Six distinct digits give 6 choose 3 = 20 single panas.
        assertEquals(20, chips(sp).size());

        MotorActivity dp = AppRun.launch(MotorActivity.class, AppRun.openMarket().putExtra("gtype", 4));
        dp.etDigits.setText("12");
        // Double panas repeat one digit: 12 gives 112 and 122; 123 gives three doubled digits
        // times two partners, six panas in ascending order.
        assertEquals(Arrays.asList("112", "122"), chips(dp));
        dp.etDigits.setText("123");
        assertEquals(Arrays.asList("112", "113", "122", "133", "223", "233"), chips(dp));
        // Clearing the digits removes all chips. The "no panas" label stays hidden, unlike the
        // one-digit case above.
        dp.etDigits.setText("");
        assertEquals(List.of(), chips(dp));
        assertEquals(View.GONE, dp.tvNoPanas.getVisibility());
    }

    @Test
    public void missingSelectionPointsOrBidsShowTheirMessage() {
        // Adding with points but no pick shows the selection message.
        MotorActivity motor = AppRun.launch(MotorActivity.class, AppRun.openMarket().putExtra("gtype", 3));
        motor.etPoints.setText("10");
        motor.btnAddAll.performClick();
        assertEquals("Please select at least one Pana", ShadowToast.getTextOfLatestToast());
        motor.etDigits.setText("1234");
        // Once chips exist but none is picked, the button asks for a pick and is disabled.
        assertEquals("Select Panas", motor.btnAddAll.getText().toString());
        assertFalse(motor.btnAddAll.isEnabled());
        tap(motor, "123");
        // Both empty points and 0 are rejected with the same message, and no bid is added.
        motor.etPoints.setText("");
        motor.btnAddAll.performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        motor.etPoints.setText("0");
        motor.btnAddAll.performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        assertTrue(motor.bids.isEmpty());
        // Submitting with no added bids is refused, and the server receives nothing.
        motor.btnSubmit.performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.bids().size());
    }
}
