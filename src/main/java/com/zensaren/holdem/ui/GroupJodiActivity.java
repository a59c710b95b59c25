/*
 * Runs a group jodi bidding screen that shows every two-digit jodi from "00" to "99" in a tappable
 * grid, takes a per-jodi point amount, keeps a live count and total, and counts down to the
 * market's open time. The activity and its grid adapter share one selection set by reference, so
 * the adapter colors each cell from the same set that updateSummary counts. onCreate binds every
 * view before it installs listeners, starts the timer or calls updateSummary, because each of
 * those steps reads the view fields. parseSubmitResult turns a Retrofit response into a success
 * flag paired with an optional server message.
 */
package com.zensaren.holdem.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import formats.TimeFormats;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ScreenClickListener;
import com.zensaren.holdem.R;

import listeners.ActivityClickListener;
import app.listeners.BaseActivity;
import screens.FetchWalletBalance;
import screens.GameCountDownTimer;
import app.listeners.GroupJodiPointsWatcher;
import app.listeners.JodiToggleFunction;
import app.listeners.MultiActionClickListener;
import app.listeners.MultiClickListener;
import common.WindowInsetsHelper;
import helpers.AppHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.dialogs.PrefManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import retrofit2.Response;

public final class GroupJodiActivity extends BaseActivity {
    public ImageView backButton;
    public TextView gameNameView;
    public TextView gameTypeView;
    public TextView timerView;
    public TextView dateView;
    public TextView selectedCountView;
    public TextView selectAllButton;
    public TextView clearAllButton;
    public RecyclerView jodiGridView;
    public EditText pointsInput;
    public TextView totalPreviewView;
    public TextView walletBalanceView;
    public TextView totalBidsView;
    public TextView totalPointsView;
    public Button submitButton;
    public PrefManager prefManager;
    public CountDownTimer countDownTimer;
    public GroupJodiActivity.JodiGridAdapter jodiGridAdapter;

    /**
     * Insertion-ordered set of chosen jodi labels, handed to the adapter as the same instance; a
     * jodi can appear at most once, so its size is the bid count.
     */
    public final LinkedHashSet selectedJodis;
    /**
     * Fixed list of 100 labels built in the constructor; its index equals the jodi's numeric value
     * and its size is the grid's item count.
     */
    public final ArrayList jodis;
    public int gameTypeCode;

    public String gameName;
    public String gameType;
    /**
     * Upper bound compared against the computed total in updateSummary; any total above it
     * switches the total's text color.
     */
    public double maxPoints;
    public String openTime;

    public static final int DEFAULT_FLAG = 0;

    public GroupJodiActivity() {
        this.selectedJodis = new LinkedHashSet();

        // Jodis "00" to "99"
        ArrayList list = new ArrayList(100);
        for (int value = 0; value <= 99; value++) {
            // Zero-pads to two digits, so 7 becomes "07" and 42 stays "42", keeping every label
            // the same width.
            String formatted = String.format("%02d", Arrays.copyOf(new Object[]{value}, 1));
            list.add(formatted);
        }

        this.jodis = list;
        this.gameName = "";
        this.gameType = "";
        // Same default the "gtype" extra falls back to in onCreate.
        this.gameTypeCode = 2;
        this.openTime = "";
    }

    /**
     * Non-2xx responses give (false, "Failed: " plus the HTTP status message). Otherwise the body
     * is read as a map: {"success": false, "message": "Closed"} gives (false, "Closed"), while a
     * null or non-map body gives (true, null).
     */
    public static final Pair parseSubmitResult(GroupJodiActivity activity, Response<?> response) {
        Pair result;
        if (!response.isSuccessful()) {
            result = new Pair<>(Boolean.FALSE, "Failed: " + response.raw().message());
        } else {
            Object body = response.body();
            Map map = (body instanceof Map) ? (Map) body : null;
            Object successValue = (map != null) ? map.get("success") : null;
            // A "success" value that is present but not a Boolean, such as the string "false", is
            // treated the same as a missing one.
            Boolean successFlag = (successValue instanceof Boolean) ? (Boolean) successValue : null;
            // A missing "success" entry counts as success
            boolean success = (successFlag != null) ? successFlag.booleanValue() : true;
            Object messageValue = (map != null) ? map.get("message") : null;
            // A missing or non-String "message" leaves the second element null, even when success
            // is false.
            String message = (messageValue instanceof String) ? (String) messageValue : null;
            result = new Pair<>(Boolean.valueOf(success), message);
        }
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.activity_group_jodi);

