/*
 * Builds the launch intent every game screen test starts from, so all of them play one market open
 * at 10:00 AM and closed at 11:00 AM; a test moves a time by calling putExtra on the returned
 * intent, which replaces that key.
 */
package com.zensaren.holdem.game;

import android.content.Intent;

/** What the game screen tests share: a market as the game menu hands it over. */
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
}
