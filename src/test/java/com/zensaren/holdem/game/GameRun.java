package com.zensaren.holdem.game;

import android.content.Intent;

import com.zensaren.holdem.StandIn;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** What the game screen tests share: a pinned time of day, a market as the game menu hands it over, the stand-in's bids. */
final class GameRun {
    static final String MARKET = "KALYAN MORNING";
    static final String OPEN = "10:00 AM";
    static final String CLOSE = "11:00 AM";
    private static final TimeZone REAL = TimeZone.getDefault();

    private GameRun() {
    }

    /** Makes the local time of day, which the app and the in-process stand-in both read, the given time (to the minute). */
    static void pin(LocalTime time) {
        long seconds = Duration.between(LocalTime.now(ZoneOffset.UTC), time).getSeconds();
        if (seconds > 12 * 3600) seconds -= 24 * 3600;
        if (seconds < -12 * 3600) seconds += 24 * 3600;
        seconds = Math.round(seconds / 60.0) * 60; // a zone of seconds ("GMT+03:04:22") is not read, and falls back to GMT
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) seconds)));
    }

    static void release() {
        TimeZone.setDefault(REAL);
    }

    /** The extras that the home screen and the game menu send for the seeded market KALYAN MORNING (10:00 AM - 11:00 AM). */
    static Intent market(String gameType, int gtype) {
        return new Intent()
                .putExtra("game_id", 1)
                .putExtra("game_name", MARKET)
                .putExtra("game_type", gameType)
                .putExtra("gtype", gtype)
                .putExtra("open_time", OPEN)
                .putExtra("close_time", CLOSE)
                .putExtra("close_session_only", false);
    }

    /** The seeded user's bids as the stand-in holds them (get_bid_history). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> bids() {
        return (List<Map<String, Object>>) StandIn.call("get_bid_history", "mobile", StandIn.MOBILE).get("bids");
    }
}
