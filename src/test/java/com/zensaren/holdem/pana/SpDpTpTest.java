/*
 * Tests SPDPTPActivity, where a digit and the ticked kinds (SP, DP, TP) fetch that digit's panas
 * into fetchedPanas, and one points value goes on each. fetch sets all three boxes on every call,
 * so a tick from an earlier call never carries over. The first test starts from the game menu and
 * counts the bids StandIn received by kind. The second goes through each refusal, Clear, and a bid
 * on the Close session.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.SPDPTPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SP DP TP, a digit and the kinds ticked fetch that digit's panas, and each gets one bid. */
@RunWith(RobolectricTestRunner.class)
public class SpDpTpTest {

    @Before
    public void signIn() {
        StandIn.signedIn();
    }

    private static void fetch(SPDPTPActivity screen, String digit, boolean sp, boolean dp, boolean tp) {
        screen.etDigit.setText(digit);
        screen.cbSp.setChecked(sp);
        screen.cbDp.setChecked(dp);
        screen.cbTp.setChecked(tp);
        screen.findViewById(R.id.btnFetch).performClick();
    }

    /** Digit 5 with SP, DP and TP ticked fetches its 12 + 9 + 1 panas; submit places one bid each, each of its kind. */
    @Test
    public void digitPanasArePlaced() {
        SPDPTPActivity screen = PanaRun.fromMenu(R.id.btnSPDPTP, SPDPTPActivity.class);
        fetch(screen, "5", true, true, true);
        // Digit 5 has 12 single, 9 double and 1 triple pana, 22 in all.
        assertEquals(22, screen.fetchedPanas.size());
        screen.etPoints.setText("10");
        // 22 panas at 10 points each make 220.
        assertEquals("Panas: 22   Total: 220", screen.tvTotal.getText().toString());
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        assertEquals("22 bids placed successfully!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(22, bids.size());
        // typeOf gives 3, 4 or 5 for single, double and triple, the same numbers as the gtype
        // extras, so six slots let the kind index the array directly.
        int[] byKind = new int[6];
        for (Map<String, Object> bid : bids) {
            String pana = PanaRun.panaOf(bid);
            assertEquals(pana, 5, PannaActivity.ank(pana));
            byKind[PannaActivity.typeOf(pana)]++;
            // typeOf - 3 turns those kinds into 0, 1 and 2. Each bid must carry its own kind's
            // game type, not the screen's SP DP TP.
            assertEquals(new String[]{"Single Panna", "Double Panna", "Triple Panna"}[PannaActivity.typeOf(pana) - 3], bid.get("game_type"));
        }
        assertEquals(12, byKind[3]);
        assertEquals(9, byKind[4]);
        assertEquals(1, byKind[5]);
        assertEquals(5000 - 220, StandIn.balance(), 0.001);
    }

    /** The fetch and submit checks, the kinds ticked deciding the panas, Clear, and bids on the Close session. */
    @Test
    public void checksKindsAndCloseSession() {
        SPDPTPActivity screen = AppRun.launch(SPDPTPActivity.class, PanaRun.openMarket("SP DP TP", 3));
        screen.btnSubmit.performClick();
        assertEquals("Please fetch panas first", ShadowToast.getTextOfLatestToast());
        // The digit is checked before the kinds: with SP ticked but no digit, only the digit
        // message shows.
        fetch(screen, "", true, false, false);
        assertEquals("Please enter a digit (0-9)", ShadowToast.getTextOfLatestToast());
        fetch(screen, "0", false, false, false);
        assertEquals("Please choose SP, DP or TP", ShadowToast.getTextOfLatestToast());
        fetch(screen, "0", false, true, false);
        // Digit 0 with only DP ticked fetches 9 panas, all double.
        assertEquals(9, screen.fetchedPanas.size());
        assertTrue(PannaActivity.dpSet.containsAll(screen.fetchedPanas));
        screen.findViewById(R.id.btnClear).performClick();
        assertTrue(screen.fetchedPanas.isEmpty());
        fetch(screen, "0", false, false, true);
        // Digit 0's only triple pana is 000.
        assertEquals(Arrays.asList("000"), screen.fetchedPanas);
        screen.btnSubmit.performClick();
        // Fetched panas without points are refused.
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());

        AppRun.chooseSession(screen.tvSession, 2);
        assertEquals("CLOSE", screen.tvSession.getText().toString());
        screen.etPoints.setText("10");
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(1, bids.size());
        // The session chosen after the fetch still applies: the one bid goes out as close.
        assertEquals("close", bids.get(0).get("session"));
        assertEquals("000", PanaRun.panaOf(bids.get(0)));
    }
}
