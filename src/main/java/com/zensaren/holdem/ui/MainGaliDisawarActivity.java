package com.zensaren.holdem.ui;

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
import com.zensaren.holdem.network.GameRatesResponse;
import com.zensaren.holdem.network.GamesResponse;
import com.zensaren.holdem.network.RetrofitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import app.listeners.ActionClickListener2;
import app.listeners.BaseActivity;
import app.listeners.FetchGaliDisawarGamesContinuation;
import app.listeners.FetchGaliRateLabelsContinuation;
import app.listeners.MultiClickListener;
import app.listeners.OpenGamePlayLambda;
import helpers.AppHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;
import retrofit2.Response;

/**
 * The Gali Disawar markets with their rate labels. An open market opens the game menu in Gali
 * Disawar mode (OpenGamePlayLambda); the two history buttons open the winnings screen on the Gali
 * Disawar sections.
 */
public final class MainGaliDisawarActivity extends BaseActivity {
    static final int MAX_ATTEMPTS = 3;
    static final int RETRY_DELAY_MS = 1500;

    public RecyclerView rvGames;
    public ProgressBar progressBar;
    public TextView tvEmpty;
    public TextView tvRates;
    public final GaliDisawarActionHandler adapter = new GaliDisawarActionHandler(new OpenGamePlayLambda(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gali_disawar);
        rvGames = findViewById(R.id.rvGames);
        progressBar = findViewById(R.id.progressBar);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvRates = findViewById(R.id.tvRates);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnWinHistory).setOnClickListener(new app.click.ActionClickListener(9, this));
        findViewById(R.id.btnBidHistory).setOnClickListener(new MultiClickListener(8, this));
        rvGames.setLayoutManager(new LinearLayoutManager(this));
        rvGames.setAdapter(adapter);

        // The rate labels are filled on the main thread; the markets load off it.
        AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), null,
                (scope, cont) -> fetchGaliRateLabels(this, cont), 1);
        loadGames();
    }

    /** Shows the spinner and fetches the markets off the main thread. */
    public void loadGames() {
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(),
                (scope, cont) -> fetchGaliDisawarGames(this, cont), 0);
    }

    public void showGames(List<Game> games) {
        progressBar.setVisibility(View.GONE);
        adapter.games.clear();
        adapter.games.addAll(games);
        adapter.notifyDataSetChanged();
        tvEmpty.setText("No Gali Disawar markets");
        tvEmpty.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showLoadError() {
        progressBar.setVisibility(View.GONE);
        tvEmpty.setText("Could not load Gali Disawar markets");
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * suspend fun fetchGaliDisawarGames(): asks for the Gali Disawar markets up to MAX_ATTEMPTS
     * times, RETRY_DELAY_MS apart, then shows them (or the error) on the main thread. State between
     * suspensions lives in FetchGaliDisawarGamesContinuation: I$0 attempts made, I$1 the attempt
     * limit, I$2 the retry delay. Labels 1-4 are the request, showing the games, the retry delay
     * and showing the error.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fetchGaliDisawarGames(MainGaliDisawarActivity activity, Continuation<? super Unit> completion) {
        FetchGaliDisawarGamesContinuation c;
        if (completion instanceof FetchGaliDisawarGamesContinuation
                && (((FetchGaliDisawarGamesContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (FetchGaliDisawarGamesContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new FetchGaliDisawarGamesContinuation(activity, (Continuation) completion);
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
                    params.put("market_type", "Gali Disawar");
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
                    value = BuildersKt.withContext(Dispatchers.getMain(), MainStarlineActivity.onMain(() -> activity.showGames(shown)), c);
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
                        value = BuildersKt.withContext(Dispatchers.getMain(), MainStarlineActivity.onMain(activity::showLoadError), c);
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

    /** Steps of fetchGaliDisawarGames that are not suspension points. */
    static final int STEP_REQUEST = 5;
    static final int STEP_RETRY = 6;

    /**
     * suspend fun fetchGaliRateLabels(): runs on the main thread, asks for the Gali Disawar rates
     * (label 1 is that request) and writes them into the rates label, which L$0 keeps across the
     * suspension. On a failure the label keeps its text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fetchGaliRateLabels(MainGaliDisawarActivity activity, Continuation<? super Unit> completion) {
        FetchGaliRateLabelsContinuation c;
        if (completion instanceof FetchGaliRateLabelsContinuation
                && (((FetchGaliRateLabelsContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (FetchGaliRateLabelsContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new FetchGaliRateLabelsContinuation(activity, (Continuation) completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object value = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(value);
                c.L$0 = activity.tvRates;
                c.label = 1;
                try {
                    value = RetrofitClient.INSTANCE.getApiService().getGameRates(
                            Collections.<String, Object>singletonMap("market_type", "Gali Disawar"), c);
                } catch (CancellationException e) {
                    throw e;
                } catch (Exception e) {
                    return Unit.INSTANCE;
                }
                if (value == suspended) return suspended;
                break;
            case 1:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        TextView label = (TextView) c.L$0;
        try {
            ResultKt.throwOnFailure(value);
            Response<GameRatesResponse> response = (Response<GameRatesResponse>) value;
            GameRatesResponse body = response.body();
            if (response.isSuccessful() && body != null && body.getSuccess() && body.getData() != null) {
                label.setText(GameRatesActivity.ratesText(body.getData().getRates()));
            }
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e) {
            // The label keeps its placeholder text.
        }
        return Unit.INSTANCE;
    }

    /** The Gali Disawar market list; a tap on an open market goes to onGameClick(game, false). */
    public static final class GaliDisawarActionHandler extends RecyclerView.Adapter<MarketGameHolder> {
        public final Function2<Game, Boolean, Unit> onGameClick;
        public final ArrayList<Game> games = new ArrayList<>();

        public GaliDisawarActionHandler(Function2<Game, Boolean, Unit> onGameClick) {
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
            holder.itemView.setOnClickListener(new ActionClickListener2(closed, this, game, 0));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }
}
