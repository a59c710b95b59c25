/*
 * Checks the passbook screen against one known day of wallet movements. setUp signs in, places two
 * Open Single Digit bids through StandIn and declares a result, so today holds an opening balance,
 * two bids and a win, and other days are empty. Each test launches the screen, waits for rows, and
 * reads titles, amounts and running balances from the row views.
 */
package com.zensaren.holdem.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.PassbookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The passbook lists the day's wallet movements; previous/next day and the date picker change the day. */
@RunWith(RobolectricTestRunner.class)
public class PassbookTest {
    /**
     * Matches the date label: two-digit day, short English month name, four-digit year.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    @Before
    public void setUp() {
        // 9 AM: KALYAN MORNING (10 AM) still takes Open bids.
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
        // Both bids go in one call as a list built by openDigit: 20 on digit 6 and 30 on digit 3.
        StandIn.call("place_bid", "mobile", StandIn.MOBILE, "game_name", "KALYAN MORNING",
                "bids", Arrays.asList(openDigit("6", 20), openDigit("3", 30)));
        // Declared after the bids, the result adds the win row the tests expect.
        StandIn.call("declare_result", "game_name", "KALYAN MORNING", "open_panna", "123");
    }

    @After
    public void tearDown() {
        TestClock.release();
    }

    @Test
    public void passbookListsTodaysBidsAndWinAndNothingYesterday() {
        PassbookActivity screen = AppRun.launch(PassbookActivity.class);
        ViewGroup rows = screen.listContainer;
        // The list fills after launch, so the test waits for the first row before counting.
        assertTrue(AppRun.idleUntil(() -> rows.getChildCount() > 0));
        assertEquals(LocalDate.now().format(SHOWN), screen.tvDate.getText().toString());
        // Rows come newest first, each with the balance after it: 5000 less 20 gives 4980, less 30
        // gives 4950, and the win of 190 gives 5140.
        assertEquals(4, rows.getChildCount());
        assertRow(rows.getChildAt(0), "Win: KALYAN MORNING Single Digit", "+\u20B9190", "Balance: \u20B95140.00");
        assertRow(rows.getChildAt(1), "Bid: KALYAN MORNING Single Digit", "-\u20B930", "Balance: \u20B94950.00");
        assertRow(rows.getChildAt(2), "Bid: KALYAN MORNING Single Digit", "-\u20B920", "Balance: \u20B94980.00");
        assertRow(rows.getChildAt(3), "Opening balance", "+\u20B95000", "Balance: \u20B95000.00");

        // The day before holds nothing, so the list empties and the empty-state text shows.
        screen.findViewById(R.id.btnPrevDay).performClick();
        assertTrue(AppRun.idleUntil(() -> screen.tvEmpty.getVisibility() == View.VISIBLE));
        assertEquals(LocalDate.now().minusDays(1).format(SHOWN), screen.tvDate.getText().toString());
        assertEquals("No transactions on this day", screen.tvEmpty.getText().toString());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void datePickerAndNextDayShowTheChosenDay() {
        PassbookActivity screen = AppRun.launch(PassbookActivity.class);
        assertTrue(AppRun.idleUntil(() -> screen.listContainer.getChildCount() == 4));
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        screen.tvDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus one.
        picker.updateDate(weekAgo.getYear(), weekAgo.getMonthValue() - 1, weekAgo.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper step lets the confirmed date reach the label before it is read.
        AppRun.idleStep();
        assertEquals(weekAgo.format(SHOWN), screen.tvDate.getText().toString());
        assertTrue(AppRun.idleUntil(() -> screen.tvEmpty.getVisibility() == View.VISIBLE));
        assertEquals(0, screen.listContainer.getChildCount());

        // Seven next-day clicks walk from a week ago back to today, where the four rows return.
        for (int day = 0; day < 7; day++) screen.findViewById(R.id.btnNextDay).performClick();
        assertEquals(LocalDate.now().format(SHOWN), screen.tvDate.getText().toString());
        assertTrue(AppRun.idleUntil(() -> screen.listContainer.getChildCount() == 4));
    }

    /**
     * Checks one row's title, signed amount and running balance views.
     */
    private static void assertRow(View row, String title, String amount, String balance) {
        assertEquals(title, ((TextView) row.findViewById(R.id.tvEntryTitle)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.tvEntryValue)).getText().toString());
        assertEquals(balance, ((TextView) row.findViewById(R.id.tvEntryBody)).getText().toString());
    }

    /**
     * Builds one entry for a place_bid bids list; game type 1 is what the passbook shows as Single
     * Digit.
     */
    static Map<String, Object> openDigit(String digit, int amount) {
        Map<String, Object> bid = new HashMap<>();
        bid.put("game_type", "1");
        bid.put("session", "open");
        bid.put("open_digit", digit);
        bid.put("amount", amount);
        return bid;
    }
}
