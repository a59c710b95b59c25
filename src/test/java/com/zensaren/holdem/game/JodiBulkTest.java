/*
 * Checks the Jodi Bulk screen, where jodis are typed into one field and share a single points
 * value. The first test adds, removes and places jodis; the second checks the messages for an
 * empty list and for zero points. Results are read from the on-screen totals, the latest toast,
 * and the bids and balance StandIn records.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.JodiBulkActivity;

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
public class JodiBulkTest {

    @Before
    public void setUp() {
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    private static String submit(JodiBulkActivity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String total(JodiBulkActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void typedJodisAreAddedRemovedAndPlaced() {
        JodiBulkActivity screen = AppRun.launch(JodiBulkActivity.class, GameRun.market("Jodi Bulk", 2));
        // The date label is filled as soon as the screen opens.
        assertFalse(total(screen, R.id.tvDate).isEmpty());
        EditText jodi = screen.findViewById(R.id.etJodi);
        ((EditText) screen.findViewById(R.id.etPoints)).setText("25");
        jodi.setText("7");
        // A one-digit entry needs the Add button, and is recorded as 07.
        screen.findViewById(R.id.btnAddJodi).performClick();
        // A two-digit entry adds itself as it is typed and empties the field, so 45 and 12 join 7
        // without a click, as the empty field below shows.
        jodi.setText("45");
        jodi.setText("12");
        assertEquals("", jodi.getText().toString());
        assertEquals("3", total(screen, R.id.tvTotalBids));
        // 3 jodis at 25 points each give 75.
        assertEquals("75", total(screen, R.id.tvTotalPoints));

        RecyclerView list = screen.findViewById(R.id.rvJodis);
        // Laying out the list binds its chips, so position 2, the third jodi added, can be
        // fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder chip = list.findViewHolderForAdapterPosition(2);
        assertEquals("12", ((TextView) chip.itemView.findViewById(R.id.tvJodiNumber)).getText().toString());
        // Clicking a chip removes its jodi, leaving 2 jodis and 50 points.
        chip.itemView.performClick();
        assertEquals("2", total(screen, R.id.tvTotalBids));
        assertEquals("50", total(screen, R.id.tvTotalPoints));

        assertEquals("Bids placed successfully!", submit(screen));
        assertTrue(screen.isFinishing());
        // 5000 less the 50 staked gives 4950.
        assertEquals(4950.0, StandIn.balance(), 0.001);
        Set<String> placed = new HashSet<>();
        for (Map<String, Object> bid : StandIn.bids()) {
            assertEquals("Jodi", bid.get("game_type"));
            assertEquals(25.0, Double.parseDouble(String.valueOf(bid.get("amount"))), 0.001);
            Map<?, ?> digits = (Map<?, ?>) bid.get("digits");
            placed.add("" + digits.get("open_digit") + digits.get("close_digit"));
        }
        // Every bid carries the shared 25 points, and 7 comes back as open digit 0 and close digit
        // 7.
        assertEquals(Set.of("07", "45"), placed);
    }

    @Test
    public void emptyListOrZeroPointsShowTheirMessage() {
        JodiBulkActivity screen = AppRun.launch(JodiBulkActivity.class, GameRun.market("Jodi Bulk", 2));
        ((EditText) screen.findViewById(R.id.etPoints)).setText("10");
        assertEquals("Please add at least one jodi", submit(screen));
        ((EditText) screen.findViewById(R.id.etJodi)).setText("33");
        ((EditText) screen.findViewById(R.id.etPoints)).setText("0");
        assertEquals("Please enter valid points", submit(screen));
        assertEquals(0, StandIn.bids().size());
    }
}
