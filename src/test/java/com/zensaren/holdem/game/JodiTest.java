/*
 * Checks the Jodi screen, where each jodi is added with its own points before one submit places
 * them all. The tests cover a placed pair of bids, entries refused before any call, and the
 * countdown that closes the screen when the Open session ends. Each test pins the clock at 9:00 AM
 * and reads outcomes from toasts, the totals and StandIn.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.JodiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JodiTest {

    @Before
    public void setUp() {
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    private static String click(JodiActivity screen, int id) {
        // Reset so the wait below ends only on a toast this click produced.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void add(JodiActivity screen, String jodi, String points) {
        ((EditText) screen.findViewById(R.id.etJodi)).setText(jodi);
        ((EditText) screen.findViewById(R.id.etPoints)).setText(points);
        screen.findViewById(R.id.btnAdd).performClick();
        // One main-looper step after each Add lets anything the click posted run before the next
        // entry is typed.
        AppRun.idleStep();
    }

    @Test
    public void twoJodisArePlaced() {
        JodiActivity screen = AppRun.launch(JodiActivity.class, GameRun.market("Jodi", 2));
        TextView balance = screen.findViewById(R.id.tvWalletBalance);
        assertTrue(AppRun.idleUntil(() -> balance.getText().toString().contains("5000")));
        // A single digit 7 is kept as jodi 07.
        add(screen, "7", "20");
        add(screen, "45", "30");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvTotalBids)).getText().toString());
        // 20 + 30 gives the 50 points shown here and the drop from 5000 to 4950 below.
        assertEquals("50", ((TextView) screen.findViewById(R.id.tvTotalPoints)).getText().toString());

        assertEquals("Bids placed successfully!", click(screen, R.id.btnSubmit));
        assertTrue(screen.isFinishing());
        assertEquals(4950.0, StandIn.balance(), 0.001);
        Map<String, Object> placed = new HashMap<>();
        for (Map<String, Object> bid : StandIn.bids()) {
            assertEquals("Jodi", bid.get("game_type"));
            Map<?, ?> digits = (Map<?, ?>) bid.get("digits");
            placed.put("" + digits.get("open_digit") + digits.get("close_digit"), Double.parseDouble(String.valueOf(bid.get("amount"))));
        }
        // Unlike the bulk screens, each bid keeps the points it was added with.
        assertEquals(Map.of("07", 20.0, "45", 30.0), placed);
    }

    @Test
    public void badEntriesShowTheirMessageWithoutACall() {
        JodiActivity screen = AppRun.launch(JodiActivity.class, GameRun.market("Jodi", 2));
        // Submitting with no bids is refused before anything else.
        assertEquals("Please add at least one bid", click(screen, R.id.btnSubmit));
        ((EditText) screen.findViewById(R.id.etJodi)).setText("123");
        ((EditText) screen.findViewById(R.id.etPoints)).setText("10");
        // 123 has three digits, outside 00 to 99, so Add refuses it.
        assertEquals("Please enter valid Jodi (00-99)", click(screen, R.id.btnAdd));
        ((EditText) screen.findViewById(R.id.etJodi)).setText("12");
        ((EditText) screen.findViewById(R.id.etPoints)).setText("0");
        assertEquals("Please enter valid points", click(screen, R.id.btnAdd));
        // Neither refused entry reaches the list, and no bid is recorded.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tvTotalBids)).getText().toString());
        assertEquals(0, StandIn.bids().size());
    }

    @Test
    public void countdownLeavesWhenTheOpenSessionEnds() {
        // An open time of 09:02 AM leaves two minutes from the pinned 9:00 AM.
        JodiActivity screen = AppRun.launch(JodiActivity.class, GameRun.market("Jodi", 2).putExtra("open_time", "09:02 AM"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 seconds of those two minutes, the timer text still starts with 00:0.
        assertTrue(((TextView) screen.findViewById(R.id.tvTimer)).getText().toString().startsWith("00:0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(screen.isFinishing());
        assertEquals("Open session closed! Jodi betting is no longer available.", ShadowToast.getTextOfLatestToast());

        // At 10:30 the Open session is over, and unlike Single Digit the Jodi screen does not move
        // to the Close session, so a fresh launch finishes at once.
        TestClock.pin(LocalTime.of(10, 30));
        assertTrue(AppRun.launch(JodiActivity.class, GameRun.market("Jodi", 2)).isFinishing());
    }
}
