/*
 * Tests FullSangamActivity, whose bids each pair an open panna with a close panna and points. Bids
 * are added through add, listed in rvBids with totals, one is deleted from its row, and the rest
 * are submitted. StandIn's clock is set to 08:00 of today before each test. The second test checks
 * the refusals for an empty list and for pannas of the wrong length.
 */
package com.zensaren.holdem.sangam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.FullSangamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Full Sangam, opened from a market's game menu. */
@RunWith(RobolectricTestRunner.class)
public class FullSangamTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
        // Every bid below is placed at 08:00 of today on StandIn's clock.
        StandIn.call("set_clock", "now", LocalDate.now() + " 08:00");
    }

    private static void add(FullSangamActivity full, String openPanna, String closePanna, String points) {
        full.etOpenPanna.setText(openPanna);
        full.etClosePanna.setText(closePanna);
        full.etPoints.setText(points);
        full.findViewById(R.id.btnAddBid).performClick();
    }

    @Test
    public void fullSangamPlacesTheListedBids() {
        double before = StandIn.balance();
        FullSangamActivity full = AppRun.openFromMenu(FullSangamActivity.class, R.id.btnFullSangam);
        add(full, "123", "456", "10");
        add(full, "789", "100", "40");
        add(full, "550", "229", "20");
        RecyclerView rows = full.findViewById(R.id.rvBids);
        // The row must be laid out before its view holder can be found; scrolling to it and
        // letting the looper run does that.
        rows.scrollToPosition(1);
        AppRun.idleStep();
        // Position 1 is the second bid added, 789 with 100 at 40 points, which leaves 10 + 20 = 30
        // points over 2 bids.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals("2", full.tvTotalBids.getText().toString());
        assertEquals("30", full.tvTotalPoints.getText().toString());

        full.btnSubmit.performClick();
        // Waits for the toast, since the bids go out after the click returns.
        assertTrue(AppRun.idleUntil(() -> "All 2 bids placed successfully!".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(2, bids.size());
        for (Map<String, Object> bid : bids) assertEquals("Full Sangam", bid.get("game_type"));
        // StandIn lists the newest bid first: 550/229 at index 0, then 123/456. The deleted bid
        // never reached it.
        assertEquals("550", ((Map<?, ?>) bids.get(0).get("digits")).get("open_panna"));
        assertEquals("229", ((Map<?, ?>) bids.get(0).get("digits")).get("close_panna"));
        assertEquals("123", ((Map<?, ?>) bids.get(1).get("digits")).get("open_panna"));
        assertEquals("456", ((Map<?, ?>) bids.get(1).get("digits")).get("close_panna"));
        assertEquals(before - 30, StandIn.balance(), 0.001);
        // A successful submit empties the screen's list, and the wallet line then shows the new
        // balance.
        assertTrue(full.bids.isEmpty());
        assertTrue(AppRun.idleUntil(() -> full.tvWalletBalance.getText().toString().equals(String.format("₹%.2f", before - 30))));
    }

    @Test
    public void aPannaOfOtherThanThreeDigitsIsRefused() {
        FullSangamActivity full = AppRun.openFromMenu(FullSangamActivity.class, R.id.btnFullSangam);
        full.btnSubmit.performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        add(full, "12", "456", "10");
        assertEquals("Open panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        add(full, "123", "4567", "10");
        assertEquals("Close panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        // Neither refusal added a bid.
        assertTrue(full.bids.isEmpty());
    }
}
