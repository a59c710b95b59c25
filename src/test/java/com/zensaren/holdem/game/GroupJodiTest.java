/*
 * Drives the Group Jodi screen under Robolectric. Each test pins the clock at 9:00 AM, signs in
 * through StandIn, launches the screen on the shared market, taps jodis in its grid, types points
 * and submits. It then reads the latest toast, the on-screen totals, and the bids and balance
 * StandIn recorded.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.GroupJodiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GroupJodiTest {

    @Before
    public void setUp() {
        // 9:00 AM keeps the market's 10:00 AM open time ahead, so the screen starts in the Open
        // session; tearDown releases the pin.
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    private static String submit(GroupJodiActivity screen) {
        // Cleared first so a toast left by an earlier step can't end the wait below.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(GroupJodiActivity screen, int jodi) {
        RecyclerView grid = screen.findViewById(R.id.rvJodiGrid);
        // Measuring and laying out the grid makes it bind view holders, without which
        // findViewHolderForAdapterPosition gives null; position 11 is taken to be jodi 11.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(jodi).itemView.performClick();
    }

    private static String text(GroupJodiActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void selectedJodisArePlaced() {
        GroupJodiActivity screen = AppRun.launch(GroupJodiActivity.class, GameRun.market("Group Jodi", 2));
        assertTrue(AppRun.idleUntil(() -> text(screen, R.id.tvWalletBalance).contains("5000")));
        screen.findViewById(R.id.btnSelectAll).performClick();
        assertEquals("100 selected", text(screen, R.id.tvSelectedCount));
        screen.findViewById(R.id.btnClearAll).performClick();
        assertEquals("0 selected", text(screen, R.id.tvSelectedCount));
        // Tapping 33 twice selects and then deselects it, leaving 11 and 22.
        tap(screen, 11);
        tap(screen, 22);
        tap(screen, 33);
        tap(screen, 33);
        ((EditText) screen.findViewById(R.id.etPoints)).setText("15");
        // 2 jodis at 15 points each give 30.
        assertEquals("2 Jodis x ₹15 = ₹30", text(screen, R.id.tvTotalPreview));
        assertEquals("30", text(screen, R.id.tvTotalPoints));

        assertEquals("Bids placed successfully!", submit(screen));
        assertTrue(screen.isFinishing());
        // The starting balance of 5000 less the 30 staked gives 4970.
        assertEquals(4970.0, StandIn.balance(), 0.001);
        Set<String> placed = new HashSet<>();
        for (Map<String, Object> bid : StandIn.bids()) {
            assertEquals("Jodi", bid.get("game_type"));
            Map<?, ?> digits = (Map<?, ?>) bid.get("digits");
            // Each bid keeps its jodi as an open and a close digit, and joining them gives back 11
            // or 22; Group Jodi bids are recorded as game type Jodi.
            placed.add("" + digits.get("open_digit") + digits.get("close_digit"));
        }
        assertEquals(Set.of("11", "22"), placed);
    }

    @Test
    public void emptySelectionZeroPointsAndTheCountdown() {
        // An open time of 09:02 AM ends the Open session two minutes after the pinned 9:00 AM.
        GroupJodiActivity screen = AppRun.launch(GroupJodiActivity.class, GameRun.market("Group Jodi", 2).putExtra("open_time", "09:02 AM"));
        ((EditText) screen.findViewById(R.id.etPoints)).setText("10");
        assertEquals("Please select at least one jodi", submit(screen));
        // Picking jodi 05 passes the empty check, so the zero points are what gets refused.
        tap(screen, 5);
        ((EditText) screen.findViewById(R.id.etPoints)).setText("0");
        assertEquals("Please enter valid points", submit(screen));
        assertEquals(0, StandIn.bids().size());

        // Three minutes on the main looper let the screen's countdown run past 09:02, after which
        // it closes itself with the toast below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(screen.isFinishing());
        assertEquals("Open session closed! Group Jodi betting is no longer available.", ShadowToast.getTextOfLatestToast());
    }
}
