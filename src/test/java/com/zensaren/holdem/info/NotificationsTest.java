/*
 * Robolectric tests of the notifications, the notice board and the game rates, all filled from
 * StandIn's data for a signed-in user. The first test drives HomeActivity through an
 * ActivityController, so home can be paused while NotificationsActivity shows and resumed
 * afterward, which clears the badge. The list screens share SimpleListActivity, so one row helper
 * reads them all once listContainer has enough children.
 */
package com.zensaren.holdem.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.GameRatesActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.NoticeBoardActivity;
import com.zensaren.holdem.ui.NotificationsActivity;
import com.zensaren.holdem.ui.SimpleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notifications (and the home badge), the notice board and the game rates. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void notificationsListTheSeededOnesAndTheBadgeDropsToZero() {
        // Built through an ActivityController, not AppRun.launch, so the test can pause and resume
        // home around the notifications screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView badge = home.get().findViewById(R.id.tvNotificationBadge);
        // The badge stays hidden until the unread count loads.
        assertTrue(AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("2", badge.getText().toString());

        home.get().findViewById(R.id.btnNotifications).performClick();
        // Clicking the bell must start the notifications screen; that intent is the one launched
        // below.
        Intent next = AppRun.awaitNextActivity(home.get());
        // Paused as if the notifications screen had covered home.
        home.pause();
        NotificationsActivity screen = AppRun.launch(NotificationsActivity.class, next);
        assertEquals("New Starline markets|Starline now runs five times a day.", row(screen, 0));
        assertEquals("Welcome|Welcome to Holdem. Good luck!", row(screen, 1));

        // Resuming reloads the count; with the notifications seen, it is zero and the badge is
        // hidden.
        home.resume();
        assertTrue(AppRun.idleUntil(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void noticeBoardAndGameRatesShowTheSeededEntries() {
        NoticeBoardActivity notices = AppRun.launch(NoticeBoardActivity.class);
        assertEquals("Withdrawals|Withdrawal requests are paid within 24 hours.", row(notices, 0));
        assertEquals("Fair play|Coverage limits apply to every session.", row(notices, 1));

        GameRatesActivity rates = AppRun.launch(GameRatesActivity.class);
        assertEquals("Single Digit|10 ka 95", row(rates, 0));
        // The rates list has 14 rows; row 11, "Left Digit", is near its end.
        assertEquals(14, rates.listContainer.getChildCount());
        assertEquals("Left Digit|10 ka 95", row(rates, 11));
    }

    /** Waits for the list and gives row i as "title|body" (or "title|value" when it has no body). */
    private static String row(SimpleListActivity screen, int i) {
        // Waits for at least i + 1 rows, so row i exists before it is read.
        assertTrue(AppRun.idleUntil(() -> screen.listContainer.getChildCount() > i));
        View row = screen.listContainer.getChildAt(i);
        TextView body = row.findViewById(R.id.tvEntryBody);
        // Rate rows hide the body and show a value instead, so the second part falls back to
        // tvEntryValue.
        TextView second = body.getVisibility() == View.VISIBLE ? body : row.findViewById(R.id.tvEntryValue);
        return ((TextView) row.findViewById(R.id.tvEntryTitle)).getText() + "|" + second.getText();
    }
}
