/*
 * Changes the JVM default time zone so that local time reads as a chosen time of day. pin derives
 * the needed offset from the current UTC time, and release restores the zone captured when the
 * class loaded. Because the zone is a JVM-wide default, each pin needs a matching release, or
 * later tests in the same JVM see the shifted clock.
 */
package com.zensaren.holdem;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * Pins the local time of day that the app and the in-process stand-in both read (the default time
 * zone of LocalDateTime.now()), so that the seeded markets' times are judged alike on any wall clock.
 */
public final class TestClock {
    /**
     * Captured at class load, before any pin, so release always returns to the zone that was in
     * force then.
     */
    private static final TimeZone REAL = TimeZone.getDefault();

    private TestClock() {
    }

    /** From now on the local time of day is the given time (to the minute). */
    public static void pin(LocalTime time) {
        // The offset that, added to UTC now, gives the target time; Duration.between of two
        // LocalTimes can be either sign and less than a day.
        long seconds = Duration.between(LocalTime.now(ZoneOffset.UTC), time).getSeconds();
        // Folded into ±12 h to form a valid zone offset. For example, UTC 23:00 with a target of
        // 01:00 gives −22 h, which folds to +2 h.
        if (seconds > 12 * 3600) seconds -= 24 * 3600;
        if (seconds < -12 * 3600) seconds += 24 * 3600;
        // For example, 7 h 29 min 40 s rounds to 7 h 30 min, which is why the pinned time is exact
        // only to the minute.
        seconds = Math.round(seconds / 60.0) * 60; // a zone with seconds ("GMT+03:04:22") is not read, and falls back to GMT
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) seconds)));
    }

    public static void release() {
        TimeZone.setDefault(REAL);
    }
}