        this.prefManager = new PrefManager(this);

        getIntent().getIntExtra("game_id", DEFAULT_FLAG);
        String stringExtra = getIntent().getStringExtra("game_name");
        // Missing extras fall back to display defaults, so the header never shows "null".
        this.gameName = (stringExtra == null) ? "Market" : stringExtra;
        String stringExtra2 = getIntent().getStringExtra("game_type");
        this.gameType = (stringExtra2 == null) ? "Group Jodi" : stringExtra2;
        this.gameTypeCode = getIntent().getIntExtra("gtype", 2);
        String stringExtra3 = getIntent().getStringExtra("open_time");
        // An absent open time becomes an empty string, which no formatter parses, so the timer
        // shows zeros.
        this.openTime = (stringExtra3 == null) ? "" : stringExtra3;
        getIntent().getStringExtra("close_time");

        View findViewById = findViewById(R.id.btnBack);
        this.backButton = (ImageView) findViewById;

        View findViewById2 = findViewById(R.id.tvGameName);
        this.gameNameView = (TextView) findViewById2;

        View findViewById3 = findViewById(R.id.tvGameType);
        this.gameTypeView = (TextView) findViewById3;

        View findViewById4 = findViewById(R.id.tvTimer);
        this.timerView = (TextView) findViewById4;

        View findViewById5 = findViewById(R.id.tvDate);
        this.dateView = (TextView) findViewById5;

        View findViewById6 = findViewById(R.id.tvSelectedCount);
        this.selectedCountView = (TextView) findViewById6;

        View findViewById7 = findViewById(R.id.btnSelectAll);
        this.selectAllButton = (TextView) findViewById7;

        View findViewById8 = findViewById(R.id.btnClearAll);
        this.clearAllButton = (TextView) findViewById8;

        View findViewById9 = findViewById(R.id.rvJodiGrid);
        this.jodiGridView = (RecyclerView) findViewById9;

        View findViewById10 = findViewById(R.id.etPoints);
        this.pointsInput = (EditText) findViewById10;

        View findViewById11 = findViewById(R.id.tvTotalPreview);
        this.totalPreviewView = (TextView) findViewById11;

        View findViewById12 = findViewById(R.id.tvWalletBalance);
        this.walletBalanceView = (TextView) findViewById12;

        View findViewById13 = findViewById(R.id.tvTotalBids);
        this.totalBidsView = (TextView) findViewById13;

        View findViewById14 = findViewById(R.id.tvTotalPoints);
        this.totalPointsView = (TextView) findViewById14;

        View findViewById15 = findViewById(R.id.btnSubmit);
        this.submitButton = (Button) findViewById15;

