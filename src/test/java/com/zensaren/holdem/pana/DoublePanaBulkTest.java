/*
 * Tests DoublePanaBulkActivity. Tapping a number in digitRow toggles the double panas whose ank is
 * that number, one points value applies to each, and submit places one bid per pana and finishes.
 * Bids are checked against PannaActivity.dpSet and PannaActivity.ank. PanaRun opens the screen
 * either from the game menu or from an open-market intent, and pulls the pana out of a stored bid.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.DoublePanaBulkActivity;
import com.zensaren.holdem.ui.PannaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Double Pana Bulk, each number tapped lists its double panas and each gets one bid. */
@RunWith(RobolectricTestRunner.class)
public class DoublePanaBulkTest {

    @Before
    public void signIn() {
        StandIn.signedIn();
    }

    /**
     * The child index is used as the number, so digitRow's children must sit in order 0 to 9.
     */
    private static void tapNumber(DoublePanaBulkActivity screen, int number) {
        ((ViewGroup) screen.findViewById(R.id.digitRow)).getChildAt(number).performClick();
    }

    /** Number 4 lists its 9 double panas; submit places one bid each and the wallet drops by their points. */
    @Test
    public void numberGroupPlacesOneBidPerPana() {
        DoublePanaBulkActivity screen = PanaRun.fromMenu(R.id.btnDoublePannaBulk, DoublePanaBulkActivity.class);
        // The signed-in account is expected to show ₹5000.00 once loaded, the same start used for
        // the balance check at the end.
        assertTrue(AppRun.idleUntil(() -> screen.tvWalletBalance.getText().toString().equals("₹5000.00")));
        tapNumber(screen, 4);
        assertEquals("9 panas selected", screen.tvSelectedCount.getText().toString());
        screen.etPoints.setText("20");
        // 9 panas × 20 points = 180.
        assertEquals("Total: 180", screen.tvTotal.getText().toString());
        screen.btnSubmit.performClick();
        // Finishing marks the end of the submit, after which the toast and the stored bids are
        // read.
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        assertEquals("9 bids placed successfully!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(9, bids.size());
        for (Map<String, Object> bid : bids) {
            // Each stored pana must be in dpSet with ank 4, placed as Double Panna in the open
            // session.
            String pana = PanaRun.panaOf(bid);
            assertTrue(pana, PannaActivity.dpSet.contains(pana) && PannaActivity.ank(pana) == 4);
            assertEquals("Double Panna", bid.get("game_type"));
            assertEquals("open", bid.get("session"));
        }
        assertEquals(5000 - 180, StandIn.balance(), 0.001);
    }

    /** No number or no points shows its message; a row's delete drops its pana; on Close the bids go as close. */
    @Test
    public void checksDeleteAndCloseSession() {
        DoublePanaBulkActivity screen = AppRun.launch(DoublePanaBulkActivity.class, PanaRun.openMarket("Double Pana Bulk", 4));
        screen.btnSubmit.performClick();
        assertEquals("Please select at least one number", ShadowToast.getTextOfLatestToast());
        // Tapping 1, then 2, then 1 again toggles 1 off. Only number 2's panas remain, as compared
        // with panasByNumber.
        tapNumber(screen, 1);
        tapNumber(screen, 2);
        tapNumber(screen, 1);
        assertEquals(DoublePanaBulkActivity.panasByNumber.get(2).size(), screen.selectedPanas.size());
        screen.btnSubmit.performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        // The first row's delete removes the first selected pana, leaving 8 of number 2's 9.
        String deleted = screen.selectedPanas.get(0);
        PanaRun.row(screen.findViewById(R.id.rvPanas), 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(8, screen.selectedPanas.size());

        // Session choice 2 switches the pill to Close.
        AppRun.chooseSession(screen.tvSession, 2);
        assertEquals("CLOSE", screen.tvSession.getText().toString());
        screen.etPoints.setText("10");
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        List<Map<String, Object>> bids = StandIn.bids();
        // All 8 bids go as close. Each is still in the selection and none is the deleted pana, and
        // the selection is still readable after the screen finishes.
        assertEquals(8, bids.size());
        for (Map<String, Object> bid : bids) {
            assertEquals("close", bid.get("session"));
            assertTrue(screen.selectedPanas.contains(PanaRun.panaOf(bid)));
            assertFalse(PanaRun.panaOf(bid).equals(deleted));
        }
    }
}
