package com.zensaren.holdem.sangam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.HalfSangamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Job 20: Half Sangam, opened from a market's game menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone's height: the digit grid and the inputs leave the bid list no room in 470dp
public class HalfSangamTest {

    @Before
    public void setUp() {
        StandIn.signedIn();
        // KALYAN MORNING (10:00 AM - 11:00 AM) still takes Open and Close bids on the stand-in's clock.
        StandIn.call("set_clock", "now", LocalDate.now() + " 08:00");
    }

    /** A time of day some hours ahead of the device clock, or "" (no deadline) past midnight. */
    private static String later(int hours) {
        LocalTime now = LocalTime.now();
        LocalTime t = now.plusHours(hours);
        return t.isAfter(now) ? t.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)) : "";
    }

    static <T extends Activity> T openFromMenu(Class<T> screen, int card) {
        Intent market = new Intent().putExtra("game_id", 1).putExtra("game_name", "KALYAN MORNING")
                .putExtra("open_time", later(2)).putExtra("close_time", later(4));
        GamePlayActivity menu = AppRun.launch(GamePlayActivity.class, market);
        menu.findViewById(card).performClick();
        return AppRun.launch(screen, AppRun.awaitNextActivity(menu));
    }

    private static void tapDigit(HalfSangamActivity half, int digit) {
        RecyclerView grid = half.findViewById(R.id.rvDigits);
        AppRun.idleStep();
        grid.findViewHolderForAdapterPosition(digit).itemView.performClick();
    }

    private static void add(HalfSangamActivity half, int digit, String panna, String points) {
        tapDigit(half, digit);
        boolean open = half.session.equals("Open");
        (open ? half.etClosePanna : half.etOpenPanna).setText(panna);
        (open ? half.etOpenPoints : half.etClosePoints).setText(points);
        half.findViewById(open ? R.id.btnAddOpen : R.id.btnAddClose).performClick();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> placedBids() {
        return (List<Map<String, Object>>) StandIn.call("get_bid_history", "mobile", StandIn.MOBILE).get("bids");
    }

    @Test
    public void halfSangamPlacesOpenAndCloseBids() {
        double before = StandIn.balance();
        HalfSangamActivity half = openFromMenu(HalfSangamActivity.class, R.id.btnHalfSangam);
        assertTrue(AppRun.idleUntil(() -> half.walletBalance == before));
        add(half, 5, "123", "10");
        add(half, 9, "450", "30");
        // The pill's menu turns the bid around: a close digit with an open panna.
        half.findViewById(R.id.sessionPillContainer).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        assertEquals("CLOSE", half.tvSessionPill.getText().toString());
        add(half, 7, "250", "20");
        assertEquals("3", half.tvTotalBids.getText().toString());

        RecyclerView rows = half.findViewById(R.id.rvBids);
        rows.scrollToPosition(1);
        AppRun.idleStep();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals("30", half.tvTotalPoints.getText().toString());

        half.btnSubmit.performClick();
        assertTrue(AppRun.idleUntil(() -> "All 2 bids placed successfully!".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> bids = placedBids();
        assertEquals(2, bids.size());
        assertEquals("Half Sangam", bids.get(0).get("game_type"));
        assertEquals("close", bids.get(0).get("session"));
        assertEquals("7", ((Map<?, ?>) bids.get(0).get("digits")).get("close_digit"));
        assertEquals("250", ((Map<?, ?>) bids.get(0).get("digits")).get("open_panna"));
        assertEquals("open", bids.get(1).get("session"));
        assertEquals("5", ((Map<?, ?>) bids.get(1).get("digits")).get("open_digit"));
        assertEquals("123", ((Map<?, ?>) bids.get(1).get("digits")).get("close_panna"));
        assertEquals(before - 30, StandIn.balance(), 0.001);
        assertTrue(half.bids.isEmpty());
    }

    @Test
    public void aPannaOfOtherThanThreeDigitsIsRefused() {
        HalfSangamActivity half = openFromMenu(HalfSangamActivity.class, R.id.btnHalfSangam);
        half.btnSubmit.performClick();
        assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast());
        add(half, 4, "12", "10");
        assertEquals("Panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        half.session = "Close";
        half.updateSessionPill();
        add(half, 4, "1234", "10");
        assertEquals("Panna must be 3 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(half.bids.isEmpty());
    }
}
