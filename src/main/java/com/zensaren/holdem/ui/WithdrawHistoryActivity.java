/*
 * Withdrawal-history screen built on BaseEmptyStateActivity. Its overrides supply the empty-state
 * strings, the drawer and bottom navigation ids, and the title and subtitle. onCreate reads the
 * stored mobile number and passes it to WithdrawHistoryLoader. The loader runs on the IO
 * dispatcher inside the activity's lifecycle scope, which cancels it when the activity is
 * destroyed.
 */
package com.zensaren.holdem.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.zensaren.holdem.R;

import common.WithdrawHistoryLoader;

import androidx.lifecycle.LifecycleOwnerKt;

import helpers.AppHelpers;

import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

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
    public Integer getOptionalResId() {
        // No optional resource is supplied for this screen.
        return null;
    }

    @Override
    public int getNavId() {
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
    public String getSubtitle() {
        return screenSubtitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE, as the check's message shows. The file name and key must
        // match wherever the mobile number is saved.
        SharedPreferences sharedPrefs = this.getSharedPreferences("zensaren_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPrefs, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
        // The number is used as stored, without trimming. When no number is stored, no load is
        // started.
        String strMobileNumber = sharedPrefs.getString("user_mobile", null);
        if (strMobileNumber != null) {
            AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), new WithdrawHistoryLoader(strMobileNumber, this, null), 2);
        }
    }
}
