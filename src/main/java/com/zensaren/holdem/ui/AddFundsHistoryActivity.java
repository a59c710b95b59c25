/*
 * Supplies the screen title, subtitle, empty-state strings and navigation ids that
 * BaseEmptyStateActivity reads for the deposit history screen. On creation it starts a history
 * fetch for the stored user. The fetch is launched in the activity's lifecycle scope on the IO
 * dispatcher, and FetchHistoryCoroutine is given both the mobile number and this activity.
 */
package com.zensaren.holdem.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.zensaren.holdem.R;

import androidx.lifecycle.LifecycleOwnerKt;

import helpers.AppHelpers;

import kotlinx.coroutines.Dispatchers;

import app.listeners.FetchHistoryCoroutine;

public final class AddFundsHistoryActivity extends BaseEmptyStateActivity {

    @Override
    public final String getScreenTitle() {
        return "Add Funds History";
    }

    @Override
    public final String getSubtitle() {
        return "Deposits you have made";
    }

    @Override
    public final int getEmptyTitleRes() {
        return R.string.empty_state_deposit_title;
    }

    @Override
    public final int getEmptySubtitleRes() {
        return R.string.empty_state_deposit_subtitle;
    }

    @Override
    public final int getNavId() {
        return R.id.nav_funds;
    }

    @Override
    public final int getBottomNavId() {
        return R.id.bottom_wallet;
    }

    /**
     * Null means no optional resource is supplied; the boxed Integer return type is what allows
     * null here.
     */
    @Override
    public final Integer getOptionalResId() {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. Get user mobile
        SharedPreferences prefs = getSharedPreferences("zensaren_prefs", android.content.Context.MODE_PRIVATE);
        // A null default makes a missing key come back as null, which skips the launch below, so
        // no fetch starts when no mobile number has been saved.
        String mobile = prefs.getString("user_mobile", null);

        // 2. Fetch data if logged in
        if (mobile != null) {
            // Launch the history fetch coroutine
            AppHelpers.launch(
                    LifecycleOwnerKt.getLifecycleScope(this),
                    Dispatchers.getIO(),
                    new FetchHistoryCoroutine(mobile, this, null),
                    2
            );
        }
    }
}
