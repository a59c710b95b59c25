/*
 * Robolectric tests of the home screen at a pinned noon. The first test builds the expected market
 * list from StandIn's get_games, sorted by open time, and compares each bound row's name, state
 * and result with HomeActivity's HomeGamesAdapter. It then checks that an open market starts
 * GamePlayActivity and that a closed one shows a bottom sheet. The second test clicks each quick
 * action and bottom-bar item through assertOpens, and the third checks GameTimeUtils' state and
 * time-parsing rules. Rows come from row, which binds a fresh holder at any position, so a check
 * doesn't depend on what the RecyclerView has laid out.
 */
package com.zensaren.holdem.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.TestClock;
import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.HomeGamesAdapter;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;
import com.zensaren.holdem.ui.PassbookActivity;
import com.zensaren.holdem.ui.SplashActivity;
import com.zensaren.holdem.ui.WalletActivity;
import com.zensaren.holdem.ui.WinningActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.listeners.GameTimeUtils;
import app.listeners.MarketState;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Parses and writes market times in the "11:58 PM" form that StandIn returns; it is fixed to
     * English so AM/PM parse under any default locale.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

    /**
     * Kept from setUp so a test can declare results straight on the server object.
     */
    private StubServer server;

    @After
    public void realTime() {
        TestClock.release();
    }

    @Before
    public void signedIn() {
        // Every expected market state is worked out against noon, and marketStateRules builds its
        // times around it.
        TestClock.pin(LocalTime.NOON);
        server = StandIn.signedIn();
    }

    /**
     * From the splash, home lists the seeded markets in open-time order with their state for this
     * clock and their results, and the unread badge; an open market opens its game menu, a closed
     * one shows the sheet.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void homeListsTheMarketsAndOpensThem() {
        // Declared before home loads, so the KALYAN row shows a result while every other row stays
        // pending.
        server.declareResult("KALYAN", null, "128", null);
        // The expected result text is taken from get_results instead of being written out, so the
        // row must match whatever the server formats.
        String kalyanResult = (String) ((List<Map<String, Object>>) StandIn.call("get_results").get("results")).get(0).get("result");
        List<Map<String, Object>> markets = new ArrayList<>((List<Map<String, Object>>) StandIn.call("get_games", "market_type", "Market").get("games"));
        // The copy is sorted by open time because home lists markets in that order; the expected
        // index of each row depends on it.
        markets.sort(Comparator.comparing(m -> LocalTime.parse((String) m.get("open_time"), TIME)));
        int kalyan = markets.indexOf(markets.stream().filter(m -> m.get("game_name").equals("KALYAN")).findFirst().get());

        // Home is launched with the intent the splash starts, so the path from the splash is
        // covered too.
        HomeActivity home = AppRun.launch(HomeActivity.class, AppRun.awaitNextActivity(AppRun.launch(SplashActivity.class)));
        HomeGamesAdapter adapter = home.gamesAdapter;
        TextView badge = home.findViewById(R.id.tvNotificationBadge);
        // Waits for all rows, the badge and the KALYAN result together; any of them can arrive
        // after the others.
        assertTrue(AppRun.idleUntil(() -> adapter.getItemCount() == markets.size() && badge.getVisibility() == View.VISIBLE
                && kalyanResult.equals(text(row(home, kalyan), R.id.tvGameResult))));
        assertEquals("2", badge.getText().toString());

        LocalTime now = LocalTime.now();
        for (int i = 0; i < markets.size(); i++) {
            RecyclerView.ViewHolder row = row(home, i);
            String name = (String) markets.get(i).get("game_name");
            assertEquals(name, text(row, R.id.tvGameName));
            LocalTime open = LocalTime.parse((String) markets.get(i).get("open_time"), TIME);
            LocalTime close = LocalTime.parse((String) markets.get(i).get("close_time"), TIME);
            // Before open, the "open" label; between open and close, "close only"; after close,
            // "closed". At noon, a market opening at 11:58 PM counts as open.
            int state = now.isBefore(open) ? R.string.home_state_open
                    : now.isBefore(close) ? R.string.home_state_close_only : R.string.home_state_closed;
            assertEquals(name, home.getString(state), text(row, R.id.tvGameStatus));
            // Only KALYAN has a declared result; every other row must show the pending text.
            if (i != kalyan) assertEquals(home.getString(R.string.home_result_pending), text(row, R.id.tvGameResult));
        }

        // DEMO NIGHT (11:58 PM) is open at noon; a market closed since midnight is added to the list.
        int demoNight = markets.size() - 1;
        // DEMO NIGHT opens latest, so it sorts last; the rest of the test depends on that.
        assertEquals("DEMO NIGHT", markets.get(demoNight).get("game_name"));
        row(home, demoNight).itemView.performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        // The extras carry the market's id, name and both times to GamePlayActivity.
        assertEquals(((Number) markets.get(demoNight).get("id")).intValue(), game.getIntExtra("game_id", 0));
        assertEquals("DEMO NIGHT", game.getStringExtra("game_name"));
        assertEquals("11:58 PM", game.getStringExtra("open_time"));
        assertEquals("11:59 PM", game.getStringExtra("close_time"));
        // The default is true, so the assertion passes only when home sends an explicit false, as
        // it must before a market opens.
        assertFalse(game.getBooleanExtra("close_session_only", true));

        // A 12:00 AM to 12:00 AM market has closed by noon, so it is added straight to the adapter
        // to reach the closed case.
        adapter.getGames().add(new Game(92, "Midnight", "12:00 AM", "12:00 AM", null));
        adapter.notifyDataSetChanged();
        // Position markets.size() is the row just appended.
        row(home, markets.size()).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // The sheet shows the name in capitals, though the market was added as "Midnight".
        assertEquals("MIDNIGHT", ((TextView) sheet.findViewById(R.id.tvMarketName)).getText().toString());
        sheet.findViewById(R.id.btnClosedMarketOkay).performClick();
        // One idle step lets the dismissal run before isShowing is checked.
        AppRun.idleStep();
        assertFalse(sheet.isShowing());
        // A closed market starts nothing; the sheet is the only response.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** The quick actions, the bottom bar and the contacts from the stand-in each reach their screen; back asks first. */
    @Test
    public void quickActionsBottomBarAndBack() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        // The Telegram and support links come from the server, so the cards are clicked only once
        // both have loaded.
        assertTrue(AppRun.idleUntil(() -> !home.telegramContact.isEmpty() && !home.getSupportNumber().isEmpty()));
        assertOpens(home, R.id.cardStarline, MainStarlineActivity.class);
        assertOpens(home, R.id.cardGaliDisawar, MainGaliDisawarActivity.class);
        // The fund screens opened from home are marked with from_home set to true.
        assertTrue(assertOpens(home, R.id.cardAddFunds, AddFundsActivity.class).getBooleanExtra("from_home", false));
        assertTrue(assertOpens(home, R.id.cardWithdraw, WithdrawFundsActivity.class).getBooleanExtra("from_home", false));
        assertEquals("https://t.me/holdem_support", assertOpens(home, R.id.cardTelegram, null).getDataString());
        assertOpens(home, R.id.bottom_passbook, PassbookActivity.class);
        assertOpens(home, R.id.bottom_wallet, WalletActivity.class);
        assertOpens(home, R.id.bottom_winning, WinningActivity.class);
        assertEquals("https://wa.me/919000000002", assertOpens(home, R.id.bottom_chat, null).getDataString());

        // Back doesn't finish at once: it shows a confirmation dialog first.
        home.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnExitYes).performClick();
        assertTrue(home.isFinishing());
    }

    /** GameTimeUtils' market states: before open, between open and close, after close, and times that don't parse. */
    @Test
    public void marketStateRules() {
        // Built from the pinned clock, so ±10 minutes stays within the same day.
        LocalDateTime now = LocalDateTime.now();
        // The times are minutes around noon, the pinned time of day.
        assertEquals(MarketState.Open, state(at(now, 5), at(now, 10)));
        assertEquals(MarketState.CloseSessionOnly, state(at(now, -5), at(now, 5)));
        assertEquals(MarketState.Closed, state(at(now, -10), at(now, -5)));
        // Times that don't parse count as not yet reached: the market stays Open.
        assertEquals(MarketState.Open, state("soon", "later"));
        // Open has passed but close doesn't parse, so close counts as not reached, giving
        // CloseSessionOnly.
        assertEquals(MarketState.CloseSessionOnly, state(at(now, -5), "later"));
        // Lower case, no space before PM, extra spaces and 24-hour times parse too.
        assertEquals(LocalDateTime.of(LocalDate.of(2025, 1, 2), LocalTime.of(21, 30)),
                GameTimeUtils.parseTimeOn(" 9:30pm ", LocalDate.of(2025, 1, 2)));
        // Only the time is compared, so this holds on whatever day the test runs.
        assertEquals(LocalTime.of(21, 30), GameTimeUtils.parseTimeOn("21:30", LocalDate.now()).toLocalTime());
    }

    private static MarketState state(String open, String close) {
        // Only the open and close times vary; the three false flags and 15 are the same for every
        // case.
        return GameTimeUtils.gameStatus(new Game(1, "M", open, close, null), false, false, false, 15);
    }

    private static String at(LocalDateTime now, int minutes) {
        // Writes the time in the same "h:mm a" form the markets use, so GameTimeUtils parses it
        // the way it parses real data.
        return now.plusMinutes(minutes).format(TIME);
    }

    private static HomeGamesAdapter.Holder row(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.rvGames);
        // A new holder is created and bound directly, so any position can be checked even if the
        // RecyclerView hasn't laid it out.
        HomeGamesAdapter.Holder holder = home.gamesAdapter.createViewHolder(list, 0);
        home.gamesAdapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * A null screen means an external link is expected, so only its ACTION_VIEW action is checked.
     */
    private static Intent assertOpens(HomeActivity home, int id, Class<?> screen) {
        home.findViewById(id).performClick();
        // Taking the intent removes it, so the next click's check sees only its own intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        if (screen != null) assertEquals(screen.getName(), next.getComponent().getClassName());
        else assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next;
    }
}
