/*
 * Builds the bank change history screen and then starts loading its history. It leaves the base
 * title and subtitle empty and styles the toolbar's own TextView as the title. It swaps in a dark
 * back-arrow icon and inflates the history layout into the base content container, hiding the
 * empty-state and loading views. It then launches BankHistoryLoader on the IO dispatcher within
 * the lifecycle scope, passing the mobile number from PrefManager and this activity.
 */
package com.zensaren.holdem.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.click.ScreenClickListener;
import app.dialogs.PrefManager;
import common.BankHistoryLoader;
import helpers.AppHelpers;
import kotlinx.coroutines.Dispatchers;
import com.zensaren.holdem.R;

public final class BankChangeHistoryActivity extends BaseEmptyStateActivity {

    @Override
    public final String getScreenTitle() {
        // Empty because the visible title is written straight into the toolbar TextView in
        // onCreate instead.
        return "";
    }

    @Override
    public final String getSubtitle() {
        return "";
    }

    @Override
    public final int getNavId() {
        return R.id.nav_funds;
    }

    @Override
    public final int getBottomNavId() {
        return R.id.bottom_wallet;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.getPaint().setShader(null); // Clear any shader so the title uses its plain text color
        tvToolbarTitle.setText(getString(R.string.bank_change_history_title));
        // The size 16 is in sp.
        tvToolbarTitle.setTextColor(Color.BLACK);
        tvToolbarTitle.setTextSize(16);
        tvToolbarTitle.setTypeface(null, Typeface.BOLD);
        // Turning off the action bar's own title keeps it from drawing alongside the custom
        // TextView title set above.
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getToolbar().setNavigationIcon(R.drawable.ic_nav_back_dark);
        getToolbar().setNavigationOnClickListener(new ScreenClickListener(3, this));
        // With a null container nothing is inflated, yet the loader below still starts as long as
        // a mobile number is stored.
        if (contentContainer != null) {
            contentContainer.addView(LayoutInflater.from(this).inflate(R.layout.activity_bank_change_history, contentContainer, false));
            getEmptyStateView().setVisibility(View.GONE);
            getLoadingView().setVisibility(View.GONE);
        }
        String mobile = new PrefManager(this).getMobile();
        if (mobile != null) {
            AppHelpers.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), new BankHistoryLoader(mobile, this, null), 2);
        }
    }
}
