/*
 * Single-digit bulk betting screen. onCreate reads the market name, session times and session
 * flags from the intent. It then decides from the current clock whether the Open and Close
 * sessions are still available, binds the views and wires the ten digit buttons. The selected
 * digits and the points field together give the bid count and the points total shown by
 * updateTotals. startCountdown and SessionCountdownTimer share sessionStatus, the two availability
 * flags and countDownTimer, so the clock can move from Open to Close or end the screen. parseTime
 * turns the times from the intent into LocalTime values using several accepted formats.
 */
package com.zensaren.holdem.ui;

import android.graphics.drawable.GradientDrawable;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import formats.TimeFormats;

import app.click.ActionClickListener;

import com.zensaren.holdem.R;

import app.listeners.BaseActivity;
import app.listeners.GameTimeUtils;
import app.listeners.MultiClickListener;
import app.listeners.MultiModeClickListener;
import common.SingleDigitBulkBalanceLoader;
import app.listeners.SingleDigitInputWatcher;
import common.WindowInsetsHelper;

import helpers.AppHelpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.dialogs.PrefManager;

import retrofit2.Response;

public final class SingleDigitBulkActivity extends BaseActivity {

    public static final int INITIAL_INDEX = 0;

    /**
     * Each selected digit appears once, kept in the order it was added. Its size is the bid count
     * in updateTotals, and refreshDigitButtons reads it to paint the buttons.
     */
    public final LinkedHashSet<Integer> selectedDigits = new LinkedHashSet<Integer>();

    /**
     * Holds either "Open" or "Close". updateSessionPill, startCountdown and the timer all compare
     * it by exact string.
     */
    public String sessionStatus = "Open";

    public String gameName = "";

    public int gameType = 1;

    public String openTime = "";

    public String closeTime = "";

    /**
     * When set, the session is pinned to Open. This overrides close_session_only and the time
     * checks. The flag is also passed to firstNonBlank whenever the Open target time is chosen.
     */
    public boolean forceOpenSessionOnly;

    /**
     * Cleared once the open time has passed, or when the intent asks for the Close session only.
     */
    public boolean openAvailable = true;

    public boolean closeAvailable = true;

    /**
     * Starts at 0.0, so any positive total counts as over the limit until a value is assigned.
     */
    public double pointsLimit;

    public PrefManager prefManager;

    public ImageView btnBack;

    public TextView tvGameName;

    public TextView tvTimer;

    public TextView tvWalletBalance;

    public TextView tvDate;

    public LinearLayout sessionPillContainer;

    public TextView tvSessionPill;

    public EditText etPoints;

    public TextView tvTotalBids;

    public TextView tvTotalPoints;

    public Button btnSubmit;

    /**
     * Maps each digit 0 to 9 to its button. It is null until onCreate builds it, and
     * refreshDigitButtons needs it.
     */
    public Map<Integer, TextView> digitButtons;

