/*
 * Follows a signed-in user from home's Gali Disawar card to the market list, into an open market's
 * game menu, through a single-digit bid, and back to the list's two history buttons. Before each
 * test the clock is pinned at 19:00, which fixes which market is open, and it is released
 * afterwards. Asynchronous loading is awaited with AppRun.idleUntil. Each screen after home is
 * launched from the intent its parent started, and StandIn.bids() reads back what the server
 * recorded.
 */
package com.zensaren.holdem.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zensaren.holdem.markets.StarlineTest.text;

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
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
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

/** The Gali Disawar markets, from home to a bid in the Gali Disawar game menu, and the history buttons. */
@RunWith(RobolectricTestRunner.class)
public class GaliDisawarTest {
    @Before
    public void setUp() {
        // 7 PM: FARIDABAD (6 PM) no longer takes bids, GHAZIABAD (9 PM) does.
        TestClock.pin(LocalTime.of(19, 0));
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
    public void galiDisawarMarketOpensItsGameMenuWhereABidGoesThrough() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.cardGaliDisawar).performClick();
        MainGaliDisawarActivity screen = AppRun.launch(MainGaliDisawarActivity.class, AppRun.awaitNextActivity(home));
        RecyclerView list = screen.findViewById(R.id.rvGames);
        TextView rates = screen.findViewById(R.id.tvRates);
        // Waits until both the list has at least two rows and the rates text is filled, since the
        // assertions below read both.
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() > 1 && rates.getText().toString().contains("10 ka")));
        // Each line gives a stake of 10 and its payout: 95 for each single digit and 950 for Jodi.
        assertEquals("Left Digit: 10 ka 95\nRight Digit: 10 ka 95\nJodi: 10 ka 950", rates.getText().toString());
        // At 19:00 FARIDABAD must show Closed and GHAZIABAD Open, as first and second rows.
        assertEquals("FARIDABAD", text(list.getChildAt(0), R.id.tvGameName));
        assertEquals("Closed", text(list.getChildAt(0), R.id.tvGameStatus));
        assertEquals("GHAZIABAD", text(list.getChildAt(1), R.id.tvGameName));
        assertEquals("Open", text(list.getChildAt(1), R.id.tvGameStatus));

        // Tapping a closed market must start nothing.
        list.getChildAt(0).performClick();
        assertNull("a closed market opened", shadowOf(screen).getNextStartedActivity());
        list.getChildAt(1).performClick();
        // The intent must carry is_gali_disawar as true. close_session_only is read with true as
        // its default, so a false result shows the extra is present and false.
        Intent menuIntent = shadowOf(screen).getNextStartedActivity();
        assertTrue(menuIntent.getBooleanExtra("is_gali_disawar", false));
        assertFalse(menuIntent.getBooleanExtra("close_session_only", true));
        GamePlayActivity menu = AppRun.launch(GamePlayActivity.class, menuIntent);
        // The Gali Disawar menu hides Single Panna.
        assertEquals(View.GONE, menu.findViewById(R.id.btnSinglePanna).getVisibility());
        menu.findViewById(R.id.btnSingleDigit).performClick();
        SingleDigitActivity bidScreen = AppRun.launch(SingleDigitActivity.class, shadowOf(menu).getNextStartedActivity());
        ((EditText) bidScreen.findViewById(R.id.etAmount7)).setText("30");
        // The 30 typed in etAmount7 is the only filled amount, so exactly one bid should be sent.
        bidScreen.findViewById(R.id.btnSubmit).performClick();
        // Any toast counts as the sign that submit finished; its text is not checked.
        assertTrue(AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        List<Map<String, Object>> bids = StandIn.bids();
        // The single-digit screen in Gali Disawar records its bid as Left Digit on GHAZIABAD. The
        // amount goes through String.valueOf so either a number or a string stored under amount
        // compares as 30.
        assertEquals(1, bids.size());
        assertEquals("GHAZIABAD", bids.get(0).get("game"));
        assertEquals("Left Digit", bids.get(0).get("game_type"));
        assertEquals("30", String.valueOf(bids.get(0).get("amount")));

        // The bid-history button must open the history on section GALI_DISAWAR_BID. That intent is
        // consumed here without being launched.
        screen.findViewById(R.id.btnBidHistory).performClick();
        assertEquals("GALI_DISAWAR_BID", shadowOf(screen).getNextStartedActivity().getStringExtra(WinningActivity.EXTRA_INITIAL_SECTION));
        screen.findViewById(R.id.btnWinHistory).performClick();
        // The win-history intent is launched this time. The Won tab is selected, the title names
        // Gali Disawar, and the one row shows Bid Placed for the bid made above.
        WinningActivity history = AppRun.launch(WinningActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(history.tabWon.isSelected());
        assertEquals("Gali Disawar History", text(history.getWindow().getDecorView(), R.id.tvTitle));
        assertTrue(AppRun.idleUntil(() -> history.resultsContainer.getChildCount() == 1));
        assertEquals("Bid Placed", text(history.resultsContainer.getChildAt(0), R.id.tvRecordStatus));
    }
}
