/*
 * Screen for building and submitting motor bids on one market: onCreate reads the launch extras,
 * works out which sessions (Open or Close) are still before their deadlines, wires the views,
 * starts a MotorTimer countdown and shows the bid list. The bids list is shared with BidsAdapter,
 * and refreshBids recomputes the totals and empty-state views from it. openAvailable,
 * closeAvailable and sessionState are mutable state read and changed by validateSession,
 * updateSessionPill, startCountdown and MotorTimer. Submitting checks every session in the bid
 * list against the clock, snapshots the bids into pendingBids and hands the request to
 * SubmitMotorBidsBlock on an IO coroutine.
 */
package com.zensaren.holdem.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.text.StringsKt;

import com.google.android.material.chip.ChipGroup;
import app.click.ScreenClickListener;
import com.zensaren.holdem.R;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import listeners.ActivityClickListener;
import listeners.BidDeleteHandler;
import listeners.DigitsWatcher;
import app.listeners.BaseActivity;
import listeners.FetchBalanceBlock;
import listeners.SubmitMotorBidsBlock;
import app.listeners.GameTimeUtils;
import app.listeners.MotorBid;
import app.listeners.MultiActionClickListener;
import common.WindowInsetsHelper;

import app.click.ActionClickListener;
import app.dialogs.PrefManager;
import formats.TimeFormats;
import helpers.AppHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

public final class MotorActivity extends BaseActivity {

    public ImageView btnBack;
    public TextView tvGameName, tvGameType, tvTimer, tvDate;
    public LinearLayout sessionPillContainer;
    public TextView tvSessionPill;
    public EditText etDigits;
    public TextView tvDigitsInfo;
    public TextView tvGeneratedLabel;
    public ChipGroup chipGroupPanas;
    public TextView tvNoPanas;
    public EditText etPoints;
    public Button btnAddAll;

    public RecyclerView rvBids;
    public TextView tvEmptyBids;
    public TextView tvWalletBalance;
    public TextView tvTotalBids, tvTotalPoints;
    public Button btnSubmit;

    /**
     * Backing list of the bid rows; BidsAdapter holds this same list object rather than a copy.
     */
    public final ArrayList<MotorBid> bids = new ArrayList<>();
    public BidsAdapter bidsAdapter;
    
    /**
     * Insertion order is kept and a pana selected twice is stored once; its size drives the label
     * in updateAddAllButton.
     */
    public final LinkedHashSet<String> selectedPanas = new LinkedHashSet<>();
    /**
     * Filled in onCreate from PannaActivity according to gtype.
     */
    public Set<String> activePanas;
    /**
     * Snapshot of bids taken by submitBids right before the request is launched.
     */
    public final ArrayList<MotorBid> pendingBids = new ArrayList<>();
    public double pointsLimit = 0.0;
    public CountDownTimer countDownTimer;
    public PrefManager prefManager;

    /**
     * Either "Open" or "Close"; updateSessionPill and startCountdown compare it case-sensitively
     * against "Open".
     */
    public String sessionState = "Open";
    public String gameName = "";
    public String gameType = ""; 
    public int gtype = 3; // 3 for Single, otherwise Double
    public String openTime = "";
    public String closeTime = "";

    /**
     * Cleared once a session's deadline has passed, by onCreate, validateSession or
     * MotorTimer.onFinish.
     */
    public boolean openAvailable = true;
    public boolean closeAvailable = true;
    /**
     * When set, the Open session is forced in onCreate and MotorTimer skips the switch to Close.
     */
    public boolean forceOpenSessionOnly = false;

    // Reads the submit response into (success, message); a missing success flag counts as success
    public static final Pair<Boolean, String> parseResponse(MotorActivity activity, Response response) {
        // A non-2xx response fails with the raw HTTP status message; a body that is not a Map
        // gives (true, null). Example: a body of success false and message "x" yields (false,
        // "x").
        if (!response.isSuccessful()) {
            return new Pair<>(Boolean.FALSE, "Failed: " + response.raw().message());
        }
        Object body = response.body();
        Map map = body instanceof Map ? (Map) body : null;
        Object successValue = map != null ? map.get("success") : null;
        Boolean successFlag = successValue instanceof Boolean ? (Boolean) successValue : null;
        boolean success = successFlag != null ? successFlag : true;
        Object messageValue = map != null ? map.get("message") : null;
        String message = messageValue instanceof String ? (String) messageValue : null;
        return new Pair<>(success, message);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor);
        prefManager = new PrefManager(this);

