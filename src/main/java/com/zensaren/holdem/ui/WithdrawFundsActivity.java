package com.zensaren.holdem.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import actions.NotificationRunnable;
import actions.ScaleResetAction;

import app.dialogs.BetSettings;
import app.dialogs.PrefManager;

import app.listeners.ActionClickListener;
import app.listeners.MarketOrDialogClickListener;
import app.listeners.CheckWithdrawStatusCoroutine;
import listeners.DelayedUpdate;
import app.listeners.HomeGameClickListener;
import listeners.StartFeedCoroutine;
import listeners.LoadSavedDetailsCoroutine;
import listeners.LoadWalletCoroutine;
import listeners.PaytmOptionClickListener;
import listeners.UpiOptionClickListener;
import app.listeners.WithdrawDpConverter;

import helpers.AppHelpers;

import com.google.android.material.card.MaterialCardView;
import com.zensaren.holdem.R;

import kotlinx.coroutines.Dispatchers;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.random.Random;

import ranges.AmountRange;

import java.util.List;
import java.util.Objects;

public final class WithdrawFundsActivity extends BaseEmptyStateActivity {

    public PrefManager prefManager;
    public String selectedMethod = "upi";
    public EditText paymentDetailsInput;
    public TextView paymentLabel;
    public String savedDetails = "";
    public boolean canSubmit = true;
    public BetSettings walletStore;

    public final String title = "Withdraw Funds";
    public final String subtitle = "Enter amount and payout method";
    public final int navItemId = R.id.nav_funds;
    public final int bottomNavId = R.id.bottom_wallet;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(this);
        walletStore = new BetSettings(this);

        AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new LoadWalletCoroutine(this, null), 3);

        AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), new CheckWithdrawStatusCoroutine(this, null), 2);

        ViewGroup containerView = contentContainer;
        if (containerView != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_withdraw_funds, containerView, false);
            containerView.addView(view);

            EditText amountInput = view.findViewById(R.id.etWithdrawAmount);
            paymentDetailsInput = view.findViewById(R.id.etPaymentDetails);
            paymentLabel = view.findViewById(R.id.tvPaymentLabel);
            Button submitButton = view.findViewById(R.id.btnSubmitWithdraw);

            MaterialCardView optionPhonepe = view.findViewById(R.id.optionPhonepe);
            MaterialCardView optionPaytm = view.findViewById(R.id.optionPaytm);
            MaterialCardView optionUpi = view.findViewById(R.id.optionUpi);
            MaterialCardView optionBank = view.findViewById(R.id.optionBank);

            List<MaterialCardView> options = CollectionsKt.listOf(new MaterialCardView[]{optionPhonepe, optionPaytm, optionUpi, optionBank});

            // Payment method selection
            optionPhonepe.setOnClickListener(new HomeGameClickListener(this, optionPhonepe, options, 0));
            optionPaytm.setOnClickListener(new PaytmOptionClickListener(this, optionPaytm, options));
            optionUpi.setOnClickListener(new UpiOptionClickListener(this, optionUpi, options));
            optionBank.setOnClickListener(new HomeGameClickListener(this, optionBank, options, 1));

            selectPaymentOption(optionPhonepe, options, "phonepe");

            // Withdrawal submission
            submitButton.setOnClickListener(new ActionClickListener(amountInput, 8, this));
        }

        // Load saved payment details
        String mobile = prefManager.getMobile();
        if (mobile != null) {
            AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), new LoadSavedDetailsCoroutine(mobile, this, null), 2);
        }

        // Live activity feed
        View feedContainer = contentContainer;
        if (feedContainer != null) {
            notificationsContainer = feedContainer.findViewById(R.id.notificationsContainer);
            liveCountView = feedContainer.findViewById(R.id.tvLiveCount);
            liveDot = feedContainer.findViewById(R.id.liveDot);

            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse_live_dot);
            liveDot.startAnimation(pulse);

            updateLiveCount();

            AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), new StartFeedCoroutine(this, null), 2);
        }
    }

    @Override public final String getScreenTitle() { return title; }
    @Override public final String getSubtitle() { return subtitle; }
    @Override public final Integer getOptionalResId() { return null; }
    @Override public final int getBottomNavId() { return bottomNavId; }
    @Override public final int getNavId() { return navItemId; }

    public final void selectPaymentOption(MaterialCardView selected, List<? extends MaterialCardView> options, String method) {
        selectedMethod = method;

        float scale = getResources().getDisplayMetrics().density;

        for (MaterialCardView card : options) {
            if (Objects.equals(card, selected)) {

                card.setCardBackgroundColor(getColor(R.color.nav_bg_selected));
                card.setCardElevation(6f);
                card.setStrokeWidth((int)(2 * scale));
                card.setStrokeColor(getColor(R.color.primary));
                card.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100)
                        .withEndAction(new ScaleResetAction(9, card))
                        .start();

            } else {

                card.setCardBackgroundColor(getColor(R.color.theme_card_bg));
                card.setCardElevation(0f);
                card.setStrokeWidth((int)(1 * scale));
                card.setStrokeColor(getColor(R.color.theme_card_stroke));
            }
        }

        boolean isBank = Objects.equals(method, "bank");

        if (isBank) {
            paymentLabel.setText("Bank Details");
            paymentDetailsInput.setHint("Bank account details");
            paymentDetailsInput.setText(savedDetails);
            paymentDetailsInput.setEnabled(false);
            paymentDetailsInput.setAlpha(0.7f);
        } else {
            paymentLabel.setText("Payment Details (UPI ID / Phone Number)");
            paymentDetailsInput.setHint("Enter UPI ID or Phone Number");

            if (Objects.equals(paymentDetailsInput.getText().toString(), savedDetails)) {
                paymentDetailsInput.setText("");
            }

            paymentDetailsInput.setEnabled(true);
            paymentDetailsInput.setAlpha(1.0f);
        }
    }

    public final void showResultDialog(String title, String message, String amountText, boolean isSuccess) {

        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setCancelable(false);

        WithdrawDpConverter converter = new WithdrawDpConverter(this);

        FrameLayout root = new FrameLayout(this);

        root.setLayoutParams(new FrameLayout.LayoutParams(-1,-1));

        root.setBackgroundColor(0x99000000);
        root.setClickable(true);

        GradientDrawable cardBg = new GradientDrawable();

        cardBg.setCornerRadius(((Number) converter.dp(24)).intValue());
        cardBg.setColor(getColor(R.color.theme_card_bg));

        LinearLayout card = new LinearLayout(this);

        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);

        card.setBackground(cardBg);

        int pad = ((Number) converter.dp(28)).intValue();

        card.setPadding(pad, ((Number) converter.dp(32)).intValue(), pad, pad);

        card.setElevation(((Number) converter.dp(16)).intValue());

        FrameLayout.LayoutParams cardLp =
                new FrameLayout.LayoutParams(((Number) converter.dp(320)).intValue(),-2);

        cardLp.gravity = Gravity.CENTER;

        GradientDrawable iconCircle = new GradientDrawable();

        iconCircle.setShape(GradientDrawable.OVAL);

        iconCircle.setColor(
                isSuccess
                        ? getColor(R.color.theme_surface_inset)
                        : getColor(R.color.red_light));

        FrameLayout iconWrap = new FrameLayout(this);

        iconWrap.setBackground(iconCircle);

        int iconSize = ((Number) converter.dp(72)).intValue();

        LinearLayout.LayoutParams iconLp =
                new LinearLayout.LayoutParams(iconSize,iconSize);

        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        iconLp.bottomMargin = ((Number) converter.dp(16)).intValue();

        TextView iconText = new TextView(this);

        iconText.setText(isSuccess ? "✓" : "!");
        iconText.setTextSize(36);
        iconText.setTextColor(
                isSuccess
                        ? getColor(R.color.primary_dark)
                        : getColor(R.color.error));
        iconText.setGravity(Gravity.CENTER);
        iconText.setTypeface(Typeface.DEFAULT_BOLD);

        FrameLayout.LayoutParams textLp =
                new FrameLayout.LayoutParams(-1,-1);

        iconWrap.addView(iconText,textLp);

        TextView heading = new TextView(this);

        heading.setText(title);
        heading.setTextSize(20);

        heading.setTextColor(
                isSuccess
                        ? getColor(R.color.primary_dark)
                        : getColor(R.color.error));

        heading.setTypeface(Typeface.DEFAULT_BOLD);
        heading.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams hLp =
                new LinearLayout.LayoutParams(-1,-2);

        hLp.bottomMargin = ((Number) converter.dp(8)).intValue();

        GradientDrawable amountBg = new GradientDrawable();

        amountBg.setCornerRadius(((Number) converter.dp(12)).intValue());

        if (isSuccess) {

            amountBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            amountBg.setColors(new int[]{
                    getColor(R.color.primary_dark),
                    getColor(R.color.primary)
            });

        } else {

            amountBg.setColor(getColor(R.color.red_light));
            amountBg.setStroke(((Number) converter.dp(1)).intValue(), getColor(R.color.error));
        }

        LinearLayout amountRow =
                new LinearLayout(this);

        amountRow.setOrientation(LinearLayout.HORIZONTAL);

        amountRow.setGravity(Gravity.CENTER);

        amountRow.setBackground(amountBg);

        int padH = ((Number) converter.dp(20)).intValue();
        int padV = ((Number) converter.dp(12)).intValue();

        amountRow.setPadding(padH,padV,padH,padV);

        LinearLayout.LayoutParams rowLp =
                new LinearLayout.LayoutParams(-2,-2);

        rowLp.gravity = Gravity.CENTER_HORIZONTAL;
        rowLp.topMargin = ((Number) converter.dp(4)).intValue();
        rowLp.bottomMargin = ((Number) converter.dp(14)).intValue();

        TextView currency = new TextView(this);

        currency.setText("₹");
        currency.setTextSize(22);

        currency.setTextColor(
                isSuccess ? 0xFFFFFFFF : getColor(R.color.error));

        currency.setTypeface(Typeface.DEFAULT_BOLD);

        TextView amountTv = new TextView(this);

        amountTv.setText(amountText);
        amountTv.setTextSize(28);

        amountTv.setTextColor(
                isSuccess ? 0xFFFFFFFF : getColor(R.color.error));

        amountTv.setTypeface(Typeface.DEFAULT_BOLD);

        amountTv.setPadding(((Number) converter.dp(6)).intValue(),0,0,0);

        amountRow.addView(currency);
        amountRow.addView(amountTv);

        View divider = new View(this);

        divider.setBackgroundColor(getColor(R.color.theme_card_stroke));

        LinearLayout.LayoutParams divLp =
                new LinearLayout.LayoutParams(-1,((Number) converter.dp(1)).intValue());

        divLp.bottomMargin = ((Number) converter.dp(14)).intValue();

        TextView messageTv = new TextView(this);

        messageTv.setText(message);
        messageTv.setTextSize(14);
        messageTv.setTextColor(getColor(R.color.theme_text_muted));
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setLineSpacing(((Number) converter.dp(3)).intValue(),1f);

        LinearLayout.LayoutParams msgLp =
                new LinearLayout.LayoutParams(-1,-2);

        msgLp.bottomMargin = ((Number) converter.dp(22)).intValue();

        GradientDrawable btnBg = new GradientDrawable();

        btnBg.setCornerRadius(((Number) converter.dp(14)).intValue());

        if (isSuccess) {

            btnBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            btnBg.setColors(new int[]{
                    getColor(R.color.primary_dark),
                    getColor(R.color.primary)
            });

        } else {

            btnBg.setColor(getColor(R.color.primary_dark));
        }

        TextView btn = new TextView(this);

        btn.setText(isSuccess ? "DONE" : "GOT IT");
        btn.setTextSize(15);

        btn.setTextColor(Color.WHITE);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setGravity(Gravity.CENTER);
        btn.setBackground(btnBg);

        int btnPad = ((Number) converter.dp(14)).intValue();

        btn.setPadding(0,btnPad,0,btnPad);
        btn.setClickable(true);
        btn.setFocusable(true);

        btn.setOnClickListener(new MarketOrDialogClickListener(dialog, isSuccess, this));

        LinearLayout.LayoutParams btnLp =
                new LinearLayout.LayoutParams(-1,-2);

        card.addView(iconWrap,iconLp);
        card.addView(heading,hLp);
        card.addView(amountRow,rowLp);
        card.addView(divider,divLp);
        card.addView(messageTv,msgLp);
        card.addView(btn,btnLp);

        root.addView(card,cardLp);

        dialog.setContentView(root);
        dialog.show();

        root.setAlpha(0f);

        ObjectAnimator fadeIn =
                ObjectAnimator.ofFloat(root,"alpha",0f,1f);

        fadeIn.setDuration(250);
        fadeIn.start();

        card.setScaleX(0.7f);
        card.setScaleY(0.7f);
        card.setAlpha(0f);

        ObjectAnimator sx =
                ObjectAnimator.ofFloat(card,"scaleX",0.7f,1f);

        sx.setDuration(400);
        sx.setInterpolator(new OvershootInterpolator(1.2f));

        ObjectAnimator sy =
                ObjectAnimator.ofFloat(card,"scaleY",0.7f,1f);

        sy.setDuration(400);
        sy.setInterpolator(new OvershootInterpolator(1.2f));

        ObjectAnimator cardFade =
                ObjectAnimator.ofFloat(card,"alpha",0f,1f);

        cardFade.setDuration(250);

        AnimatorSet cardAnim = new AnimatorSet();
        cardAnim.playTogether(sx,sy,cardFade);
        cardAnim.start();

        iconWrap.setScaleX(0f);
        iconWrap.setScaleY(0f);

        ObjectAnimator is =
                ObjectAnimator.ofFloat(iconWrap,"scaleX",0f,1.15f,1f);

        is.setDuration(500);
        is.setStartDelay(250);
        is.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator isy =
                ObjectAnimator.ofFloat(iconWrap,"scaleY",0f,1.15f,1f);

        isy.setDuration(500);
        isy.setStartDelay(250);
        isy.setInterpolator(new DecelerateInterpolator());

        AnimatorSet iconAnim = new AnimatorSet();
        iconAnim.playTogether(is,isy);
        iconAnim.start();
    }

    public LinearLayout notificationsContainer;
    public TextView liveCountView;
    public View liveDot;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DelayedUpdate pendingUpdate;
    public final java.util.ArrayList<String> names = new java.util.ArrayList<>();
    public final List<AmountRange> amountRanges = CollectionsKt.listOf(new AmountRange[]{
            new AmountRange(500, 2000), new AmountRange(1000, 5000),
            new AmountRange(2000, 8000), new AmountRange(5000, 15000),
            new AmountRange(1000, 3000), new AmountRange(3000, 10000),
            new AmountRange(500, 1500),  new AmountRange(8000, 25000)
    });
    public final List<String> messages = CollectionsKt.listOf(new String[]{
            "Withdrawal credited", "Sent to bank", "Amount transferred",
            "Withdrawal done", "Payout successful", "Funds sent",
            "Bank transfer complete", "Credited to account", "Withdrawal processed"
    });
    public final List<String> times = CollectionsKt.listOf(new String[]{
            "just now", "1 min ago", "2 min ago", "3 min ago",
            "5 min ago", "just now", "just now", "1 min ago", "2 min ago"
    });

    public int cycleCount = 0;

    public final void updateLiveCount() {
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
        int base;
        if (hour < 10) base = Random.Default.nextInt(1800, 3200);
        else if (hour < 14) base = Random.Default.nextInt(3800, 6500);
        else if (hour < 18) base = Random.Default.nextInt(5200, 8800);
        else if (hour < 22) base = Random.Default.nextInt(7500, 11500);
        else base = Random.Default.nextInt(2800, 5200);

        int live = base + Random.Default.nextInt(-300, 300);
        String formatted = String.format("%,d", live);
        liveCountView.setText(formatted + " people withdrawing right now");

        mainHandler.postDelayed(new DelayedUpdate(this, 0), Random.Default.nextLong(8000, 14000));
    }


    public final void showFakeNotifications() {
        if (isFinishing() || isDestroyed()) return;

        cycleCount++;
        // Batch size: 2 every fifth cycle, otherwise 4 every third cycle, else 3
        int batchSize;
        if (cycleCount % 5 == 0) batchSize = 2;
        else if (cycleCount % 3 == 0) batchSize = 4;
        else batchSize = 3;

        java.util.Set<String> usedNames = new java.util.LinkedHashSet<>();

        for (int i = 0; i < batchSize; i++) {
            String name;
            do {
                name = CollectionsKt.random(names, Random.Default);
            } while (usedNames.contains(name) && usedNames.size() < names.size());
            usedNames.add(name);

            AmountRange range = CollectionsKt.random(amountRanges, Random.Default);
            int amount = Random.Default.nextInt(range.min, range.max + 1);
            // In most cases round to the nearest 50, or 100 above 2000
            if (Random.Default.nextInt(10) < 6) {
                int round = amount > 2000 ? 100 : 50;
                amount = (int) (Math.round((double) amount / round) * round);
            }
            String msg  = CollectionsKt.random(messages, Random.Default);
            String time = CollectionsKt.random(times, Random.Default);

            View card = LayoutInflater.from(this)
                    .inflate(R.layout.item_fake_withdraw_notif, notificationsContainer, false);

            ((TextView) card.findViewById(R.id.tvNotifName)).setText(name);
            ((TextView) card.findViewById(R.id.tvNotifMessage)).setText(msg);
            ((TextView) card.findViewById(R.id.tvNotifAmount))
                    .setText("₹" + String.format("%,d", amount));
            ((TextView) card.findViewById(R.id.tvNotifTime)).setText(time);

            card.setAlpha(0f);
            card.setTranslationY((int)(12 * getResources().getDisplayMetrics().density));
            notificationsContainer.addView(card);

            long delay = (long) (i * Random.Default.nextInt(120, 200));
            card.animate()
                    .alpha(1f).translationY(0f)
                    .setStartDelay(delay)
                    .setDuration(350)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        long hideDelay = Random.Default.nextLong(3500, 7000);
        pendingUpdate = new DelayedUpdate(this, 1);
        mainHandler.postDelayed(pendingUpdate, hideDelay);
    }

    public final void dismissNotifications() {
        if (isFinishing() || isDestroyed()) return;
        if (names.isEmpty()) return;

        int count = notificationsContainer.getChildCount();
        if (count <= 0) {
            showFakeNotifications();
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = notificationsContainer.getChildAt(i);
            if (child == null) continue;
            ViewPropertyAnimator anim = child.animate();
            if (anim != null) {
                ViewPropertyAnimator alpha = anim.alpha(0f);
                if (alpha != null) {
                    ViewPropertyAnimator translationY = alpha.translationY(
                            -(float) (int) (10 * getResources().getDisplayMetrics().density)
                    );
                    if (translationY != null) {
                        ViewPropertyAnimator duration = translationY.setDuration(250);
                        if (duration != null)
                            duration.start();
                    }
                }
            }
        }
        mainHandler.postDelayed(new NotificationRunnable(11, this), 300);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pendingUpdate != null)
            mainHandler.removeCallbacks(pendingUpdate);
        // The live count and the feed re-post themselves, so every pending step goes too.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
