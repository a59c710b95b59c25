package com.zensaren.holdem.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.zensaren.holdem.R;

import common.WithdrawHistoryLoader;

import d6.h0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Withdrawal history screen built on the shared empty-state base, with no action icon.
 */
public final class WithdrawHistoryActivity extends BaseEmptyStateActivity {

    public final int drawerNavId = R.id.nav_funds;
    public final int bottomNavId = R.id.bottom_wallet;
    public final String screenTitle = "Withdraw History";
    public final String screenSubtitle = "All withdrawal requests";

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_state_withdraw_title;
    }

    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_state_withdraw_subtitle;
    }

    @Override
    public Integer getActionIconRes() {
        return null;
    }

    @Override
    public int getDrawerNavId() {
        return drawerNavId;
    }

    @Override
    public int getBottomNavId() {
        return bottomNavId;
    }

    @Override
    public String getScreenTitle() {
        return screenTitle;
    }

    @Override
    public String getScreenSubtitle() {
        return screenSubtitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. The history loader starts only when a mobile number is stored;
        // without one it never runs.
        SharedPreferences sharedPrefs = this.getSharedPreferences("zensaren_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPrefs, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        String strMobileNumber = sharedPrefs.getString("user_mobile", null);
        if (strMobileNumber != null) {
            b0.a_2.u(r2.a_2.q(this), h0_2.b, new WithdrawHistoryLoader(strMobileNumber, this, null), 2);
        }
    }
}
