/*
 * Tests PannaActivity in its three kinds, each opened with an open market's extras plus a game
 * type and gtype (3 single, 4 double, 5 triple). Bids are typed through add, which fills pana and
 * points and taps Add. The tests then read the screen's bid list, toasts, suggestions and totals
 * line, and after submit the bids StandIn received and its balance.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.PannaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Single, Double and Triple Panna, one PannaActivity told apart by the game menu's extras. */
@RunWith(RobolectricTestRunner.class)
public class PannaTest {

    /**
     * Runs before each test so every screen starts signed in with a 5000 wallet, which the sums
     * below rely on.
     */
    @Before
    public void signIn() {
        StandIn.signedIn();
    }

    private static PannaActivity open(String gameType, int gtype) {
        return AppRun.launch(PannaActivity.class, PanaRun.openMarket(gameType, gtype));
    }

    private static void add(PannaActivity screen, String pana, String points) {
        screen.etPana.setText(pana);
        screen.etPoints.setText(points);
        screen.findViewById(R.id.btnAdd).performClick();
    }

    /** A single, a double and a triple pana (the triple on the Close session) each reach the stand-in, and the wallet drops. */
    @Test
    public void eachKindPlacesItsPana() {
        // Each play is {game type, pana, session}; the triple goes on Close so the session switch
        // is covered too.
        String[][] plays = {{"Single Panna", "127", "open"}, {"Double Panna", "550", "open"}, {"Triple Panna", "777", "close"}};
        int[] cards = {R.id.btnSinglePanna, R.id.btnDoublePanna, R.id.btnTriplePanna};
        for (int p = 0; p < 3; p++) {
            String[] play = plays[p];
            PannaActivity screen = PanaRun.fromMenu(cards[p], PannaActivity.class);
            assertEquals(PanaRun.MARKET + " " + play[0].toUpperCase(), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
            // Waits for the wallet line to match StandIn's balance, so the screen has loaded it
            // before any bid is typed.
            assertTrue(AppRun.idleUntil(() -> screen.walletBalanceView.getText().toString().equals("₹" + String.format("%.2f", StandIn.balance()))));
            if (play[2].equals("close")) {
                // Choosing the second entry of the session menu turns the session to Close, as the
                // next line checks.
                AppRun.chooseSession(screen.tvSession, 2);
                assertEquals("CLOSE", screen.tvSession.getText().toString());
            }
            add(screen, play[1], "10");
            assertEquals(1, screen.bids.size());
            screen.btnSubmit.performClick();
            // Each screen must finish on its own after a successful submit before the next play
            // starts again from the menu.
            assertTrue(play[0] + " was not placed", AppRun.idleUntil(screen::isFinishing));
            assertEquals("1 bids placed successfully!", ShadowToast.getTextOfLatestToast());
        }
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(3, bids.size());
        for (int i = 0; i < 3; i++) {
            // StandIn.bids() lists the newest bid first, so the first play (i = 0) is found at
            // index 2.
            Map<String, Object> bid = bids.get(2 - i);
            assertEquals(plays[i][0], bid.get("game_type"));
            assertEquals(plays[i][2], bid.get("session"));
            assertEquals(plays[i][1], PanaRun.panaOf(bid));
        }
        // Three bids of 10 points each, taken from a wallet of 5000.
        assertEquals(5000 - 30, StandIn.balance(), 0.001);
    }

    /**
     * The pana set rules: a pana is three digits in rising order, 0 counting as 10 (so it stands
     * last), of its screen's kind: Single all different, Double two alike, Triple all alike.
     */
    @Test
    public void panaOutsideItsSetIsRefused() {
        // Each row is {game type, gtype, panas accepted, panas refused}. 190 is single because 0
        // counts as 10 and so comes after 9. 901 and 213 are not in rising order. 100 is double as
        // 1, 10, 10. 550 is double, not triple.
        Object[][] kinds = {
                {"Single Panna", 3, Arrays.asList("127", "190", "678"), Arrays.asList("112", "213", "901", "777", "12")},
                {"Double Panna", 4, Arrays.asList("100", "112", "799"), Arrays.asList("001", "121", "123", "000")},
                {"Triple Panna", 5, Arrays.asList("000", "555"), Arrays.asList("550", "127")}};
        for (Object[] kind : kinds) {
            PannaActivity screen = open((String) kind[0], (Integer) kind[1]);
            // Dropping " Panna" and adding it back gives the game type itself, so the refusal
            // names the kind, as in "Please enter a valid Double Panna".
            String refusal = "Please enter a valid " + ((String) kind[0]).replace(" Panna", "") + " Panna";
            for (Object pana : (List<?>) kind[3]) {
                // Clearing toasts first keeps a refusal left over from the previous pana from
                // passing this check.
                ShadowToast.reset();
                add(screen, (String) pana, "10");
                assertEquals(pana + " on " + kind[0], refusal, ShadowToast.getTextOfLatestToast());
            }
            for (Object pana : (List<?>) kind[2]) {
                add(screen, (String) pana, "10");
            }
            // Only the accepted panas were added, so a refused pana that still got into the list
            // would make the count too high.
            assertEquals(((List<?>) kind[2]).size(), screen.bids.size());
        }
    }

    /** Suggestions are the panas of the screen's kind that start with the typed digits; a tap fills the field. */
    @Test
    public void suggestionsFollowTheTypedDigits() {
        PannaActivity screen = open("Double Panna", 4);
        screen.etPana.setText("1");
        // 18 double panas start with 1. Nine have the first two digits alike: 110 and 112 to 119.
        // Nine have the last two alike: 100 and 122, 133 up to 199.
        assertEquals(18, screen.suggestions.size());
        assertTrue(screen.suggestions.contains("100") && screen.suggestions.contains("119"));
        screen.etPana.setText("12");
        // Of those, only 122 starts with 12: 120 has all digits different, and 112 starts with 11.
        assertEquals(Arrays.asList("122"), screen.suggestions);
        assertEquals(View.VISIBLE, screen.rvSuggestions.getVisibility());
        PanaRun.row(screen.rvSuggestions, 0).performClick();
        assertEquals("122", screen.etPana.getText().toString());
        assertEquals(View.GONE, screen.rvSuggestions.getVisibility());
        // A tap on a suggestion moves focus to points, the next field to fill.
        assertTrue(screen.etPoints.hasFocus());
        screen.etPana.setText("");
        // Clearing the pana hides the suggestions label as well as the list.
        assertEquals(View.GONE, screen.tvSuggestionsLabel.getVisibility());
    }

    /** No bid, no points and a stake above the wallet each show their message, and nothing reaches the stand-in. */
    @Test
    public void submitChecks() {
        PannaActivity screen = open("Single Panna", 3);
        screen.btnSubmit.performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        // Empty points refuse the bid before it is added.
        add(screen, "127", "");
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        // 6000 is accepted into the list; only submit compares it with the 5000 wallet.
        add(screen, "127", "6000");
        screen.btnSubmit.performClick();
        // Waits until submit is enabled again before reading the toast the balance check leaves.
        assertTrue(AppRun.idleUntil(() -> screen.btnSubmit.isEnabled()));
        assertEquals("Insufficient balance. Available: ₹5000.00", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, StandIn.bids().size());
        TextView total = screen.findViewById(R.id.tvTotal);
        // The refused submit keeps the bid: one bid of 6000 points stays listed.
        assertEquals("Bids: 1   Points: 6000", total.getText().toString());
    }
}
