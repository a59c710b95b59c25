/*
 * Tests SinglePanaBulkActivity. Tapping a digit in digitRow adds the single panas of that ank to
 * panaList, a second tap takes them out, and one points value goes on each pana. The first test
 * starts from the game menu and checks the digit colors, the total line, the bids StandIn received
 * and the balance. The second opens the screen directly and checks the refusals, the toggle, and
 * that choosing Close clears the choice.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;
import com.zensaren.holdem.ui.pana.PanaScreensKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Single Pana Bulk, each digit tapped lists its single panas and each gets one bid. */
@RunWith(RobolectricTestRunner.class)
public class SinglePanaBulkTest {

    @Before
    public void signIn() {
        StandIn.signedIn();
    }

    /**
     * The digit's button is the child at that index of digitRow, so digit 0 is the first child.
     */
    private static void tapDigit(SinglePanaBulkActivity screen, int digit) {
        ((ViewGroup) screen.findViewById(R.id.digitRow)).getChildAt(digit).performClick();
    }

    private static int digitColor(SinglePanaBulkActivity screen, int digit) {
        // Reads the button's fill; the cast needs the background to be a plain ColorDrawable.
        return ((ColorDrawable) ((ViewGroup) screen.findViewById(R.id.digitRow)).getChildAt(digit).getBackground()).getColor();
    }

    /** Digit 3 lists its 12 single panas; submit places one bid each and the wallet drops by their points. */
    @Test
    public void digitGroupPlacesOneBidPerPana() {
        SinglePanaBulkActivity screen = PanaRun.fromMenu(R.id.btnSinglePannaBulk, SinglePanaBulkActivity.class);
        tapDigit(screen, 3);
        // Digit 3 has 12 single panas.
        assertEquals(12, screen.panaList.size());
        // The tapped digit is shown as chosen, the others stay plain.
        assertEquals(PanaScreensKt.getPANA_CHOSEN_COLOR(), digitColor(screen, 3));
        assertEquals(PanaScreensKt.getPANA_PLAIN_COLOR(), digitColor(screen, 4));
        screen.etPoints.setText("10");
        // 12 panas at 10 points each make 120.
        assertEquals("Bids: 12   Total: 120", screen.tvTotal.getText().toString());
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        assertEquals("12 bids placed successfully!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(12, bids.size());
        for (Map<String, Object> bid : bids) {
            String pana = PanaRun.panaOf(bid);
            // Every bid must be a single pana of ank 3 and one of the panas the screen listed.
            assertTrue(pana, PannaActivity.spSet.contains(pana) && PannaActivity.ank(pana) == 3 && screen.panaList.contains(pana));
            assertEquals("open", bid.get("session"));
        }
        assertEquals(5000 - 120, StandIn.balance(), 0.001);
    }

    /** No digit or no points shows its message; a second tap drops a digit; Close clears the choice and its bids go as close. */
    @Test
    public void checksAndCloseSession() {
        SinglePanaBulkActivity screen = AppRun.launch(SinglePanaBulkActivity.class, PanaRun.openMarket("Single Pana Bulk", 3));
        screen.btnSubmit.performClick();
        assertEquals("Please select at least one digit", ShadowToast.getTextOfLatestToast());
        tapDigit(screen, 0);
        tapDigit(screen, 5);
        // Two digits list 12 + 12 panas.
        assertEquals(24, screen.panaList.size());
        screen.btnSubmit.performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        tapDigit(screen, 0);
        // Tapping 0 again drops its panas. Comparing TreeSets ignores order, and the size check
        // after it catches duplicates the sets would hide.
        assertEquals(new TreeSet<>(SinglePanaBulkActivity.PANA_MAP.get(5)), new TreeSet<>(screen.panaList));
        assertEquals(12, screen.panaList.size());

        AppRun.chooseSession(screen.tvSession, 2);
        assertEquals("CLOSE", screen.tvSession.getText().toString());
        // Switching the session empties the choice, so digits tapped for Open never go out as
        // close bids.
        assertTrue(screen.panaList.isEmpty());
        tapDigit(screen, 7);
        screen.etPoints.setText("10");
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(12, bids.size());
        for (Map<String, Object> bid : bids) {
            assertEquals("close", bid.get("session"));
            // All 12 bids carry close and a pana of ank 7, the only digit tapped after the switch.
            assertEquals(7, PannaActivity.ank(PanaRun.panaOf(bid)));
        }
    }
}
