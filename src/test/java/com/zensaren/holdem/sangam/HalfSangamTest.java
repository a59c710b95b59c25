/*
 * Tests HalfSangamActivity, where a bid is a digit tapped in rvDigits plus a panna of the other
 * session. On Open, the digit goes with a close panna and open points; on Close, the pill turns
 * this around to a close digit with an open panna. The first test adds bids on both sessions,
 * deletes one, submits and reads the bids StandIn received. The second checks the refusals on each
 * session.
 */
package com.zensaren.holdem.sangam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.HalfSangamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Half Sangam, opened from a market's game menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the digit grid and the inputs leave the bid list no room in 470dp
public class HalfSangamTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
        // KALYAN MORNING (10:00 AM - 11:00 AM) still takes Open and Close bids on the stand-in's clock.
        StandIn.call("set_clock", "now", LocalDate.now() + " 08:00");
    }

    private static void tapDigit(HalfSangamActivity half, int digit) {
        RecyclerView grid = half.findViewById(R.id.rvDigits);
        // The grid position equals the digit. The looper runs first so the grid rows exist before
        // their holders are looked up.
        AppRun.idleStep();
        grid.findViewHolderForAdapterPosition(digit).itemView.performClick();
    }

    private static void add(HalfSangamActivity half, int digit, String panna, String points) {
        tapDigit(half, digit);
        // Any session other than "Open" counts as Close here. It picks which panna field, which
        // points field and which Add button are used.
        boolean open = half.session.equals("Open");
        (open ? half.etClosePanna : half.etOpenPanna).setText(panna);
        (open ? half.etOpenPoints : half.etClosePoints).setText(points);
        half.findViewById(open ? R.id.btnAddOpen : R.id.btnAddClose).performClick();
    }

    @Test
    public void halfSangamPlacesOpenAndCloseBids() {
        double before = StandIn.balance();
        HalfSangamActivity half = AppRun.openFromMenu(HalfSangamActivity.class, R.id.btnHalfSangam);
        // Compares doubles exactly: the screen's walletBalance must be set from StandIn's value
        // before any bid is added.
        assertTrue(AppRun.idleUntil(() -> half.walletBalance == before));
        add(half, 5, "123", "10");
        add(half, 9, "450", "30");
        // The pill's menu turns the bid around: a close digit with an open panna.
        AppRun.chooseSession(half.findViewById(R.id.sessionPillContainer), 2);
        assertEquals("CLOSE", half.tvSessionPill.getText().toString());
        add(half, 7, "250", "20");
        // Two open bids and one close bid.
        assertEquals("3", half.tvTotalBids.getText().toString());

        RecyclerView rows = half.findViewById(R.id.rvBids);
        rows.scrollToPosition(1);
        AppRun.idleStep();
        // Position 1 is the second bid, digit 9 with 450 at 30 points, which leaves 10 + 20 = 30.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals("30", half.tvTotalPoints.getText().toString());

        half.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(() -> "All 2 bids placed successfully!".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(2, bids.size());
        // Newest bid first: the close bid with digit 7 and open panna 250, then the open bid with
        // digit 5 and close panna 123.
        assertEquals("Half Sangam", bids.get(0).get("game_type"));
        assertEquals("close", bids.get(0).get("session"));
        assertEquals("7", ((Map<?, ?>) bids.get(0).get("digits")).get("close_digit"));
        assertEquals("250", ((Map<?, ?>) bids.get(0).get("digits")).get("open_panna"));
        assertEquals("open", bids.get(1).get("session"));
        assertEquals("5", ((Map<?, ?>) bids.get(1).get("digits")).get("open_digit"));
        assertEquals("123", ((Map<?, ?>) bids.get(1).get("digits")).get("close_panna"));
        // Only the two kept bids, 10 and 20 points, are charged.
        assertEquals(before - 30, StandIn.balance(), 0.001);
        assertTrue(half.bids.isEmpty());
    }

    @Test
    public void aPannaOfOtherThanThreeDigitsIsRefused() {
        HalfSangamActivity half = AppRun.openFromMenu(HalfSangamActivity.class, R.id.btnHalfSangam);
        half.btnSubmit.performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        add(half, 4, "12", "10");
        assertEquals("Panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        // Sets the session field and redraws the pill directly instead of going through the menu,
        // so add takes the Close branch.
        half.session = "Close";
        half.updateSessionPill();
        add(half, 4, "1234", "10");
        // Four digits are refused with the same message as two.
        assertEquals("Panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(half.bids.isEmpty());
    }
}
