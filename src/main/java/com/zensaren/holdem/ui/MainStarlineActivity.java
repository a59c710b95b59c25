package com.zensaren.holdem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.R;
import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.network.GameRateItem;
import com.zensaren.holdem.network.GamesResponse;
import com.zensaren.holdem.network.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import app.listeners.ActionClickListener2;
import app.listeners.BaseActivity;
import app.listeners.FetchStarlineGamesContinuation;
import app.listeners.MultiClickListener;
import helpers.AppHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;
import retrofit2.Response;

/**
 * The Starline markets with their rates. An open market opens the game menu in Starline mode; the
 * two history buttons open the winnings screen on the Starline sections.
 */
public final class MainStarlineActivity extends BaseActivity {
    static final int MAX_ATTEMPTS = 3;
    static final int RETRY_DELAY_MS = 1500;

    public RecyclerView rvGames;
    public ProgressBar progressBar;
    public TextView tvEmpty;
    public TextView tvRates;
    public final StarlineActionHandler adapter = new StarlineActionHandler(game -> {
        openGame(game);
        return Unit.INSTANCE;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_starline);
        rvGames = findViewById(R.id.rvGames);
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvRates = findViewById(R.id.tvRates);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnWinHistory).setOnClickListener(new app.click.ActionClickListener(10, this));
        findViewById(R.id.btnBidHistory).setOnClickListener(new MultiClickListener(9, this));
        rvGames.setLayoutManager(new LinearLayoutManager(this));
        rvGames.setAdapter(adapter);

        GameRatesActivity.loadRates(this, "Starline", rates -> {
            tvRates.setText(GameRatesActivity.ratesText(rates));
            return Unit.INSTANCE;
        });
        loadGames();
    }

    /** Shows the spinner and fetches the markets off the main thread. */
    public void loadGames() {
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(),
                (scope, cont) -> fetchStarlineGames(this, cont), 0);
    }

    /** Opens the game menu of a Starline market. */
    public void openGame(Game game) {
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("game_id", game.getId());
        intent.putExtra("game_name", game.getGameName());
        intent.putExtra("open_time", game.getOpenTime());
        intent.putExtra("close_time", game.getCloseTime());
        intent.putExtra("is_starline", true);
        startActivity(intent);
    }

    public void showGames(List<Game> games) {
        progressBar.setVisibility(View.GONE);
        adapter.games.clear();
        adapter.games.addAll(games);
        adapter.notifyDataSetChanged();
        tvEmpty.setText("No Starline markets");
        tvEmpty.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showLoadError() {
        progressBar.setVisibility(View.GONE);
        tvEmpty.setText("Could not load Starline markets");
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * suspend fun fetchStarlineGames(): asks for the Starline markets up to MAX_ATTEMPTS times,
     * RETRY_DELAY_MS apart, then shows them (or the error) on the main thread. Its state between
     * suspensions lives in FetchStarlineGamesContinuation: I$0 attempts made, I$1 the attempt
     * limit, I$2 the retry delay. Labels 1-4 are the four suspension points: the request, showing
     * the games, the retry delay and showing the error.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fetchStarlineGames(MainStarlineActivity activity, Continuation<? super Unit> completion) {
        FetchStarlineGamesContinuation c;
        if (completion instanceof FetchStarlineGamesContinuation
                && (((FetchStarlineGamesContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (FetchStarlineGamesContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new FetchStarlineGamesContinuation(activity, (Continuation) completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value = c.result;
        int step = c.label;
        while (true) {
            switch (step) {
                case 0:
                    ResultKt.throwOnFailure(value);
                    c.I$0 = 0;
                    c.I$1 = MAX_ATTEMPTS;
                    c.I$2 = RETRY_DELAY_MS;
                    step = STEP_REQUEST;
                    break;
                case STEP_REQUEST: {
                    c.I$0++;
                    Map<String, Object> params = new HashMap<>();
                    params.put("market_type", "Starline");
                    c.label = 1;
                    try {
                        value = RetrofitClient.INSTANCE.getApiService().getGames(params, c);
                    } catch (CancellationException e) {
                        throw e;
                    } catch (Exception e) {
                        step = STEP_RETRY;
                        break;
                    }
                    if (value == suspended) return suspended;
                    step = 1;
                    break;
                }
                case 1: {
                    List<Game> games = null;
                    try {
                        ResultKt.throwOnFailure(value);
                        Response<GamesResponse> response = (Response<GamesResponse>) value;
                        GamesResponse body = response.body();
                        if (response.isSuccessful() && body != null && body.getSuccess() && body.getData() != null) {
                            games = new ArrayList<>(body.getData().getGames());
                        }
                    } catch (CancellationException e) {
                        throw e;
                    } catch (Exception e) {
                        games = null;
                    }
                    if (games == null) {
                        step = STEP_RETRY;
                        break;
                    }
                    List<Game> shown = games;
                    c.label = 2;
                    value = BuildersKt.withContext(Dispatchers.getMain(), onMain(() -> activity.showGames(shown)), c);
                    if (value == suspended) return suspended;
                    step = 2;
                    break;
                }
                case STEP_RETRY:
                    if (c.I$0 < c.I$1) {
                        c.label = 3;
                        value = DelayKt.delay(c.I$2, c);
                        if (value == suspended) return suspended;
                        step = 3;
                    } else {
                        c.label = 4;
                        value = BuildersKt.withContext(Dispatchers.getMain(), onMain(activity::showLoadError), c);
                        if (value == suspended) return suspended;
                        step = 4;
                    }
                    break;
                case 3:
                    ResultKt.throwOnFailure(value);
                    step = STEP_REQUEST;
                    break;
                case 2:
                case 4:
                    ResultKt.throwOnFailure(value);
                    return Unit.INSTANCE;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** Steps of fetchStarlineGames that are not suspension points. */
    static final int STEP_REQUEST = 5;
    static final int STEP_RETRY = 6;

    /** A withContext block that runs action and returns Unit. */
    static Function2<CoroutineScope, Continuation<? super Unit>, Object> onMain(Runnable action) {
        return (scope, cont) -> {
            action.run();
            return Unit.INSTANCE;
        };
    }

    /** The Starline market list; a tap on an open market goes to onGameClick. */
    public static final class StarlineActionHandler extends RecyclerView.Adapter<MarketGameHolder> {
        public final Function1<Game, Unit> onGameClick;
        public final ArrayList<Game> games = new ArrayList<>();

        public StarlineActionHandler(Function1<Game, Unit> onGameClick) {
            this.onGameClick = onGameClick;
        }

        @Override
        public MarketGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return MarketGameHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(MarketGameHolder holder, int position) {
            Game game = games.get(position);
            boolean closed = holder.bind(game);
            holder.itemView.setOnClickListener(new ActionClickListener2(closed, this, game, 1));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }
}
