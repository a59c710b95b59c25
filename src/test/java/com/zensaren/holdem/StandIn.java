/*
 * Wraps one StubServer per JVM. fresh starts it the first time, passing port 0, publishes its base
 * URL through a system property and then resets it. signedIn also logs in on the server and writes
 * the preferences a completed login leaves. call, balance and bids talk to the server directly,
 * bypassing the app, and return only each answer's data.
 */
package com.zensaren.holdem;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * The backend stand-in of stubs/server for tests: started once on a free port of 127.0.0.1, which
 * the app's RetrofitClient is pointed at, and put back to its seed for each test.
 */
public final class StandIn {
    /** The seeded user (stubs/server/seed.json). */
    public static final String MOBILE = "9876543210";
    /**
     * The seeded M-PIN, sent as the login password.
     */
    public static final String PIN = "1234";

    /**
     * Assigned only in fresh and shared by every test in the JVM; call fails with a null server
     * until fresh or signedIn has run.
     */
    private static StubServer server;

    private StandIn() {
    }

    /** The running stand-in, back at its seeded state. */
    public static synchronized StubServer fresh() {
        if (server == null) {
            server = StubServer.start(0);
            // Written only on the first start; later calls keep the same server and URL.
            System.setProperty("holdem.api.base_url", server.baseUrl());
        }
        // Reset on every call, so each test starts from the seed however earlier tests changed
        // PINs, balances or bids.
        server.reset();
        return server;
    }

    /** A fresh stand-in, with the seeded user signed in on the device as the login screen leaves it. */
    public static StubServer signedIn() {
        StubServer s = fresh();
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", MOBILE);
        body.put("password", PIN);
        // The login goes through the server itself, so the id and name in the prefs match the
        // seeded record. A refused login gives an empty map, and reading the id then throws.
        Map<String, Object> user = data(s.call("login", body));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the prefs are stored before the test launches a screen.
        app.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("language_explicitly_chosen", true).putString("language", "en").commit();
        app.getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_logged_in", true)
                .putString("user_mobile", MOBILE)
                .putInt("user_id", ((Number) user.get("id")).intValue())
                .putString("user_name", String.valueOf(user.get("name")))
                .commit();
        return s;
    }

    /** Calls one route of the stand-in and gives its "data". */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String route, Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        // Arguments alternate key then value, for example call("login", "mobile", m, "password",
        // p). An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data(server.call(route, body));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> answer) {
        Object data = answer.get("data");
        // An answer whose data is not a map, an error answer for example, becomes an empty map;
        // ChangePinTest's loginWorks reads that as failure.
        return data instanceof Map ? (Map<String, Object>) data : new HashMap<>();
    }

    /** The balance of the seeded user's wallet. */
    public static double balance() {
        // String.valueOf accepts a number or a string, and commas are removed, so "1,000.50"
        // parses as 1000.5. A missing balance becomes "null" and makes parseDouble throw.
        return Double.parseDouble(String.valueOf(call("get_wallet_balance", "mobile", MOBILE).get("balance")).replace(",", ""));
    }

    /** The seeded user's bids as the stand-in holds them (get_bid_history). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> bids() {
        // Unchecked cast; an answer with no bids key gives null.
        return (List<Map<String, Object>>) call("get_bid_history", "mobile", MOBILE).get("bids");
    }
}
