/*
 * Tests the game menu for one market. It shows the wallet balance and notification count, and each
 * bid card starts its screen with the market's name and times, a game_type label and a gtype
 * number. The starline and gali disawar flags cut down the visible cards and force one session,
 * and a close-only session dims and refuses the cards that need the open session. The clock is
 * pinned to 9:00 before each test and released after, so time checks give the same answer on every
 * run. GameRun.market supplies the intent every menu starts from.
 */
package com.zensaren.holdem.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.ui.DoublePanaBulkActivity;
import com.zensaren.holdem.ui.FullSangamActivity;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.GroupJodiActivity;
import com.zensaren.holdem.ui.GroupPanaActivity;
import com.zensaren.holdem.ui.HalfSangamActivity;
import com.zensaren.holdem.ui.JodiActivity;
import com.zensaren.holdem.ui.JodiBulkActivity;
import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.NotificationsActivity;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.SPDPTPActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;
import com.zensaren.holdem.ui.SingleDigitBulkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    @Before
    public void setUp() {
        // Pinned first so the time is fixed before any screen starts.
        TestClock.pin(LocalTime.of(9, 0));
        StandIn.signedIn();
    }

    @After
    public void tearDown() {
        // Released after each test so the fixed time does not carry into later tests.
        TestClock.release();
    }

    /**
     * flag names a boolean extra set to true, such as is_starline, and null gives the plain menu;
     * closeOnly goes into close_session_only.
     */
    private static GamePlayActivity menu(String flag, boolean closeOnly) {
        Intent intent = GameRun.market(null, 0).putExtra("close_session_only", closeOnly);
        if (flag != null) intent.putExtra(flag, true);
        return AppRun.launch(GamePlayActivity.class, intent);
    }

    /** Clicks a card and gives the screen it started, checking the market's extras on the way. */
    private static Intent open(GamePlayActivity menu, int cardId) {
        // The started intent is removed from the queue here; a card that starts nothing gives
        // null, and the first check below then fails on it.
        menu.findViewById(cardId).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameRun.MARKET, next.getStringExtra("game_name"));
        assertEquals(GameRun.OPEN, next.getStringExtra("open_time"));
        assertEquals(GameRun.CLOSE, next.getStringExtra("close_time"));
        return next;
    }

    /**
     * Checks the target class and the two values that tell bid screens apart, game_type and gtype;
     * the -1 default shows a gtype that was never set.
     */
    private static void assertOpens(GamePlayActivity menu, int cardId, Class<?> screen, String type, int gtype) {
        Intent next = open(menu, cardId);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("game_type"));
        assertEquals(gtype, next.getIntExtra("gtype", -1));
    }

    /**
     * Returns the ids of the sixteen bid cards that are VISIBLE, in the fixed order of all.
     */
    private static List<Integer> visibleCards(GamePlayActivity menu) {
        int[] all = {R.id.btnSingleDigit, R.id.btnSingleDigitBulk, R.id.btnJodi, R.id.btnJodiBulk, R.id.btnSinglePanna,
                R.id.btnSinglePannaBulk, R.id.btnDoublePanna, R.id.btnDoublePannaBulk, R.id.btnTriplePanna, R.id.btnSPDPTP,
                R.id.btnSPMotor, R.id.btnDPMotor, R.id.btnHalfSangam, R.id.btnFullSangam, R.id.btnGroupJodi, R.id.btnGroupPana};
        List<Integer> visible = new ArrayList<>();
        for (int id : all) if (menu.findViewById(id).getVisibility() == View.VISIBLE) visible.add(id);
        return visible;
    }

    @Test
    public void menuShowsBalanceAndOpensEachBidScreenWithTheMarket() {
        // One notification is added here yet the badge must read 3, so the other two already exist
        // before this test.
        StandIn.call("add_notification", "title", "Result", "message", "KALYAN MORNING declared");
        GamePlayActivity menu = menu(null, false);
        TextView balance = menu.findViewById(R.id.tvWalletBalance);
        TextView badge = menu.findViewById(R.id.tvNotificationBadge);
        // The menu groups the balance with a comma, as ₹5,000.00, unlike the wallet's ₹5000.00.
        assertTrue(AppRun.idleUntil(() -> "₹5,000.00".contentEquals(balance.getText())));
        assertTrue(AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("3", badge.getText().toString());

        // Shared screens are told apart by their extras: PannaActivity serves gtypes 3, 4 and 5,
        // and MotorActivity serves 3 and 4.
        assertOpens(menu, R.id.btnSingleDigit, SingleDigitActivity.class, "Single Digit", 1);
        assertOpens(menu, R.id.btnSingleDigitBulk, SingleDigitBulkActivity.class, "Single Digit Bulk", 1);
        assertOpens(menu, R.id.btnJodi, JodiActivity.class, "Jodi", 2);
        assertOpens(menu, R.id.btnJodiBulk, JodiBulkActivity.class, "Jodi Bulk", 2);
        assertOpens(menu, R.id.btnSinglePanna, PannaActivity.class, "Single Panna", 3);
        assertOpens(menu, R.id.btnSinglePannaBulk, SinglePanaBulkActivity.class, "Single Pana Bulk", 3);
        assertOpens(menu, R.id.btnDoublePanna, PannaActivity.class, "Double Panna", 4);
        assertOpens(menu, R.id.btnDoublePannaBulk, DoublePanaBulkActivity.class, "Double Panna Bulk", 4);
        assertOpens(menu, R.id.btnTriplePanna, PannaActivity.class, "Triple Panna", 5);
        // SP DP TP, SP MOTOR and Group Pana reuse gtype 3 under their own labels, as Group Jodi
        // reuses 2.
        assertOpens(menu, R.id.btnSPDPTP, SPDPTPActivity.class, "SP DP TP", 3);
        assertOpens(menu, R.id.btnSPMotor, MotorActivity.class, "SP MOTOR", 3);
        assertOpens(menu, R.id.btnDPMotor, MotorActivity.class, "DP Motor", 4);
        assertOpens(menu, R.id.btnHalfSangam, HalfSangamActivity.class, "Half Sangam", 6);
        assertOpens(menu, R.id.btnFullSangam, FullSangamActivity.class, "Full Sangam", 7);
        assertOpens(menu, R.id.btnGroupJodi, GroupJodiActivity.class, "Group Jodi", 2);
        assertOpens(menu, R.id.btnGroupPana, GroupPanaActivity.class, "Group Pana", 3);

        menu.findViewById(R.id.notificationContainer).performClick();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starlineAndGaliDisawarShowOnlyTheirTypes() {
        GamePlayActivity starline = menu("is_starline", false);
        List<Integer> cards = visibleCards(starline);
        // Starline shows 11 of the 16 cards; Jodi, Group Jodi and Half Sangam are among the five
        // it hides.
        assertEquals(11, cards.size());
        assertTrue(!cards.contains(R.id.btnJodi) && !cards.contains(R.id.btnGroupJodi) && !cards.contains(R.id.btnHalfSangam));
        for (int id : cards) {
            // Every visible starline card must force the open session only.
            assertTrue(open(starline, id).getBooleanExtra("force_open_session_only", false));
        }

        GamePlayActivity gali = menu("is_gali_disawar", false);
        // Gali disawar keeps only the first four cards, in the same order as in visibleCards.
        List<Integer> expected = new ArrayList<>(List.of(R.id.btnSingleDigit, R.id.btnSingleDigitBulk, R.id.btnJodi, R.id.btnJodiBulk));
        assertEquals(expected, visibleCards(gali));
        // Here the single digit cards open SingleDigitActivity in new roles: the first as Left
        // Digit, gtype 8, open session only, and the bulk card as Right Digit, gtype 9, close
        // session only.
        Intent left = open(gali, R.id.btnSingleDigit);
        assertEquals(SingleDigitActivity.class.getName(), left.getComponent().getClassName());
        assertEquals("Left Digit", left.getStringExtra("game_type"));
        assertEquals(8, left.getIntExtra("gtype", 0));
        assertTrue(left.getBooleanExtra("force_open_session_only", false));
        Intent right = open(gali, R.id.btnSingleDigitBulk);
        assertEquals(SingleDigitActivity.class.getName(), right.getComponent().getClassName());
        assertEquals("Right Digit", right.getStringExtra("game_type"));
        assertEquals(9, right.getIntExtra("gtype", 0));
        assertTrue(right.getBooleanExtra("force_close_session_only", false));
        // Both jodi cards use gtype 10 here instead of 2.
        assertOpens(gali, R.id.btnJodi, JodiActivity.class, "Jodi", 10);
        assertOpens(gali, R.id.btnJodiBulk, JodiBulkActivity.class, "Jodi Bulk", 10);
    }

    @Test
    public void closeOnlySessionDimsAndRefusesTheOpenOnlyTypes() {
        GamePlayActivity menu = menu(null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the entry animation plays out
        for (int id : new int[]{R.id.btnJodi, R.id.btnJodiBulk, R.id.btnGroupJodi}) {
            // 0.4 alpha marks a refused card; clicking it starts nothing and only shows a toast.
            assertEquals(0.4f, menu.findViewById(id).getAlpha(), 0.001f);
            menu.findViewById(id).performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        // Only the last refused card's toast is checked, naming Group Jodi and the market.
        assertEquals("Group Jodi is closed for " + GameRun.MARKET, ShadowToast.getTextOfLatestToast());
        // A card still allowed passes close_session_only on to its bid screen.
        assertTrue(open(menu, R.id.btnSingleDigit).getBooleanExtra("close_session_only", false));

        GamePlayActivity gali = menu("is_gali_disawar", true);
        // In close-only gali disawar, Left Digit is refused since it is forced to the open
        // session, while Right Digit, forced to close, still opens.
        assertEquals(0.4f, gali.findViewById(R.id.btnSingleDigit).getAlpha(), 0.001f);
        gali.findViewById(R.id.btnSingleDigit).performClick();
        assertNull(shadowOf(gali).getNextStartedActivity());
        assertEquals("Left Digit is closed for " + GameRun.MARKET, ShadowToast.getTextOfLatestToast());
        assertEquals("Right Digit", open(gali, R.id.btnSingleDigitBulk).getStringExtra("game_type"));
    }
}
