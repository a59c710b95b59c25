/*
 * Follows a signed-in user from home's Starline card to the market list, into an open market's
 * game menu, through a single-digit bid, and back to the list's history buttons. Before each test
 * the clock is pinned at 12:00, which makes one market closed and the next open, and it is
 * released afterwards. Waits use AppRun.idleUntil, and StandIn.bids() reads back the stored bid.
 * text() is package-private and static so GaliDisawarTest can import it.
 */
package com.zensaren.holdem.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;
import com.zensaren.holdem.ui.WinningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

/** The Starline markets, from home to a bid in the Starline game menu, and the history buttons. */
@RunWith(RobolectricTestRunner.class)
public class StarlineTest {
    @Before
    public void setUp() {
        // Noon: STARLINE 10:00 AM no longer takes bids, STARLINE 1:00 PM does.
        TestClock.pin(LocalTime.of(12, 0));
        StandIn.signedIn();
    }

    /**
     * Releases the pinned time so it does not carry into other tests.
     */
    @After
    public void tearDown() {
        TestClock.release();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void starlineMarketOpensItsGameMenuWhereABidGoesThrough() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.cardStarline).performClick();
        MainStarlineActivity screen = AppRun.launch(MainStarlineActivity.class, AppRun.awaitNextActivity(home));
        RecyclerView list = screen.findViewById(R.id.rvGames);
        TextView rates = screen.findViewById(R.id.tvRates);
        // Waits until the list has at least two rows and the rates text is filled, since both are
        // asserted next.
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() > 1 && rates.getText().toString().contains("10 ka")));
        assertTrue(rates.getText().toString().contains("Single Digit: 10 ka 100"));
        assertEquals("STARLINE 10:00 AM", text(list.getChildAt(0), R.id.tvGameName));
        assertEquals("Closed", text(list.getChildAt(0), R.id.tvGameStatus));
        // The open market is checked by its time cell rather than its name.
        assertEquals("1:00 PM", text(list.getChildAt(1), R.id.tvGameTime));
        assertEquals("Open", text(list.getChildAt(1), R.id.tvGameStatus));

        // Tapping the closed 10:00 AM market must start nothing.
        list.getChildAt(0).performClick();
        assertNull("a closed market opened", shadowOf(screen).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent menuIntent = shadowOf(screen).getNextStartedActivity();
        assertTrue(menuIntent.getBooleanExtra("is_starline", false));
        // The Starline menu hides Jodi.
        GamePlayActivity menu = AppRun.launch(GamePlayActivity.class, menuIntent);
        assertEquals(View.GONE, menu.findViewById(R.id.btnJodi).getVisibility());
        menu.findViewById(R.id.btnSingleDigit).performClick();
        SingleDigitActivity bidScreen = AppRun.launch(SingleDigitActivity.class, shadowOf(menu).getNextStartedActivity());
        ((EditText) bidScreen.findViewById(R.id.etAmount5)).setText("20");
        // Only etAmount5 holds an amount (20), so one bid on digit 5 is expected.
        bidScreen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        List<Map<String, Object>> bids = StandIn.bids();
        assertEquals(1, bids.size());
        // The bid carries the market name, a market_type of Starline, and a nested digits map
        // whose open_digit is "5". The unchecked cast reads that nested map.
        assertEquals("STARLINE 1:00 PM", bids.get(0).get("game"));
        assertEquals("Starline", bids.get(0).get("market_type"));
        assertEquals("5", ((Map<String, Object>) bids.get(0).get("digits")).get("open_digit"));

        // The win-history intent is only checked for section STARLINE_WIN. The bid-history intent
        // is then launched: the Bids tab is selected, and the single row shows digit 5.
        screen.findViewById(R.id.btnWinHistory).performClick();
        assertEquals("STARLINE_WIN", shadowOf(screen).getNextStartedActivity().getStringExtra(WinningActivity.EXTRA_INITIAL_SECTION));
        screen.findViewById(R.id.btnBidHistory).performClick();
        WinningActivity history = AppRun.launch(WinningActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(history.tabBids.isSelected());
        assertEquals("Starline History", text(history.getWindow().getDecorView(), R.id.tvTitle));
        assertTrue(AppRun.idleUntil(() -> history.resultsContainer.getChildCount() == 1));
        assertEquals("Digits: 5", text(history.resultsContainer.getChildAt(0), R.id.tvRecordDetails));
    }

    /**
     * Finds the TextView under parent by id, fails through assertNotNull if it is missing, and
     * returns its text as a String.
     */
    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
