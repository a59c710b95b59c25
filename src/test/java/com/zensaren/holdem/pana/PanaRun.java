/*
 * Builds the Intent extras a bid screen gets from the game menu, plus helpers the pana tests
 * share. market() first waits out the day's last minutes, then sets StandIn's clock to today and
 * places the open and close times after the device clock. openMarket adds a game type to those
 * extras, and fromMenu takes the whole path from GamePlayActivity's card tap to the screen it
 * starts. row and panaOf read back what a screen shows and what a placed bid carried.
 */
package com.zensaren.holdem.pana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.GamePlayActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** What the pana screen tests share: an open market as the game menu hands it over, the bids that reached the stand-in. */
final class PanaRun {
    static final String MARKET = "KALYAN MORNING";

    private PanaRun() {
    }

    /**
     * An open market as the game menu (GamePlayActivity) is given it: both sessions still ahead of
     * the device clock (within today), and the stand-in's clock before the market's open time.
     */
    static Intent market() {
        // Seconds from now to the end of the day; LocalTime.MAX is 23:59:59.999999999, so in the
        // last second before midnight left is 0.
        long left = Duration.between(LocalTime.now(), LocalTime.MAX).getSeconds();
        if (left < 180) {
            // The screens read market times as times of today: in the day's last minutes wait for the next day.
            try {
                // Sleeping left + 2 seconds lands about two seconds past midnight, so every read
                // of the day below gives the new day.
                Thread.sleep((left + 2) * 1000);
            } catch (InterruptedException e) {
                // Restores the interrupted status that sleep cleared, so the caller can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }
        // This is set after the wait, so the date sent is the same day the market times will be
        // read on.
        StandIn.call("set_clock", "now", LocalDate.now() + " 09:00");
        LocalTime now = LocalTime.now();
        left = Duration.between(now, LocalTime.MAX).getSeconds();
        // step is at most two hours and at most a third of what is left of the day, so close (two
        // steps on) stays before midnight. At 10:00:00, left is 50399 and a third of it exceeds
        // 7200, so open is 12:00:00 and close 14:00:00. At 20:00:00, a third is 4799 s, giving
        // 21:19:59 and 22:39:58.
        Duration step = Duration.ofSeconds(Math.min(2 * 3600, left / 3));
        DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
        return new Intent()
                .putExtra("game_id", 1)
                .putExtra("game_name", MARKET)
                .putExtra("open_time", now.plus(step).format(hms))
                .putExtra("close_time", now.plus(step.multipliedBy(2)).format(hms))
                .putExtra("close_session_only", false);
    }

    /** The extras the game menu sends a bid screen of that game type for an open market. */
    static Intent openMarket(String gameType, int gtype) {
        return market().putExtra("game_type", gameType).putExtra("gtype", gtype);
    }

    /** The job from its start: the game menu of an open market, its card tapped, the screen it starts. */
    static <T extends Activity> T fromMenu(int card, Class<T> screen) {
        // The menu gets market() without a game type. The screen is then launched with the intent
        // the menu itself built, so it sees only the extras the menu adds.
        GamePlayActivity menu = AppRun.launch(GamePlayActivity.class, market());
        menu.findViewById(card).performClick();
        Intent next = AppRun.awaitNextActivity(menu);
        assertNotNull("the card started no screen", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppRun.launch(screen, next);
    }

    /** The view of a list's row, once the looper has laid the list out. */
    static View row(RecyclerView list, int position) {
        // Lets the looper lay the list out first; before layout, findViewHolderForAdapterPosition
        // returns null for every position.
        AppRun.idleStep();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    /** The panna of a stand-in bid, of its session. */
    @SuppressWarnings("unchecked")
    static String panaOf(Map<String, Object> bid) {
        Map<String, Object> digits = (Map<String, Object>) bid.get("digits");
        // Any session other than "close", including none, reads open_panna. A missing panna comes
        // back as the string "null".
        return String.valueOf(digits.get("close".equals(bid.get("session")) ? "close_panna" : "open_panna"));
    }
}
