/*
 * Robolectric tests for the win screen: setUp places three bids at a pinned 9 AM, declares a
 * KALYAN MORNING result through StandIn, then opens WinningActivity. The tests switch between the
 * win and bid tabs, apply each filter chip and step a day back and forward, reading rows with rows
 * and details. Both helpers first wait for loading to end and for the exact row count, so every
 * assertion reads a settled list. tearDown releases the clock so later tests run on real time.
 */
package com.zensaren.holdem.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zensaren.holdem.history.PassbookTest.openDigit;

import android.view.View;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.WinningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The day's win history and bid history. Bids today: 6 (won) and 3 (lost) on KALYAN
 * MORNING, whose Open result 123-6 the stand-in declares, and 4 on SRIDEVI, still pending.
 */
@RunWith(RobolectricTestRunner.class)
public class WinningsTest {
    /**
     * Opened fresh in setUp for each test, after the bids and the result exist, so its first load
     * already sees all three bids.
     */
    private WinningActivity screen;

    @Before
    public void setUp() {
        // Fixes today's date and time, so the bids fall on one known day and btnPrevDay lands on a
        // day with no bids.
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
        // Both digits go in one call. The list later shows digit 3 above digit 6, so rows come
        // newest first even within a single call.
        StandIn.call("place_bid", "mobile", StandIn.MOBILE, "game_name", "KALYAN MORNING",
                "bids", Arrays.asList(openDigit("6", 20), openDigit("3", 30)));
        // Placed last, so it heads every unfiltered list; no result is declared for SRIDEVI, so it
        // stays "Bid Placed".
        StandIn.call("place_bid", "mobile", StandIn.MOBILE, "game_name", "SRIDEVI",
                "bids", Collections.singletonList(openDigit("4", 40)));
        // Declared after the bids so they are settled against it: digit 6 is won and digit 3 is
        // lost.
        StandIn.call("declare_result", "game_name", "KALYAN MORNING", "open_panna", "123");
        // Launched last so the screen's first fetch already includes the declared result.
        screen = AppRun.launch(WinningActivity.class);
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    /**
     * Row order is newest first: SRIDEVI (placed last), then digit 3, then digit 6 (listed first
     * in the KALYAN MORNING call).
     */
    @Test
    public void winHistoryShowsWonAndLostAndBidHistoryListsEveryBid() {
        assertEquals(Arrays.asList("SRIDEVI • Single Digit (open)|Bid Placed", "KALYAN MORNING • Single Digit (open)|Lost",
                "KALYAN MORNING • Single Digit (open)|Won"), rows(3));
        // Child 2 is the winning digit-6 row. ₹190 is the ₹20 stake at the "10 ka 95" single-digit
        // rate: 20 × 95 / 10 = 190.
        assertEquals("Won \u20B9190", text(screen.resultsContainer.getChildAt(2), R.id.tvRecordAmount));

        // The bid tab shows the same three bids, but by digit, and its amount line joins the stake
        // with any win.
        screen.tabBids.performClick();
        assertEquals(Arrays.asList("Digits: 4|Bid Placed", "Digits: 3|Lost", "Digits: 6|Won"), details(3));
        assertEquals("Bid \u20B920 \u2022 Won \u20B9190", text(screen.resultsContainer.getChildAt(2), R.id.tvRecordAmount));
    }

    @Test
    public void eachFilterKeepsOnlyItsKind() {
        // Waits for the first load, so a late load can't replace the list after a chip has
        // filtered it.
        rows(3);
        String[][] chips = {
                {"chipWinPending", "SRIDEVI • Single Digit (open)|Bid Placed"},
                {"chipWinWon", "KALYAN MORNING • Single Digit (open)|Won"},
                {"chipWinLost", "KALYAN MORNING • Single Digit (open)|Lost"},
                {"chipBidPending", "SRIDEVI • Single Digit (open)|Bid Placed"},
                {"chipBidWon", "KALYAN MORNING • Single Digit (open)|Won"},
                {"chipBidLost", "KALYAN MORNING • Single Digit (open)|Lost"}};
        // Each chip, on either tab, must leave exactly the one matching row; rows(1) fails if more
        // or fewer remain.
        for (String[] chip : chips) {
            // The chip ids are names in the table, so they are resolved at run time through
            // getIdentifier.
            screen.findViewById(screen.getResources().getIdentifier(chip[0], "id", screen.getPackageName())).performClick();
            // The chip name is the assertion message, so a failure names the chip that kept the
            // wrong rows.
            assertEquals(chip[0], Collections.singletonList(chip[1]), rows(1));
        }
        // The last chips clicked were the bid chips, and they leave the bid tab selected.
        assertTrue(screen.tabBids.isSelected());
        // Switching tabs drops the active filter: all three rows return.
        screen.tabWon.performClick();
        assertEquals(3, rows(3).size());
    }

    @Test
    public void previousDayIsEmptyAndNextDayComesBack() {
        // The first load must finish before the day changes, or its rows could arrive after the
        // empty day.
        rows(3);
        screen.findViewById(R.id.btnPrevDay).performClick();
        // The empty message appears only after the previous day's load ends, so the test waits for
        // it instead of checking at once.
        assertTrue(AppRun.idleUntil(() -> screen.tvEmpty.getVisibility() == View.VISIBLE));
        assertEquals("No results on this day", screen.tvEmpty.getText().toString());
        assertEquals(0, screen.resultsContainer.getChildCount());
        screen.findViewById(R.id.btnNextDay).performClick();
        // Stepping forward returns to the pinned day, and its three rows load again.
        assertEquals(3, rows(3).size());
    }

    /** Waits for the list to show count rows and gives each as "title|status". */
    private List<String> rows(int count) {
        // The wait needs the spinner gone and exactly count rows, so an extra or missing row fails
        // here rather than in a later index lookup.
        assertTrue(AppRun.idleUntil(() -> screen.progressBar.getVisibility() != View.VISIBLE
                && screen.resultsContainer.getChildCount() == count));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = screen.resultsContainer.getChildAt(i);
            out.add(text(row, R.id.tvRecordTitle) + "|" + text(row, R.id.tvRecordStatus));
        }
        return out;
    }

    /**
     * Reuses rows only to wait for the settled list; it discards that result and reads the details
     * line instead of the title.
     */
    private List<String> details(int count) {
        rows(count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = screen.resultsContainer.getChildAt(i);
            out.add(text(row, R.id.tvRecordDetails) + "|" + text(row, R.id.tvRecordStatus));
        }
        return out;
    }

    /**
     * Both helpers read the same row layout, so any row id works here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
