package com.zensaren.holdem.game;

import android.content.Intent;

import com.zensaren.holdem.StandIn;

import java.util.List;
import java.util.Map;

/** What the game screen tests share: a market as the game menu hands it over, the stand-in's bids. */
final class GameRun {
    static final String MARKET = "KALYAN MORNING";
    static final String OPEN = "10:00 AM";
    static final String CLOSE = "11:00 AM";

    private GameRun() {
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
