/*
 * Tests GroupPanaActivity, where one grid shows the SP, DP or TP panas of the current tab. Tapping
 * a cell toggles it into a selection kept across tabs, and submit places one bid per selected pana
 * at the typed points. Bids are matched to picks through PanaRun.panaOf and checked against
 * PannaActivity's sets. Order matters: the server hands bids back newest first, so picks are
 * compared in reverse.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.GroupPanaActivity;
import com.zensaren.holdem.ui.PannaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Group Pana, panas picked from the SP, DP and TP tabs each get one bid. */
@RunWith(RobolectricTestRunner.class)
public class GroupPanaTest {

    @Before
    public void signIn() {
        StandIn.signedIn();
    }

    /** Two single panas and one double pana picked from their tabs get one bid each, of their kind. */
    @Test
    public void pickedPanasArePlaced() {
        GroupPanaActivity screen = PanaRun.fromMenu(R.id.btnGroupPana, GroupPanaActivity.class);
        RecyclerView grid = screen.findViewById(R.id.rvPanaGrid);
        // Picks two SP cells, then switches to DP, where the same grid now shows double panas, and
        // picks its first cell.
        PanaRun.row(grid, 0).performClick();
        PanaRun.row(grid, 1).performClick();
        screen.findViewById(R.id.tabDp).performClick();
        PanaRun.row(grid, 0).performClick();
        // Copies the selection in pick order before submit, for comparison with the stored bids.
        List<String> picked = new ArrayList<>(screen.selectedPanas);
        assertEquals("3 panas selected", screen.tvSummary.getText().toString());
        screen.etPoints.setText("15");
        // 3 panas × 15 points = 45.
        assertEquals("Total: 45", screen.tvTotal.getText().toString());
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        assertEquals("3 bids placed successfully!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(3, bids.size());
        // With bids newest first, bid 2 − i matches pick i: the first pick is the last bid.
        for (int i = 0; i < 3; i++) {
            assertEquals(picked.get(i), PanaRun.panaOf(bids.get(2 - i)));
        }
        // The last bid is the first SP pick and the first bid is the DP pick, each typed by its
        // kind.
        assertEquals("Single Panna", bids.get(2).get("game_type"));
        assertEquals("Double Panna", bids.get(0).get("game_type"));
        assertEquals(5000 - 45, StandIn.balance(), 0.001);
    }

    /** No selection or no points shows its message; a second tap, a row's delete and Clear drop panas; Close places close bids. */
    @Test
    public void checksSelectionAndCloseSession() {
        GroupPanaActivity screen = AppRun.launch(GroupPanaActivity.class, PanaRun.openMarket("Group Pana", 3));
        RecyclerView grid = screen.findViewById(R.id.rvPanaGrid);
        screen.btnSubmit.performClick();
        assertEquals("Please select at least one Pana", ShadowToast.getTextOfLatestToast());
        // A second tap on the same cell unselects it.
        PanaRun.row(grid, 0).performClick();
        PanaRun.row(grid, 0).performClick();
        assertTrue(screen.selectedPanas.isEmpty());
        screen.findViewById(R.id.tabTp).performClick();
        // Select All on the TP tab picks exactly the panas of tpSet.
        screen.findViewById(R.id.btnSelectAll).performClick();
        assertEquals(PannaActivity.tpSet, screen.selectedPanas);
        screen.btnSubmit.performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        // Deleting one row from the selected list leaves 9, and Clear then empties the selection.
        PanaRun.row(screen.findViewById(R.id.rvSelected), 0).findViewById(R.id.btnDelete).performClick();
        assertEquals("9 panas selected", screen.tvSummary.getText().toString());
        screen.findViewById(R.id.btnClear).performClick();
        assertTrue(screen.selectedPanas.isEmpty());

        screen.findViewById(R.id.tabSp).performClick();
        // One SP pick is placed in the Close session, giving a single close bid whose pana is in
        // spSet.
        PanaRun.row(grid, 2).performClick();
        AppRun.chooseSession(screen.tvSession, 2);
        assertEquals("CLOSE", screen.tvSession.getText().toString());
        screen.etPoints.setText("10");
        screen.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(1, bids.size());
        assertEquals("close", bids.get(0).get("session"));
        assertTrue(PannaActivity.spSet.contains(PanaRun.panaOf(bids.get(0))));
    }
}
