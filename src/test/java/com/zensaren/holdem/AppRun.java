/*
 * Helpers for Robolectric tests. launch builds an activity and takes it through setup(). idleStep
 * advances the paused main looper's clock by 100 ms and sleeps briefly so that real background
 * threads can post their results. idleUntil and awaitNextActivity repeat that step up to 300
 * times. openMarket and openFromMenu open screens from the game menu with session times set ahead
 * of the clock, and chooseSession drives the session popup.
 */
package com.zensaren.holdem;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import com.zensaren.holdem.ui.GamePlayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Runs screens the way the app would: starts one, lets its looper run, follows what it starts. */
public final class AppRun {
    /**
     * Never instantiated; the class holds only static helpers.
     */
    private AppRun() {
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Sets an explicit component, so an intent built without one, such as openMarket's,
        // targets the launched type.
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run while background calls answer, until the condition holds (30 s at most). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        // 300 steps of 100 ms of looper time make up the 30 s; the real time taken is about 300 ×
        // 5 ms plus the work done.
        for (int step = 0; step < 300; step++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idleStep();
        }
        // One last check after the final step, so a condition met on the 300th step still counts.
        return condition.getAsBoolean();
    }

    /** One step: 100 ms of the app's clock, and a moment for background threads. */
    public static void idleStep() {
        // The paused looper runs posted tasks only when told to; idleFor runs those due within the
        // next 100 ms and moves the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The looper clock does not advance real time, so a short real sleep lets other
            // threads, such as network calls, make progress.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the main looper run, in steps of the app's clock, while background calls answer, until
     * the activity starts another one; null after 30 s of the app's time.
     */
    public static Intent awaitNextActivity(Activity activity) {
        for (int step = 0; step < 300; step++) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleStep();
        }
        return null;
    }

    /** KALYAN MORNING as the game menu is given it, both sessions some hours ahead of the device clock. */
    public static Intent openMarket() {
        // Times a few hours ahead keep both sessions open whenever the test runs; for example, at
        // 9:15 AM, open is 11:15 AM and close is 1:15 PM.
        return new Intent().putExtra("game_id", 1).putExtra("game_name", "KALYAN MORNING")
                .putExtra("open_time", later(2)).putExtra("close_time", later(4));
    }

    /** A time of day some hours ahead of the device clock, or "" (no deadline) past midnight. */
    private static String later(int hours) {
        LocalTime now = LocalTime.now();
        LocalTime t = now.plusHours(hours);
        // Locale.ENGLISH keeps the AM/PM marker the same on every device. Past midnight the time
        // wraps: 11 PM plus 2 hours is 1 AM, which is not after now, so "" is returned.
        return t.isAfter(now) ? t.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)) : "";
    }

    /** The screen that a card of the game menu of {@link #openMarket()} starts. */
    public static <T extends Activity> T openFromMenu(Class<T> screen, int card) {
        // The menu receives openMarket's extras; the card click must start the screen.
        GamePlayActivity menu = launch(GamePlayActivity.class, openMarket());
        menu.findViewById(card).performClick();
        // If the card starts nothing within 30 s, awaitNextActivity gives null, and launch throws
        // on the null intent.
        return launch(screen, awaitNextActivity(menu));
    }

    /** Taps the session pill and picks item 1 (Open) or 2 (Close) of the popup it opens. */
    public static void chooseSession(View pill, int itemId) {
        pill.performClick();
        // The most recently shown popup, which the click just before must have opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the session pill opened no popup", popup);
        // Calls the popup's registered item listener with the item found by id, as a tap on that
        // item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }
}
