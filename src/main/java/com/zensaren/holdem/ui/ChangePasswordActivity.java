/*
 * Shows the M-PIN change form. It empties the base content container and inflates the
 * change-password layout into it. It then keeps the three password inputs, the change button and
 * the progress bar in public fields. The button's clicks go to an ActionClickListener given this
 * activity, and no code in this class reads the inputs itself.
 */
package com.zensaren.holdem.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.click.ActionClickListener;

import com.zensaren.holdem.R;

public final class ChangePasswordActivity extends BaseEmptyStateActivity {

    /**
     * All five view fields remain null if contentContainer is null when onCreate runs.
     */
    public EditText currentPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    public Button changeButton;

    public ProgressBar progressBar;

    @Override
    public final String getScreenTitle() {
        return getString(R.string.nav_change_mpin);
    }

    @Override
    public final String getSubtitle() {
        return "Update your M-PIN";
    }

    @Override
    public final int getNavId() {
        return R.id.nav_change_mpin;
    }

    @Override
    public final int getBottomNavId() {
        return R.id.bottom_home;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (contentContainer != null) {
            // Clearing first makes the form replace anything already in the container rather than
            // being added after it.
            contentContainer.removeAllViews();
            View rootView = LayoutInflater.from(this).inflate(R.layout.activity_change_password, contentContainer, false);
            contentContainer.addView(rootView);

            // Bind Views
            currentPasswordInput = rootView.findViewById(R.id.etCurrentPassword);
            newPasswordInput = rootView.findViewById(R.id.etNewPassword);
            confirmPasswordInput = rootView.findViewById(R.id.etConfirmPassword);
            changeButton = rootView.findViewById(R.id.btnChangePassword);
            progressBar = rootView.findViewById(R.id.progressBar);
            changeButton.setOnClickListener(new ActionClickListener(5, this));

        }
    }
}
