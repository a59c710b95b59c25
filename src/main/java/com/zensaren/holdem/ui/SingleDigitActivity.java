/*
 * Runs a single-digit betting screen for one market. It reads game details and session times from
 * the launching intent, decides whether the Open or Close session is active, and keeps a countdown
 * to that session's end. Ten amount fields, one per digit, share a text watcher that recomputes
 * the bid count and point total on every edit. Session state lives in public fields that Countdown
 * reads and changes when time runs out, calling back into updateSessionPill and startCountdown.
 * When a mobile number is stored, a background loader is started for the wallet balance.
 */
package com.zensaren.holdem.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.ScreenClickListener;
import com.zensaren.holdem.R;

import app.click.ActionClickListener;
import app.dialogs.PrefManager;
import app.listeners.BaseActivity;
import common.WindowInsetsHelper;
import app.listeners.SingleDigitBalanceLoader;
import app.listeners.GameTimeUtils;
import app.listeners.MultiClickListener;

import formats.TimeFormats;
import helpers.AppHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import retrofit2.Response;

public final class SingleDigitActivity extends BaseActivity {

    public ImageView btnBack;
    public TextView tvGameName;
    public TextView tvTimer;
    public TextView tvWalletBalance;
    public TextView tvDate;
    public LinearLayout sessionPillContainer;
    public TextView tvSessionPill;
    /**
     * Exactly ten fields in digit order; updateTotals reads indexes 0 to 9.
     */
    public EditText[] etAmounts;
    public TextView tvTotalBids;
    public TextView tvTotalPoints;
    public Button btnSubmit;
    public PrefManager prefManager;
    /**
     * Holds Open or Close, compared as literal strings by updateSessionPill, startCountdown and
     * Countdown.
     */
    public String sessionStatus = "Open";
    public String gameName = "";
    public String gameType = "";
    public int gameTypeId = 1;
    /**
     * Threshold for the points total in updateTotals, where a total above it changes the text
     * colour; starts at 0.0.
     */
    public double maxPoints;
    /**
     * Raw time strings from the intent, empty when absent; parseTime parses them on demand.
     */
    public String openTime = "";
    public String closeTime = "";
    /**
     * Set from intent extras; when either is true it overrides the time-based session choice in
     * onCreate.
     */
    public boolean forceOpenSessionOnly;
    public boolean forceCloseSessionOnly;
    /**
     * The one running countdown; startCountdown cancels it before replacing it, and onDestroy
     * cancels it.
     */
    public CountDownTimer timer;
    /**
     * Cleared once a session's end time has passed, either at start-up or by Countdown when it
     * expires.
     */
    public boolean isOpenAvailable = true;
    public boolean isCloseAvailable = true;
    /**
     * One watcher instance shared by all ten amount fields.
     */
    public final AmountTextWatcher amountWatcher = new AmountTextWatcher();

    /**
     * Converts a retrofit response into a (success, message) pair. A failed HTTP status gives
     * false with the raw status message after Failed:. A successful response reads success and
     * message from a Map body. A body that is not a Map gives (true, null), and a message that is
     * not a String comes back as null.
     */
    public static final Pair<Boolean, String> parseResponse(SingleDigitActivity activity, Response<?> response) {
        Pair<Boolean, String> result;
        if (!response.isSuccessful()) {
            result = new Pair<>(Boolean.FALSE, "Failed: " + response.raw().message());
        } else {
            Object body = response.body();
            Map map = body instanceof Map ? (Map) body : null;
            Object successValue = map != null ? map.get("success") : null;
            Boolean success = successValue instanceof Boolean ? (Boolean) successValue : null;
            // A missing "success" flag counts as success
            boolean succeeded = success != null ? success.booleanValue() : true;
            Object messageValue = map != null ? map.get("message") : null;
            String message = messageValue instanceof String ? (String) messageValue : null;
            result = new Pair<>(succeeded, message);
        }
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit);
        prefManager = new PrefManager(this);

