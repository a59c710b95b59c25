/*
 * Shows a sign-up form with name, mobile and PIN fields, or skips straight to HomeActivity when
 * the stored preferences already mark the user as logged in. Layout and view ids are resolved by
 * name at runtime. The signup button and the login link then get click listeners, and each
 * receives this activity. setLoading and showToast let callers reflect request progress and
 * results on this screen.
 */
package com.zensaren.holdem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.click.ScreenClickListener;

import app.dialogs.PrefManager;
import app.listeners.BaseActivity;
import app.listeners.MultiClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class SignupActivity extends BaseActivity {

    /**
     * Bound only on the form path of onCreate; on the logged-in path they stay null, and
     * setLoading would throw there.
     */
    public EditText etName;
    public EditText etMobile;
    public EditText etPin;
    public Button btnSignup;
    public TextView tvLogin;
    public ProgressBar progressBar;
    public PrefManager prefManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        // A stored is_logged_in flag bypasses the form; finish removes this screen so going back
        // does not return to it.
        if (prefManager.prefs.getBoolean("is_logged_in", false)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            // getIdentifier looks resources up by name. If the layout or any id is renamed, it
            // yields 0, findViewById then returns null, and the not-null check throws.
            setContentView(getResources().getIdentifier("activity_signup", "layout", getPackageName()));
            View viewFindViewById = findViewById(getResources().getIdentifier("etName", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
            this.etName = (EditText) viewFindViewById;
            View viewFindViewById2 = findViewById(getResources().getIdentifier("etMobile", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
            this.etMobile = (EditText) viewFindViewById2;
            View viewFindViewById3 = findViewById(getResources().getIdentifier("etPin", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
            this.etPin = (EditText) viewFindViewById3;
            View viewFindViewById4 = findViewById(getResources().getIdentifier("btnSignup", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
            this.btnSignup = (Button) viewFindViewById4;
            View viewFindViewById5 = findViewById(getResources().getIdentifier("tvLogin", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
            this.tvLogin = (TextView) viewFindViewById5;
            View viewFindViewById6 = findViewById(getResources().getIdentifier("progressBar", "id", getPackageName()));
            Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
            this.progressBar = (ProgressBar) viewFindViewById6;
            Button button = this.btnSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnSignup");
                throw null;
            }
            // Click handling lives in the listener objects; each is built with an integer tag and
            // this activity.
            button.setOnClickListener(new MultiClickListener(12, this));
            TextView textView = this.tvLogin;
            if (textView != null) {
                textView.setOnClickListener(new ScreenClickListener(20, this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvLogin");
                throw null;
            }
        }
    }

    /**
     * Shows the spinner and disables the signup button together, and reverses both when loading
     * ends, so the button cannot be pressed while loading is shown.
     */
    public final void setLoading(boolean loading) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        Button button = this.btnSignup;
        if (button != null) {
            button.setEnabled(!loading);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnSignup");
            throw null;
        }
    }

    /**
     * Short toast shown on this activity.
     */
    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