        PrefManager preferencesManager = this.prefManager;
        String mobile = preferencesManager.getMobile();
        // The wallet balance is fetched only when a mobile number is stored. Without one the balance
        // view keeps its layout text.
        if (mobile != null) {
            // The mobile number is trimmed before it is passed to the balance task launched on the
            // IO dispatcher.
            String trimmedMobile = StringsKt.trim(mobile).toString();
            if (trimmedMobile != null) {
                AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new FetchWalletBalance(trimmedMobile, this, null), 3);
            }
        }

        TextView gameNameTextView = this.gameNameView;

        String safeGameName = this.gameName;
        Locale gameNameLocale = Locale.getDefault();
        String gameNameUppercase = safeGameName.toUpperCase(gameNameLocale);

        String safeGameType = this.gameType;
        Locale gameTypeLocale = Locale.getDefault();
        String gameTypeUppercase = safeGameType.toUpperCase(gameTypeLocale);

        // With the defaults this reads "MARKET GROUP JODI"; the outer trim removes the edge space
        // when either part is empty.
        gameNameTextView.setText(StringsKt.trim(gameNameUppercase + " " + gameTypeUppercase).toString());

        TextView gameTypeTextView = this.gameTypeView;
        gameTypeTextView.setText("Tap jodis to select, then enter points");

        // Today's date is shown in the device locale's month names.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        TextView dateTextView = this.dateView;
        dateTextView.setText(dateFormatter.format(new Date()));

        WindowInsetsHelper.apply(this);

        // The adapter receives the activity's own list and set, not copies, so selection changes
        // are visible to it on the next rebind.
        this.jodiGridAdapter = new GroupJodiActivity.JodiGridAdapter(this.jodis, this.selectedJodis, new JodiToggleFunction(this));
        RecyclerView grid = this.jodiGridView;
        // Ten columns turn the 100 cells into ten rows, so a jodi's tens digit is its row and its
        // units digit its column; "37" sits in row 3, column 7.
        grid.setLayoutManager(new GridLayoutManager(this, 10));

        RecyclerView grid2 = this.jodiGridView;
        GroupJodiActivity.JodiGridAdapter adapter = this.jodiGridAdapter;
        grid2.setAdapter(adapter);

        View backButtonView = this.backButton;
        backButtonView.setOnClickListener(new ActivityClickListener(this, 0));

        View selectAllTextView = this.selectAllButton;
        selectAllTextView.setOnClickListener(new MultiClickListener(2, this));

        View clearAllTextView = this.clearAllButton;
        clearAllTextView.setOnClickListener(new ScreenClickListener(8, this));

        View submitTextView = this.submitButton;
        submitTextView.setOnClickListener(new ActivityClickListener(this, 1));

        EditText pointsEditText = this.pointsInput;
        pointsEditText.addTextChangedListener(new GroupJodiPointsWatcher(this));

        // Cancels any timer still held in the field before a new one can replace it, so two
        // countdowns never write to the same view.
        CountDownTimer existingTimer = this.countDownTimer;
        if (existingTimer != null) {
            existingTimer.cancel();
        }

        LocalTime currentTime = LocalTime.now();
        String timeString = this.openTime;
        LocalTime parsedTime;
        // Try each supported time format; the first one that parses wins
        parse: {
            try {
                String trimmed = StringsKt.trim(timeString).toString();
                Locale locale = Locale.ENGLISH;
                // Upper-casing with the English locale lets input such as "10:00 am" match
                // formatters expecting "AM", whatever the device locale.
                String upperCaseTime = trimmed.toUpperCase(locale);
                // Four formatters are tried in list order, so an input matched by more than one
                // takes the first formatter's result.
                for (DateTimeFormatter formatter : (List<DateTimeFormatter>) CollectionsKt.listOf(new DateTimeFormatter[]{TimeFormats.hourMinuteAmPm(locale),
                        TimeFormats.shortHourMinuteAmPm(locale), TimeFormats.shortHourMinuteAmPmNoSpace(locale), TimeFormats.hourMinute24(locale)})) {
                    try {
                        parsedTime = LocalTime.parse(upperCaseTime, formatter);
                        break parse;
                    } catch (Exception ignored) {
                        // not this format, try the next one
                    }
                }
            } catch (Exception ignored) {
                // unparseable open time means no countdown
            }
            parsedTime = null;
        }
        // The millisecond count is kept in a LongRef holder, which is passed as is to the timer
        // object.
        Ref.LongRef countdownMillis = new Ref.LongRef();
        // LocalTime carries no date, so a past open time is not moved to tomorrow. Now 09:59:30
        // and open 10:00 gives 30 seconds, or 30000 ms, while open 08:00 at 09:00 gives no
        // countdown.
        if (parsedTime != null && currentTime.isBefore(parsedTime)) {
            // getSeconds drops the sub-second remainder, so an open time under one second away
            // yields zero and no timer.
            long secondsDiff = Duration.between(currentTime, parsedTime).getSeconds();
            if (secondsDiff > 0) {
                countdownMillis.element = secondsDiff * 1000;
            }
        }

        if (countdownMillis.element <= 0) {
            TextView timerTextView = this.timerView;
            timerTextView.setText("00:00:00");
            timerTextView.setTextColor(ContextCompat.getColor(this, R.color.error));
        } else {
            // start() returns the timer itself, which is stored so onDestroy can cancel it.
            this.countDownTimer = new GameCountDownTimer(countdownMillis, this).start();
        }

        // Fills the summary views once at startup; with nothing selected they read "0 selected"
        // and a total of 0.
        updateSummary();
    }

    @Override
    public final void onBackPressed() {
        // Finishes directly instead of deferring to the default back handling.
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking after the activity is gone.
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void showToast(String message) {
        AppHelpers.toast(this, message);
    }

    /**
     * Recomputes every summary view from the selection size and the points field. With 3 jodis and
     * "20" entered it shows "3 Jodis x ₹20 = ₹60" and a total of 60.
     */
    public final void updateSummary() {
        int selectedCount = this.selectedJodis.size();

        TextView selectedCountTextView = this.selectedCountView;
        selectedCountTextView.setText(selectedCount + " selected");

        TextView totalBidsTextView = this.totalBidsView;
        totalBidsTextView.setText(String.valueOf(selectedCount));

        EditText pointsEditText = this.pointsInput;

        String pointsString = pointsEditText.getText().toString();
        // Empty text, non-digits or a value outside int range give null, which counts as 0 points.
        Integer parsedPoints = StringsKt.toIntOrNull(pointsString);
        int pointsPerJodi = (parsedPoints != null) ? parsedPoints : 0;

        // Int multiplication; for example 100 jodis at 20 points gives 2000.
        int totalPoints = selectedCount * pointsPerJodi;
        TextView totalPreviewTextView = this.totalPreviewView;
        totalPreviewTextView.setText(selectedCount + " Jodis x ₹" + pointsPerJodi + " = ₹" + totalPoints);

        TextView totalPointsTextView = this.totalPointsView;
        totalPointsTextView.setText(String.valueOf(totalPoints));

        // Returning early keeps the over-limit color; only totals at or below the limit fall
        // through to black.
        if (totalPoints > this.maxPoints) {
            totalPointsTextView.setTextColor(-769226);
            return;
        }

        totalPointsTextView.setTextColor(Color.BLACK);
    }

    /**
     * Binds the jodi labels to grid cells, coloring each cell from the shared selection set and
     * attaching a click listener that carries the cell's label.
     */
    public final class JodiGridAdapter extends RecyclerView.Adapter {
        public final Function1<String, Unit> onJodiClick;
        public final List<String> jodis;
        public final Set<String> selectedSet;

        public final class JodiViewHolder extends RecyclerView.ViewHolder {
            public final TextView jodiText;

            public static final int DEFAULT_VALUE = 0;

            public JodiViewHolder(View itemView) {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.tvJodiNumber);
                this.jodiText = (TextView) findViewById;
            }
        }

        public JodiGridAdapter(ArrayList jodis, LinkedHashSet selectedSet, JodiToggleFunction onJodiClick) {
            this.jodis = jodis;
            this.selectedSet = selectedSet;
            this.onJodiClick = onJodiClick;
        }

        @Override
        public final int getItemCount() {
            // Follows the list it was given, so the grid shows as many cells as there are labels,
            // 100 here.
            return this.jodis.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Passes false for attachToRoot because RecyclerView attaches the cell itself.
            View view = inflater.inflate(R.layout.item_jodi_grid_cell, parent, false);
            return new JodiViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only JodiViewHolder instances.
            JodiViewHolder viewHolder = (JodiViewHolder) holder;
            String jodi = this.jodis.get(position);

            viewHolder.jodiText.setText(jodi);

            int textColor;
            // Both branches set a background and a text color because recycled cells keep the
            // styling of the jodi they showed before.
            if (this.selectedSet.contains(jodi)) {
                GroupJodiActivity activity = getActivity();
                viewHolder.jodiText.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary));
                textColor = ContextCompat.getColor(activity, R.color.white);
            } else {
                viewHolder.jodiText.setBackgroundResource(R.drawable.jodi_grid_cell_bg);
                textColor = -13156015;
            }

            viewHolder.jodiText.setTextColor(textColor);

            // A fresh listener is made on each bind so a recycled cell carries its current jodi,
            // not the one it last showed.
            View.OnClickListener listener = new MultiActionClickListener(this, 1, jodi);
            viewHolder.itemView.setOnClickListener(listener);
        }

        private GroupJodiActivity getActivity() {
            // Reaches the enclosing activity instance, which serves as the context for color
            // lookups.
            return GroupJodiActivity.this;
        }
    }

}
