/*
 * Checks the Single Digit screen, which has one amount field per digit 0 to 9 and places a bid for
 * each filled field. The tests cover a placed pair of bids, the limits that refuse a submit
 * without recording anything, and the switch from the Open to the Close session. open() waits for
 * the 5000 balance, and submit() returns whichever answer comes: a toast or a dialog message.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.SingleDigitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingleDigitTest {

    @Before
    public void setUp() {
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    private static SingleDigitActivity open() {
        SingleDigitActivity screen = AppRun.launch(SingleDigitActivity.class, GameRun.market("Single Digit", 1));
        TextView balance = screen.findViewById(R.id.tvWalletBalance);
        assertTrue(AppRun.idleUntil(() -> balance.getText().toString().contains("5000")));
        return screen;
    }

    private static void enter(SingleDigitActivity screen, int digit, String points) {
        // etAmounts is indexed by digit, and an empty string clears that digit so it no longer
        // counts as a bid.
        screen.etAmounts[digit].setText(points);
    }

    /** Submits and waits for the answer: a toast, a limit dialog or the screen closing. */
    private static String submit(SingleDigitActivity screen) {
        ShadowToast.reset();
        // The dialog shown before the click is kept, so a limit dialog from an earlier submit
        // isn't taken as this one's answer.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before) {
            return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bidsOnTwoDigitsReachTheStandInAndTheWallet() {
        SingleDigitActivity screen = open();
        enter(screen, 3, "20");
        enter(screen, 7, "30");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvTotalBids)).getText().toString());
        assertEquals("50", ((TextView) screen.findViewById(R.id.tvTotalPoints)).getText().toString());
        // At 9:00 AM, before the 10:00 AM open time, the screen is in the Open session.
        assertEquals("OPEN", ((TextView) screen.findViewById(R.id.tvSessionPill)).getText().toString());

        assertEquals("Bids placed successfully!", submit(screen));
        assertTrue(screen.isFinishing());
        assertEquals(4950.0, StandIn.balance(), 0.001);
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(2, bids.size());
        for (Map<String, Object> bid : bids) {
            assertEquals("Single Digit", bid.get("game_type"));
            assertEquals("open", bid.get("session"));
            Object digit = ((Map<?, ?>) bid.get("digits")).get("open_digit");
            // Each bid keeps its own amount: 20 on digit 3 and 30 on digit 7.
            assertEquals("3".equals(digit) ? 20.0 : 30.0, Double.parseDouble(String.valueOf(bid.get("amount"))), 0.001);
        }
    }

    @Test
    public void betLimitsAndTheBalanceRefuseBidsWithoutACall() {
        SingleDigitActivity screen = open();
        // coverage: at most 4 of the 10 digits in one session
        for (int digit = 0; digit < 5; digit++) enter(screen, digit, "10");
        // Five filled digits are one over the coverage limit of 4.
        assertEquals("Fair-play limit: at most 4 / 10 Single Digit numbers for the OPEN session. "
                + "Please reduce your selection. You can still place bets in the CLOSE session.", submit(screen));
        // The submit button stays enabled after a refused submit, so the entry can be changed and
        // sent again.
        assertTrue(screen.btnSubmit.isEnabled());
        // Clearing digit 4 leaves four digits, inside the coverage limit.
        enter(screen, 4, "");
        // the amount of one bet: 10 to 5000
        enter(screen, 0, "5");
        assertEquals("Minimum bet is ₹10.", submit(screen));
        enter(screen, 0, "6000");
        assertEquals("Maximum bet is ₹5000 per number.", submit(screen));
        // the total stake of a market and session
        for (int digit = 0; digit < 4; digit++) enter(screen, digit, "1500");
        // Four digits at 1500 each total 6000, over the 5000 session limit even though each bet is
        // in range.
        assertEquals("Daily stake limit: max ₹5000 per market/session.", submit(screen));
        assertEquals(0, StandIn.bids().size());

        // past the balance
        StandIn.call("place_bid", "mobile", StandIn.MOBILE, "game_name", GameRun.MARKET, "game_type", "1",
                "amount", 4990, "session", "close", "close_digit", "9");
        // The direct call stakes 4990 on the Close session, leaving 10 of the 5000; clearing
        // digits 1 to 3 leaves one bid of 20, more than that.
        for (int digit = 1; digit < 4; digit++) enter(screen, digit, "");
        enter(screen, 0, "20");
        assertEquals("Insufficient balance. Available: ₹10.00", submit(screen));
        // A balance refusal leaves the screen open, and the only recorded bid is the direct one.
        assertFalse(screen.isFinishing());
        assertEquals(1, StandIn.bids().size());
    }

    @Test
    public void sessionCutOffMovesToCloseThenRefuses() {
        SingleDigitActivity screen = open();
        enter(screen, 5, "10");
        TextView pill = screen.findViewById(R.id.tvSessionPill);

        // The clock moves to 10:30 while the screen is open. The first submit is refused and
        // switches the screen to the Close session, and the next submit places the same entry
        // there.
        TestClock.pin(LocalTime.of(10, 30));
        assertEquals("Open session is closed! Closed at 10:00 AM", submit(screen));
        assertEquals("CLOSE", pill.getText().toString());
        assertEquals(0, StandIn.bids().size());
        assertEquals("Bids placed successfully!", submit(screen));
        assertEquals("close", StandIn.bids().get(0).get("session"));

        // opened after the open time: the Close session, refused past its end and left when its countdown ends
        screen = AppRun.launch(SingleDigitActivity.class, GameRun.market("Single Digit", 1).putExtra("close_time", "10:32 AM"));
        // Launched at 10:30, after the 10:00 AM open time, the screen starts in the Close session.
        assertEquals("CLOSE", ((TextView) screen.findViewById(R.id.tvSessionPill)).getText().toString());
        enter(screen, 5, "10");
        // 10:40 is past the 10:32 close time.
        TestClock.pin(LocalTime.of(10, 40));
        assertEquals("Close session is closed! Closed at 10:32 AM", submit(screen));
        // Three more minutes on the main looper let the countdown run out, and the screen closes
        // with the market-closed toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(screen.isFinishing());
        assertEquals("Close session closed! Market is now fully closed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.bids().size());
    }
}
