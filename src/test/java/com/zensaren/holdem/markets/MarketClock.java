package com.zensaren.holdem.markets;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * Pins the local time of day that the app and the in-process stand-in both read (LocalDateTime.now()
 * in the default time zone), by choosing the default zone's offset, so that the seeded markets' times
 * are judged the same way on any wall clock.
 */
public final class MarketClock {
    private static final TimeZone REAL = TimeZone.getDefault();

    private MarketClock() {
    }

    /** From now on the local time of day is the given time (to the minute). */
    public static void pin(LocalTime time) {
        long seconds = Duration.between(LocalTime.now(ZoneOffset.UTC), time).getSeconds();
        if (seconds > 12 * 3600) seconds -= 24 * 3600;
        if (seconds < -12 * 3600) seconds += 24 * 3600;
        // Whole minutes: TimeZone takes no offset with seconds.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (seconds / 60 * 60))));
    }

    public static void release() {
        TimeZone.setDefault(REAL);
    }
}