        getIntent().getIntExtra("game_id", 0);
        gameName = getIntent().getStringExtra("game_name");
        if (gameName == null) gameName = "Market";
        gameType = getIntent().getStringExtra("game_type");
        if (gameType == null) gameType = "SP Motor";
        
        gtype = getIntent().getIntExtra("gtype", 3);
        openTime = getIntent().getStringExtra("open_time");
        if (openTime == null) openTime = "";
        closeTime = getIntent().getStringExtra("close_time");
        if (closeTime == null) closeTime = "";
        
        // gtype 3 picks PannaActivity.spSet, any other value dpSet.
        activePanas = (gtype == 3) ? PannaActivity.spSet : PannaActivity.dpSet;
        forceOpenSessionOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        boolean closeSessionOnly = getIntent().getBooleanExtra("close_session_only", false);

        // The close-only flag drops the Open session unless the force-open flag overrides it.
        if (closeSessionOnly && !forceOpenSessionOnly) {
            openAvailable = false;
            sessionState = "Close";
        }

        // Lock sessions whose time has already passed
        LocalTime now = LocalTime.now();
        // The Open deadline comes from GameTimeUtils.firstNonBlank over the force flag and both
        // times; an unparsable time gives null and leaves that session available.
        String effectiveMarketTiming = GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime);
        LocalTime oTime = parseTime(effectiveMarketTiming);
        LocalTime cTime = parseTime(closeTime);

        // A session locks at its deadline, not only after it: with a 14:00 close time, 14:00
        // exactly already counts as closed.
        if (oTime != null && (now.isAfter(oTime) || now.equals(oTime))) openAvailable = false;
        if (cTime != null && (now.isAfter(cTime) || now.equals(cTime))) closeAvailable = false;

        // Open wins when both are still available; when neither is, sessionState keeps what it
        // had, "Close" if the close-only flag set it.
        if (openAvailable || closeAvailable) {
            if (openAvailable) sessionState = "Open";
            else if (closeAvailable) sessionState = "Close";
        }
        // Forcing open overrides any earlier choice, even when the Open deadline has passed.
        if (forceOpenSessionOnly) sessionState = "Open";

        // Views must be found before setupDefaults and setupListeners use them, and sessionState
        // must be settled before the pill and countdown read it.
        initViews();
        setupDefaults();
        setupListeners();
        startCountdown();
        refreshBids();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        tvGameName = findViewById(R.id.tvGameName);
        tvGameType = findViewById(R.id.tvGameType);
        tvTimer = findViewById(R.id.tvTimer);
        tvDate = findViewById(R.id.tvDate);
        sessionPillContainer = findViewById(R.id.sessionPillContainer);
        tvSessionPill = findViewById(R.id.tvSessionPill);
        etDigits = findViewById(R.id.etDigits);
        tvDigitsInfo = findViewById(R.id.tvDigitsInfo);
        tvGeneratedLabel = findViewById(R.id.tvGeneratedLabel);
        chipGroupPanas = findViewById(R.id.chipGroupPanas);
        tvNoPanas = findViewById(R.id.tvNoPanas);
        etPoints = findViewById(R.id.etPoints);
        btnAddAll = findViewById(R.id.btnAddAll);
        rvBids = findViewById(R.id.rvBids);
        tvEmptyBids = findViewById(R.id.tvEmptyBids);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private void setupListeners() {
        btnBack.setOnClickListener(new ActivityClickListener(this, 0));
        sessionPillContainer.setOnClickListener(new ScreenClickListener(15, this));
        btnAddAll.setOnClickListener(new ActionClickListener(11, this));
        btnSubmit.setOnClickListener(new ActivityClickListener(this, 1));

        // The adapter wraps the activity's own bids list, with a BidDeleteHandler as its delete
        // callback.
        bidsAdapter = new BidsAdapter(bids, new BidDeleteHandler(this));
        rvBids.setLayoutManager(new LinearLayoutManager(this));
        rvBids.setAdapter(bidsAdapter);

        // Reacts to changes in the digits input
        etDigits.addTextChangedListener(new DigitsWatcher(this));
    }


    /**
     * Trims and upper-cases the input in the English locale, then tries four TimeFormats
     * formatters in order and returns the first successful parse. Returns null when no formatter
     * matches or normalizing throws, so callers must handle null: onCreate and validateSession
     * then leave the session open, and startCountdown shows 00:00:00.
     */
    public final LocalTime parseTime(String timeStr) {
        try {
            String normalized = StringsKt.trim(timeStr).toString().toUpperCase(Locale.ENGLISH);
            DateTimeFormatter[] formatters = {
                    TimeFormats.hourMinuteAmPm(Locale.ENGLISH),
                    TimeFormats.shortHourMinuteAmPm(Locale.ENGLISH),
                    TimeFormats.shortHourMinuteAmPmNoSpace(Locale.ENGLISH),
                    TimeFormats.hourMinute24(Locale.ENGLISH)
            };
            // Each parse failure is swallowed so the next format gets a try; when two formats
            // could accept the same text, the earlier one wins.
            for (DateTimeFormatter formatter : formatters) {
                try {
                    return LocalTime.parse(normalized, formatter);
                } catch (Exception ignored) {
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rechecks a session against the clock at submit time, since the screen may stay open past a
     * deadline. Returns false with a toast on the first failed check; a passed Open deadline also
     * moves the state to Close when Close is still available, and when both sessions are
     * unavailable the activity finishes.
     */
    public final boolean validateSession(String session) {
        LocalTime now = LocalTime.now();
        String effectiveMarketTiming = GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime);
        LocalTime oTime = parseTime(effectiveMarketTiming);
        LocalTime cTime = parseTime(closeTime);

        // Session names match case-insensitively here, unlike in updateSessionPill and
        // startCountdown.
        if (StringsKt.equals(session, "Open", true) && oTime != null && (now.isAfter(oTime) || now.equals(oTime))) {
            showToast("Open session is closed! Closed at " + effectiveMarketTiming);
            openAvailable = false;
            updateSessionPill();
            if (closeAvailable) {
                sessionState = "Close";
                updateSessionPill();
            }
            return false;
        }

        if (StringsKt.equals(session, "Close", true) && cTime != null && (now.isAfter(cTime) || now.equals(cTime))) {
            showToast("Close session is closed! Closed at " + closeTime);
            closeAvailable = false;
            updateSessionPill();
            return false;
        }

        if (!openAvailable && !closeAvailable) {
            showToast("Market is now fully closed!");
            finish();
            return false;
        }
        return true;
    }

    private void setupDefaults() {
        tvGameName.setText(StringsKt.trim(gameName.toUpperCase(Locale.getDefault()) + " " + 
                           gameType.toUpperCase(Locale.getDefault())).toString());
        String type = (gtype == 3) ? "Single" : "Double";
        tvGameType.setText("Enter 4-6 digits to generate " + type + " Panas");
        tvDigitsInfo.setText("Enter 4-6 digits (e.g., 1234 or 123456)");

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        tvDate.setText(sdf.format(new Date()));
        updateSessionPill();

        // The wallet balance is fetched on an IO coroutine only when a mobile number is stored;
        // the trimmed number goes to FetchBalanceBlock.
        String custId = prefManager.getMobile();
        if (custId != null) {
            AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new FetchBalanceBlock(StringsKt.trim(custId).toString(), this, null), 3);
        }
        WindowInsetsHelper.apply(this);
    }

    /**
     * Any state other than "Open" reads as CLOSE. Alpha is reset to full first so the result
     * depends only on current availability, then halved when both sessions are unavailable.
     */
    public final void updateSessionPill() {
        tvSessionPill.setText(sessionState.equals("Open") ? "OPEN" : "CLOSE");
        sessionPillContainer.setAlpha(1.0f);
        if (!openAvailable && !closeAvailable) sessionPillContainer.setAlpha(0.5f);
    }

    /**
     * With three panas selected the button reads "ADD 3 PANAS"; with none it is disabled.
     */
    public final void updateAddAllButton() {
        if (selectedPanas.isEmpty()) {
            btnAddAll.setText("Select Panas");
            btnAddAll.setEnabled(false);
        } else {
            btnAddAll.setText("ADD " + selectedPanas.size() + " PANAS");
            btnAddAll.setEnabled(true);
        }
    }

    /**
     * Recomputes the count and total points from the whole list on every call, so no running
     * totals need keeping in sync.
     */
    public final void refreshBids() {
        if (bids.isEmpty()) {
            tvEmptyBids.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        } else {
            tvEmptyBids.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);
        }

        tvTotalBids.setText(String.valueOf(bids.size()));
        int total = 0;
        // Bids of 10 and 25 points show a total of 35; the total takes a different color once it
        // exceeds pointsLimit.
        for (MotorBid b : bids) total += b.points;
        tvTotalPoints.setText(String.valueOf(total));
        tvTotalPoints.setTextColor(total > pointsLimit ? 0xFFF44336 : 0xFF000000);
    }

    /**
     * Counts down to the current session's deadline. Any running timer is cancelled first, because
     * MotorTimer.onFinish calls this again after switching to Close and two timers would otherwise
     * both write tvTimer.
     */
    public final void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        LocalTime now = LocalTime.now();
        String timing = sessionState.equals("Open")
                ? GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime)
                : closeTime;
        LocalTime endTime = parseTime(timing);
        long diff = 0;
        if (endTime != null && now.isBefore(endTime)) {
            // Whole seconds only: at 10:00:00 with an 11:30 deadline, 5400 s becomes 5,400,000 ms,
            // and any fraction of a second is dropped.
            diff = Duration.between(now, endTime).getSeconds() * 1000L;
        }
        // A passed or unparsable deadline leaves diff at 0, so zeros are shown instead of starting
        // a timer.
        if (diff > 0) {
            countDownTimer = new MotorTimer(diff, this).start();
        } else {
            tvTimer.setText("00:00:00");
            tvTimer.setTextColor(0xFFF44336);
        }
    }

    public final void showToast(String message) {
        AppHelpers.toast(this, message);
    }

    /**
     * Places the listed bids (the submit button). Each session that has bids must still be open;
     * the bids are copied to pendingBids and sent by SubmitMotorBidsBlock on IO.
     */
    public final void submitBids() {
        if (bids.isEmpty()) {
            showToast("Please add at least one bid");
            return;
        }
        // Distinct sessions in first-seen order, so each is validated once however many bids it
        // has.
        LinkedHashSet<String> sessions = new LinkedHashSet<>();
        for (MotorBid b : bids) sessions.add(b.session);
        for (String session : sessions) {
            // Stops at the first session that fails; validateSession has already shown the toast
            // and may have switched session or finished the activity.
            if (!validateSession(session)) return;
        }
        String mobile = prefManager.getMobile();
        if (mobile != null) mobile = StringsKt.trim(mobile).toString();
        // A stored number that is blank after trimming is rejected like a missing one.
        if (mobile == null || mobile.length() == 0) {
            showToast("Missing user mobile, please re-login");
            return;
        }
        // Cleared before refilling so an earlier submission's snapshot does not remain in the
        // list.
        pendingBids.clear();
        pendingBids.addAll(bids);
        // Disabled while the request runs so another tap cannot launch a second one.
        btnSubmit.setEnabled(false);
        btnSubmit.setText("Submitting...");
        AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SubmitMotorBidsBlock(mobile, this, null), 3);
    }

    @Override
    public final void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // ─── Adapter ──────────────────────────────────────────────────────────────
    public final class BidsAdapter extends RecyclerView.Adapter<BidsAdapter.BidViewHolder> {
        /**
         * Same list object as the activity's bids, not a copy.
         */
        public final List<MotorBid> bids;
        public final Function1<String, Unit> onDelete;

        public BidsAdapter(ArrayList<MotorBid> bids, BidDeleteHandler onDelete) {
            this.bids = bids;
            this.onDelete = onDelete;
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pana_bid, parent, false);
            return new BidViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            MotorBid bid = bids.get(position);
            holder.tvSession.setText(bid.session);
            holder.tvPana.setText(bid.pana);
            holder.tvPoints.setText("₹" + bid.points);

            // The listener is rebound on every bind so a recycled row acts on the bid it currently
            // shows, not an earlier one.
            holder.btnDelete.setOnClickListener(new MultiActionClickListener(BidsAdapter.this, 5, bid));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        /**
         * Holds the row's views so binding avoids repeated findViewById lookups.
         */
        public final class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvSession, tvPana, tvPoints;
            public final ImageView btnDelete;

            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSession = itemView.findViewById(R.id.tvSession);
                tvPana = itemView.findViewById(R.id.tvPana);
                tvPoints = itemView.findViewById(R.id.tvPoints);
                btnDelete = itemView.findViewById(R.id.btnDelete);
            }
        }
    }

}
