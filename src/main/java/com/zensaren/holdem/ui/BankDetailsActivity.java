/*
 * Builds the payout bank account form inside the base content container. It binds the five input
 * fields, the save button and the loading overlay into public fields, and wires the save button to
 * an ActionClickListener holding this activity. If PrefManager holds a mobile number, it shows the
 * overlay and launches FetchBankDetailsCoroutine with that number and this activity. setLoading is
 * the single switch for the overlay's visibility.
 */
package com.zensaren.holdem.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.click.ActionClickListener;

import com.zensaren.holdem.R;

import helpers.AppHelpers;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.dialogs.PrefManager;

import listeners.FetchBankDetailsCoroutine;

public final class BankDetailsActivity extends BaseEmptyStateActivity {

    /**
     * These view fields stay null when contentContainer is null at onCreate, so any code reading
     * them has to allow for that.
     */
    public EditText accountHolderInput;
    public EditText accountNumberInput;
    public EditText ifscInput;
    public EditText bankNameInput;
    public EditText branchInput;
    public Button saveButton;
    public PrefManager prefManager;
    public FrameLayout loadingOverlay;

    @Override
    public final String getScreenTitle() {
        return "Bank Details";
    }

    @Override
    public final String getSubtitle() {
        return "Save your payout account";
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
    public final Integer getOptionalResId() {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. Initialize Preference Manager
        prefManager = new PrefManager(this);

        // 2. Initialize UI Components
        if (contentContainer != null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.activity_bank_details, contentContainer, false);
            contentContainer.addView(rootView);

            // Bind Views
            accountHolderInput = rootView.findViewById(R.id.etAccountHolder);
            accountNumberInput = rootView.findViewById(R.id.etAccountNumber);
            ifscInput = rootView.findViewById(R.id.etIfsc);
            bankNameInput = rootView.findViewById(R.id.etBankName);
            branchInput = rootView.findViewById(R.id.etBranch);
            saveButton = rootView.findViewById(R.id.btnSaveBank);
            loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
            // The listener is attached only when the layout is inflated, so without a container
            // the form gets no save handler.
            saveButton.setOnClickListener(new ActionClickListener(3, this));

        }

        // Fetch existing bank details if user is logged in
        String mobile = prefManager.getMobile();

        if (mobile != null) {
            // The overlay is shown before the launch. The coroutine's IO dispatcher comes from the
            // scope built below, which is why the separate dispatcher argument is null.
            setLoading(true); // Show the loading overlay
            // Launch coroutine to fetch data
            AppHelpers.launch(
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                    null,
                    new FetchBankDetailsCoroutine(mobile, this, null),
                    3
            );
        }
    }

    public final void setLoading(boolean isLoading) {
        // The overlay is null when no layout was inflated, and then this call changes nothing;
        // otherwise true maps to VISIBLE and false to GONE.
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }
}