        getIntent().getIntExtra("game_id", 0);
        String gameNameExtra = getIntent().getStringExtra("game_name");
        // Missing extras fall back to defaults, so the title and time strings are never null.
        this.gameName = gameNameExtra != null ? gameNameExtra : "Market";

        String gameTypeExtra = getIntent().getStringExtra("game_type");
        this.gameType = gameTypeExtra != null ? gameTypeExtra : "Single Digit";
        this.gameTypeId = getIntent().getIntExtra("gtype", 1);

        String openTimeExtra = getIntent().getStringExtra("open_time");
        this.openTime = openTimeExtra != null ? openTimeExtra : "";

        String closeTimeExtra = getIntent().getStringExtra("close_time");
        this.closeTime = closeTimeExtra != null ? closeTimeExtra : "";

        forceOpenSessionOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        forceCloseSessionOnly = getIntent().getBooleanExtra("force_close_session_only", false);

        // close_session_only disables the open session, but only when neither force flag is set.
        if (getIntent().getBooleanExtra("close_session_only", false) && !forceOpenSessionOnly && !forceCloseSessionOnly) {
            isOpenAvailable = false;
            sessionStatus = "Close";
        }

        LocalTime currentTime = LocalTime.now();
        // The open session's end reference comes from GameTimeUtils.firstNonBlank, given the force
        // flag and both times. A string that does not parse yields null and leaves that session
        // available.
        String openRefTimeStr = GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime);
        LocalTime openRefTime = parseTime(openRefTimeStr);
        LocalTime closeRefTime = parseTime(closeTime);

        // A session counts as over at its exact end time as well as after it. Example: with open
        // 10:00, close 12:00 and now 11:00, open is marked unavailable and close stays available.
        if (openRefTime != null && (currentTime.isAfter(openRefTime) || Intrinsics.areEqual(currentTime, openRefTime))) {
            isOpenAvailable = false;
        }
        if (closeRefTime != null && (currentTime.isAfter(closeRefTime) || Intrinsics.areEqual(currentTime, closeRefTime))) {
            isCloseAvailable = false;
        }

        // With exactly one session left, status moves to it; with both or neither, status keeps
        // its current value, Open by default.
        if (isOpenAvailable || isCloseAvailable) {
            if (!isOpenAvailable && isCloseAvailable) {
                sessionStatus = "Close";
            } else if (isOpenAvailable && !isCloseAvailable) {
                sessionStatus = "Open";
            }
        }

        // Force flags are applied last, so they win over the time checks even when that session
        // has already ended.
        if (forceOpenSessionOnly) {
            sessionStatus = "Open";
        } else if (forceCloseSessionOnly) {
            sessionStatus = "Close";
        }

        View viewFindViewById = findViewById(R.id.btnBack);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.btnBack = (ImageView) viewFindViewById;

        View viewFindViewById2 = findViewById(R.id.tvGameName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.tvGameName = (TextView) viewFindViewById2;

        View viewFindViewById3 = findViewById(R.id.tvGameType);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        TextView tvGameType = (TextView) viewFindViewById3;

        View viewFindViewById4 = findViewById(R.id.tvTimer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.tvTimer = (TextView) viewFindViewById4;

        View viewFindViewById5 = findViewById(R.id.tvWalletBalance);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
        this.tvWalletBalance = (TextView) viewFindViewById5;

        View viewFindViewById6 = findViewById(R.id.tvDate);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
        this.tvDate = (TextView) viewFindViewById6;

        View viewFindViewById7 = findViewById(R.id.sessionPillContainer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(...)");
        this.sessionPillContainer = (LinearLayout) viewFindViewById7;

        View viewFindViewById8 = findViewById(R.id.tvSessionPill);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById8, "findViewById(...)");
        this.tvSessionPill = (TextView) viewFindViewById8;

        // The array order must match digits 0 to 9, since updateTotals indexes it by position.
        this.etAmounts = new EditText[]{
                (EditText) findViewById(R.id.etAmount0), (EditText) findViewById(R.id.etAmount1), (EditText) findViewById(R.id.etAmount2), (EditText) findViewById(R.id.etAmount3), (EditText) findViewById(R.id.etAmount4),
                (EditText) findViewById(R.id.etAmount5), (EditText) findViewById(R.id.etAmount6), (EditText) findViewById(R.id.etAmount7), (EditText) findViewById(R.id.etAmount8), (EditText) findViewById(R.id.etAmount9)
        };

        // Attaching the watcher does not fire it; totals are first computed by the updateTotals
        // call at the end of onCreate, after tvTotalBids and tvTotalPoints are bound.
        for (EditText et : this.etAmounts) {
            et.addTextChangedListener(amountWatcher);
        }

        View viewFindViewById12 = findViewById(R.id.tvTotalBids);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById12, "findViewById(...)");
        this.tvTotalBids = (TextView) viewFindViewById12;

        View viewFindViewById13 = findViewById(R.id.tvTotalPoints);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById13, "findViewById(...)");
        this.tvTotalPoints = (TextView) viewFindViewById13;

        View viewFindViewById14 = findViewById(R.id.btnSubmit);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById14, "findViewById(...)");
        this.btnSubmit = (Button) viewFindViewById14;

        PrefManager prefManager = this.prefManager;
        if (prefManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
            throw null;
        }

        // The wallet balance is fetched in the background only when a mobile is stored.
        String mobile = prefManager.getMobile();
        if (mobile != null) {
            // The mobile is trimmed before it is handed to SingleDigitBalanceLoader, which runs in
            // a scope on the IO dispatcher.
            String trimmedMobile = StringsKt.trim(mobile).toString();
            if (trimmedMobile != null) {
                AppHelpers.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SingleDigitBalanceLoader(trimmedMobile, this, null), 3);
            }
        }

        TextView textView = this.tvGameName;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGameName");
            throw null;
        }
        String str = this.gameName;
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String strUpperCase = str.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(strUpperCase, "toUpperCase(...)");
        String str2 = this.gameType;
        Locale locale2 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
        String strUpperCase2 = str2.toUpperCase(locale2);
        Intrinsics.checkNotNullExpressionValue(strUpperCase2, "toUpperCase(...)");
        // The title is the upper-cased name and type, trimmed so an empty type leaves no trailing
        // space; with the defaults it reads MARKET SINGLE DIGIT.
        textView.setText(StringsKt.trim(strUpperCase + " " + strUpperCase2).toString());

        // The date shows day, abbreviated month name and four-digit year in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        TextView textView2 = this.tvDate;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDate");
            throw null;
        }
        textView2.setText(simpleDateFormat.format(new Date()));

        // Runs after sessionStatus is final and the pill views are bound, both of which it reads.
        updateSessionPill();
        WindowInsetsHelper.apply(this);

        View view = this.btnBack;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        view.setOnClickListener(new ActionClickListener(13, this));

        View view2 = this.sessionPillContainer;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
        view2.setOnClickListener(new MultiClickListener(13, this));

        Button button = this.btnSubmit;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
            throw null;
        }
        button.setOnClickListener(new ScreenClickListener(21, this));

        // startCountdown needs tvTimer and the final session status, so it runs after all views
        // are bound.
        startCountdown();
        updateTotals();
    }

    /**
     * Labels the pill OPEN or CLOSE from sessionStatus and dims it to half opacity when neither
     * session is still available. Alpha is reset to full first, so each call decides the opacity
     * afresh.
     */
    public final void updateSessionPill() {
        TextView textView = this.tvSessionPill;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSessionPill");
            throw null;
        }
        textView.setText(Intrinsics.areEqual(this.sessionStatus, "Open") ? "OPEN" : "CLOSE");
        View view = this.sessionPillContainer;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
        view.setAlpha(1.0f);

        if (!this.isOpenAvailable && !this.isCloseAvailable) {
            View view2 = this.sessionPillContainer;
            if (view2 != null) {
                view2.setAlpha(0.5f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
                throw null;
            }
        }
    }

    /**
     * Computes the time left until the current session's end and starts a Countdown for it. When
     * the end time is missing, does not parse or has been reached, it shows 00:00:00 instead. In
     * that case no timer runs, so onFinish never fires and no automatic switch to the close
     * session happens.
     */
    public final void startCountdown() {
        CountDownTimer countDownTimer = this.timer;
        // Cancelling first keeps only one timer writing to tvTimer when Countdown restarts the
        // clock for the close session.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        LocalTime endTime;
        LocalTime currentTime = LocalTime.now();

        if (Intrinsics.areEqual(this.sessionStatus, "Open")) {
            String timeString = GameTimeUtils.firstNonBlank(forceOpenSessionOnly, openTime, closeTime);
            endTime = parseTime(timeString);
        } else {
            endTime = parseTime(closeTime);
        }

        Ref.LongRef millisLeft = new Ref.LongRef();
        if (endTime != null && currentTime.isBefore(endTime)) {
            // Only whole seconds are kept. Example: now 10:59:30.5 and end 11:00 give 29 s, so
            // 29000 ms.
            long seconds = Duration.between(currentTime, endTime).getSeconds();
            if (seconds > 0) {
                millisLeft.element = seconds * 1000;
            }
        }

        if (millisLeft.element <= 0) {
            TextView textView = this.tvTimer;
            if (textView != null) {
                textView.setText("00:00:00");
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
        }

        this.timer = new Countdown(millisLeft, this).start();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Trims the input and upper-cases it with English rules so am and pm match the formatters. It
     * then tries the four TimeFormats patterns in order and returns the first successful parse. If
     * none match, it returns null, and the outer catch also returns null if trimming throws.
     * Example: " 9:30 pm " becomes "9:30 PM" before parsing.
     */
    public final LocalTime parseTime(String time) {
        try {
            String str = StringsKt.trim(time).toString();
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String strUpperCase = str.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(strUpperCase, "toUpperCase(...)");
            List<DateTimeFormatter> formatters = CollectionsKt.listOf(new DateTimeFormatter[]{TimeFormats.hourMinuteAmPm(locale), TimeFormats.shortHourMinuteAmPm(locale), TimeFormats.shortHourMinuteAmPmNoSpace(locale), TimeFormats.hourMinute24(locale)});
            for (DateTimeFormatter formatter : formatters) {
                try {
                    return LocalTime.parse(strUpperCase, formatter);
                } catch (Exception ignored) {
                    // Ignore parsing errors
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Toast helper that Countdown also calls when a session ends.
     */
    public final void showMessage(String message) {
        AppHelpers.toast(this, message);
    }

    /**
     * Sums the ten amount fields. Blank, non-numeric, zero or negative entries add nothing, and
     * each positive entry adds one bid and its value. Example: 50, blank, abc, -5 and 20 give 2
     * bids and 70 points.
     */
    public final void updateTotals() {
        int totalPoints = 0;
        int totalBids = 0;

        for (int i = 0; i < 10; i++) {
            EditText[] editTextArr = this.etAmounts;
            if (editTextArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etAmounts");
                throw null;
            }

            String amountText = StringsKt.trim(editTextArr[i].getText().toString()).toString();
            Integer amtInt = StringsKt.toIntOrNull(amountText);
            int amount = amtInt != null ? amtInt : 0;

            if (amount > 0) {
                totalBids++;
                totalPoints += amount;
            }
        }

        TextView textView = this.tvTotalBids;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalBids");
            throw null;
        }
        textView.setText(String.valueOf(totalBids));

        TextView textView2 = this.tvTotalPoints;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
            throw null;
        }
        textView2.setText(String.valueOf(totalPoints));

        // Above maxPoints the total switches to the alternative colour constant; otherwise it is
        // black.
        int color = totalPoints > this.maxPoints ? -769226 : Color.BLACK;
        TextView textView3 = this.tvTotalPoints;
        if (textView3 != null) {
            textView3.setTextColor(color);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
            throw null;
        }
    }

    /**
     * afterTextChanged recomputes over all ten fields rather than only the edited one, which is
     * why a single watcher can serve every field.
     */
    public final class AmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTotals();
        }
    }
}
