package com.zensaren.holdem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Runs screens the way the app would: starts one, lets its looper run, follows what it starts. */
public final class AppRun {
    private AppRun() {
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run while background calls answer, until the condition holds (30 s at most). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        for (int step = 0; step < 300; step++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idleStep();
        }
        return condition.getAsBoolean();
    }

    /** One step: 100 ms of the app's clock, and a moment for background threads. */
    public static void idleStep() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the main looper run, in steps of the app's clock, while background calls answer, until
     * the activity starts another one; null after 30 s of the app's time.
     */
    public static Intent awaitNextActivity(Activity activity) {
        for (int step = 0; step < 300; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleStep();
        }
        return null;
    }
}