    /**
     * At most one timer is kept here. startCountdown and onDestroy cancel the previous one.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit_bulk);
        prefManager = new PrefManager(this);
        getIntent().getIntExtra("game_id", 0);
        String intentGameName = getIntent().getStringExtra("game_name");
        if (intentGameName == null) intentGameName = "Market";
        gameName = intentGameName;
        getIntent().getStringExtra("game_type");
        gameType = getIntent().getIntExtra("gtype", 1);
        String intentOpenTime = getIntent().getStringExtra("open_time");
        openTime = intentOpenTime != null ? intentOpenTime : "";
        String intentCloseTime = getIntent().getStringExtra("close_time");
        closeTime = intentCloseTime != null ? intentCloseTime : "";
        forceOpenSessionOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        // close_session_only only takes effect when the screen is not forced to the Open session.
        boolean closeSessionOnly = getIntent().getBooleanExtra("close_session_only", false);

        if (closeSessionOnly && !forceOpenSessionOnly) {
            openAvailable = false;
            sessionStatus = "Close";
        }

        // A session becomes unavailable once now equals or passes its parsed time. For example,
        // with an open time of 10:00 AM and a clock of 10:30, openAvailable turns false. A time
        // that does not parse leaves its flag unchanged.
        LocalTime now = LocalTime.now();
        String openTimeStr = GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime);
        LocalTime openTimeObj = parseTime(openTimeStr);
        LocalTime closeTimeObj = parseTime(closeTime);
        if (openTimeObj != null && (now.isAfter(openTimeObj) || Intrinsics.areEqual(now, openTimeObj))) openAvailable = false;
        if (closeTimeObj != null && (now.isAfter(closeTimeObj) || Intrinsics.areEqual(now, closeTimeObj))) closeAvailable = false;

        // Switch to the only session still open; otherwise keep the current one.
        if (openAvailable && !closeAvailable) {
            sessionStatus = "Open";
        } else if (!openAvailable && closeAvailable) {
            sessionStatus = "Close";
        }

        // This runs after the availability switch, so the Open pin wins even when only Close
        // remains.
        if (forceOpenSessionOnly) {
            sessionStatus = "Open";
        }

        // Masks uiMode with the night-mode bits and tests for night mode set.
        boolean isDarkMode = (getResources().getConfiguration().uiMode & 48) == 32;
        Window window = getWindow();
        // Status bar appearance follows the night mode.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!isDarkMode);

        View viewFindViewById = findViewById(R.id.btnBack);
        // Each lookup fails at once if the layout lacks that id, so later null checks on these
        // fields only guard against use before onCreate.
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(R.id.btnBack)");
        btnBack = (ImageView) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.tvGameName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(R.id.tvGameName)");
        tvGameName = (TextView) viewFindViewById2;
        View viewFindViewById3 = findViewById(R.id.tvGameType);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(R.id.tvGameType)");
        TextView tvGameType = (TextView) viewFindViewById3;
        View viewFindViewById4 = findViewById(R.id.tvTimer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(R.id.tvTimer)");
        tvTimer = (TextView) viewFindViewById4;
        View viewFindViewById5 = findViewById(R.id.tvWalletBalance);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(R.id.tvWalletBalance)");
        tvWalletBalance = (TextView) viewFindViewById5;
        View viewFindViewById6 = findViewById(R.id.tvDate);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(R.id.tvDate)");
        tvDate = (TextView) viewFindViewById6;
        View viewFindViewById7 = findViewById(R.id.sessionPillContainer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(R.id.sessionPillContainer)");
        sessionPillContainer = (LinearLayout) viewFindViewById7;
        View viewFindViewById8 = findViewById(R.id.tvSessionPill);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById8, "findViewById(R.id.tvSessionPill)");
        tvSessionPill = (TextView) viewFindViewById8;
        View viewFindViewById9 = findViewById(R.id.etPoints);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById9, "findViewById(R.id.etPoints)");
        etPoints = (EditText) viewFindViewById9;
        View viewFindViewById10 = findViewById(R.id.tvTotalBids);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById10, "findViewById(R.id.tvTotalBids)");
        tvTotalBids = (TextView) viewFindViewById10;
        View viewFindViewById11 = findViewById(R.id.tvTotalPoints);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById11, "findViewById(R.id.tvTotalPoints)");
        tvTotalPoints = (TextView) viewFindViewById11;
        View viewFindViewById12 = findViewById(R.id.btnSubmit);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById12, "findViewById(R.id.btnSubmit)");
        btnSubmit = (Button) viewFindViewById12;

        // The balance is fetched on an IO coroutine, and only when a mobile number is stored.
        // Surrounding whitespace is trimmed first.
        String userId = prefManager.getMobile();
        if (userId != null) {
            String currentUserId = StringsKt.trim(userId).toString();
            if (currentUserId != null) {
                AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SingleDigitBulkBalanceLoader(currentUserId, this, null), 3);
            }
        }

        TextView nameTextView = tvGameName;
        if (nameTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGameName");
            throw null;
        }
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        // Upper-cased with the default locale, so the default "Market" shows as "MARKET, SINGLE".
        String upperName = gameName.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperName, "this as java.lang.String).toUpperCase(locale)");
        nameTextView.setText(upperName + ", SINGLE");

        // Today's date shown as day, abbreviated month name and four-digit year in the default
        // locale.
        DateFormat fmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        TextView dateTextView = tvDate;
        if (dateTextView != null) {
            dateTextView.setText(fmt.format(new Date()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvDate");
            throw null;
        }

        // This needs tvSessionPill and sessionPillContainer, which were bound above.
        updateSessionPill();
        WindowInsetsHelper.apply(this);

        // The buttons are looked up by id with no type check here. Each one must be a TextView for
        // refreshDigitButtons to work.
        digitButtons = MapsKt.mapOf(new Pair[]{
                new Pair<Integer, TextView>(0, findViewById(R.id.btnDigit0)),
                new Pair<Integer, TextView>(1, findViewById(R.id.btnDigit1)),
                new Pair<Integer, TextView>(2, findViewById(R.id.btnDigit2)),
                new Pair<Integer, TextView>(3, findViewById(R.id.btnDigit3)),
                new Pair<Integer, TextView>(4, findViewById(R.id.btnDigit4)),
                new Pair<Integer, TextView>(5, findViewById(R.id.btnDigit5)),
                new Pair<Integer, TextView>(6, findViewById(R.id.btnDigit6)),
                new Pair<Integer, TextView>(7, findViewById(R.id.btnDigit7)),
                new Pair<Integer, TextView>(8, findViewById(R.id.btnDigit8)),
                new Pair<Integer, TextView>(9, findViewById(R.id.btnDigit9))
        });

        Map<Integer, TextView> map = digitButtons;
        for (Map.Entry<Integer, TextView> digit : map.entrySet()) {
            final int d = digit.getKey().intValue();
            // Each digit button gets its own listener, built with that digit and this activity.
            digit.getValue().setOnClickListener(new MultiModeClickListener(d, 1, this));
        }

        // Paints the starting state, in which no digit is selected yet.
        refreshDigitButtons();

        // The click handlers are attached in turn, and each step aborts if its view field is
        // unset. The countdown and totals start last, after tvTimer, etPoints and the totals views
        // exist.
        View btnBackView = btnBack;
        if (btnBackView != null) {
            btnBackView.setOnClickListener(new MultiClickListener(14, this));
            View containerRef = sessionPillContainer;
            if (containerRef != null) {
                containerRef.setOnClickListener(new app.click.ScreenClickListener(22, this));
                View btnSubmitView = btnSubmit;
                if (btnSubmitView != null) {
                    btnSubmitView.setOnClickListener(new ActionClickListener(14, this));
                    TextView et = etPoints;
                    if (et != null) {
                        et.addTextChangedListener(new SingleDigitInputWatcher(this));
                        startCountdown();
                        updateTotals();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
    }

    /**
     * Repaints all ten digit buttons from selectedDigits. It has to run again after the selection
     * changes, or the buttons will not match the set.
     */
    public final void refreshDigitButtons() {
        Map<Integer, TextView> mapDigitButtons = digitButtons;
        if (mapDigitButtons == null) {
            Intrinsics.throwUninitializedPropertyAccessException("digitButtons");
            throw null;
        }
        for (Map.Entry<Integer, TextView> digit : mapDigitButtons.entrySet()) {
            int d = digit.getKey().intValue();
            TextView btn = digit.getValue();
            boolean selected = selectedDigits.contains(d);
            // A 6 dp corner radius converted to pixels through the display density.
            float cornerRadius = 6.0f * getResources().getDisplayMetrics().density;
            boolean isDarkMode = (getResources().getConfiguration().uiMode & 48) == 32;
            // The fill depends on both the selection and night mode. The color values are used as
            // given.
            int fillColor = selected
                    ? (isDarkMode ? -11887704 : -13800844)
                    : ((getResources().getConfiguration().uiMode & 48) == 32 ? -13418155 : -11887704);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(cornerRadius);
            gd.setColor(fillColor);
            // Only selected buttons get a 2 dp outline in the accent color.
            if (selected) {
                gd.setStroke((int) (2 * getResources().getDisplayMetrics().density), ContextCompat.getColor(this, R.color.accent));
            }
            btn.setBackground(gd);
            btn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Recomputes the bid count and points total from the selected digits and the points field, and
     * refreshes both labels.
     */
    public final void updateTotals() {
        TextView textView = etPoints;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPoints");
            throw null;
        }
        // Empty or non-numeric text counts as 0 points. For example, "50" with 3 digits selected
        // gives 3 bids and a total of 150.
        Integer parsedPoints = StringsKt.toIntOrNull(textView.getText().toString());
        int points = parsedPoints != null ? parsedPoints.intValue() : 0;
        int bids = selectedDigits.size();
        int total = bids * points;
        TextView tvBids = tvTotalBids;
        if (tvBids == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalBids");
            throw null;
        }
        tvBids.setText(String.valueOf(bids));
        TextView tvTotal = tvTotalPoints;
        if (tvTotal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
            throw null;
        }
        tvTotal.setText(String.valueOf(total));
        // The total is compared against the double limit. Above it, the label takes the highlight
        // color; otherwise it goes back to black.
        if (total > pointsLimit) {
            TextView tvTot = tvTotalPoints;
            if (tvTot != null) {
                tvTot.setTextColor(-769226);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
                throw null;
            }
        } else {
            TextView tvTot2 = tvTotalPoints;
            if (tvTot2 != null) {
                tvTot2.setTextColor(Color.BLACK);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
                throw null;
            }
        }
    }

    /**
     * Shows OPEN or CLOSE from sessionStatus. The pill is reset to full opacity and dimmed to half
     * only when neither session is still available.
     */
    public final void updateSessionPill() {
        TextView sessionPillView = tvSessionPill;
        if (sessionPillView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSessionPill");
            throw null;
        }
        sessionPillView.setText(Intrinsics.areEqual(sessionStatus, "Open") ? "OPEN" : "CLOSE");

        View containerRef = sessionPillContainer;
        if (containerRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
        containerRef.setAlpha(1.0f);
        if (!openAvailable && !closeAvailable) {
            containerRef.setAlpha(0.5f);
        }
    }

    /**
     * Cancels any running timer, so only one ever ticks. It then counts down to the current
     * session's end time.
     */
    public final void startCountdown() {
        CountDownTimer countDownTimer2 = countDownTimer;
        if (countDownTimer2 != null) countDownTimer2.cancel();

        LocalTime now = LocalTime.now();
        // Open counts toward the time chosen by firstNonBlank, and Close counts toward closeTime.
        String targetTime = Intrinsics.areEqual(sessionStatus, "Open")
                ? GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime)
                : closeTime;

        LocalTime target = parseTime(targetTime);
        Ref.LongRef remainingMillis = new Ref.LongRef();

        // The comparison covers a single day. A target at or before now, or one that does not
        // parse, leaves 0 ms. For example, from 14:00:00 to 15:30 gives 5400 s, or 5,400,000 ms.
        // Fractional seconds are cut off, so a gap under one second also leaves 0.
        if (target != null && now.isBefore(target)) {
            long secondsDiff = Duration.between(now, target).getSeconds();
            if (secondsDiff > 0) remainingMillis.element = secondsDiff * 1000;
        }

        // With nothing left, zeros are shown and no timer is created. In that case onFinish never
        // runs, so the session does not switch and the screen stays open.
        if (remainingMillis.element <= 0) {
            TextView timerTextView = tvTimer;
            if (timerTextView != null) {
                timerTextView.setText("00:00:00");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
        } else {
            countDownTimer = new SessionCountdownTimer(remainingMillis, this).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass handler.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CountDownTimer countDownTimer2 = countDownTimer;
        // Stops the timer so that onTick and onFinish stop running against a destroyed activity.
        if (countDownTimer2 != null) countDownTimer2.cancel();
    }

    /**
     * The input is trimmed and upper-cased in English, so "9:30 pm" becomes "9:30 PM". The four
     * TimeFormats formatters are tried in list order, and the first successful parse wins. Any
     * exception, including one from the trim step, ends in null, which callers treat as having no
     * time.
     */
    public final LocalTime parseTime(String timeStr) {
        try {
            String cleanStr = StringsKt.trim(timeStr).toString();
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String upperStr = cleanStr.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperStr, "this as java.lang.String).toUpperCase(locale)");
            List<DateTimeFormatter> formatters = CollectionsKt.listOf(new DateTimeFormatter[]{
                    TimeFormats.hourMinuteAmPm(locale),
                    TimeFormats.shortHourMinuteAmPm(locale),
                    TimeFormats.shortHourMinuteAmPmNoSpace(locale),
                    TimeFormats.hourMinute24(locale)});
            for (DateTimeFormatter fmt : formatters) {
                try {
                    return LocalTime.parse(upperStr, fmt);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public final void showToast(String msg) {
        // The timer also calls this to report session changes.
        AppHelpers.toast(this, msg);
    }

    /**
     * Returns (success, message). A failed response gives false with "Failed: " followed by
     * the raw response message. Otherwise "success" is read from a map body and defaults to true when missing
     * or not a Boolean. The message is kept only when it is a String, otherwise null.
     */
    public static final Pair parseApiResult(SingleDigitBulkActivity activity, Response<?> response) {
        // Dereferences activity, so a null argument fails at once.
        activity.getClass();
        if (!response.isSuccessful()) {
            return new Pair(Boolean.FALSE, "Failed: " + response.raw().message());
        } else {
            Object objectB = response.body();
            // A body that is not a Map, such as a list or null, yields (true, null).
            Map map = objectB instanceof Map ? (Map) objectB : null;
            Object objectBool = map != null ? map.get("success") : null;
            Boolean cBool = objectBool instanceof Boolean ? (Boolean) objectBool : null;
            boolean zBooleanValue = cBool != null ? cBool.booleanValue() : true;
            Map map2 = objectB instanceof Map ? (Map) objectB : null;
            Object objectMsg = map2 != null ? map2.get("message") : null;
            return new Pair(Boolean.valueOf(zBooleanValue), objectMsg instanceof String ? (String) objectMsg : null);
        }
    }
}
