/*
 * Robolectric tests of LoginActivity in its password, OTP and PIN modes against a fresh StandIn
 * server. The submit helper picks a mode tab, fills only the fields given and clicks login; tests
 * then wait for a toast or the next activity, and check the stored PrefManager session. setUp
 * consumes the permission request intent first, so later getNextStartedActivity calls see only the
 * navigation the login causes.
 */
package com.zensaren.holdem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void start() {
        StandIn.fresh();
        // Launched fresh for each test; the first started intent is the permission request, which
        // is taken here.
        login = AppRun.launch(LoginActivity.class);
        // At its start the screen asks for the notification permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());
    }

    /** The seeded user signs in with mobile and password and lands on home with the session stored. */
    @Test
    public void passwordLoginOpensHome() {
        // The password tab uses only mobile and password; the name and PIN stay null and are left
        // untouched.
        submit(R.id.tabPassword, null, StandIn.MOBILE, StandIn.PIN, null);
        Intent next = AppRun.awaitNextActivity(login);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        PrefManager session = new PrefManager(login);
        assertTrue(session.isLoggedIn());
        assertEquals(StandIn.MOBILE, session.getMobile());
        assertEquals("Demo User", session.getUserName());
        // Login finishes itself after starting home, so back from home can't return to it.
        assertTrue(login.isFinishing());
        // The push token request of the stand-in fails; the login goes on without one.
        assertTrue(ShadowLog.getLogsForTag("FCM").stream().anyMatch(log -> log.msg.equals("Failed to get FCM token")));
        // No token is stored when the request fails; the session is saved anyway.
        assertNull(session.prefs.getString("firebase_token", null));
    }

    /** A wrong password shows the server's refusal. */
    @Test
    public void wrongPasswordIsRefused() {
        // A wrong password passes the form rules (four characters) and is rejected by the server.
        submit(R.id.tabPassword, null, StandIn.MOBILE, "9999", null);
        assertTrue(AppRun.idleUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new PrefManager(login).isLoggedIn());
        // After the refusal the button is enabled again, so the user can retry.
        assertTrue(login.btnLogin.isEnabled());
    }

    /** The OTP mode sends a code, then asks for it: an empty or wrong code is refused, the sent one signs in. */
    @Test
    public void otpLoginOpensHome() {
        // In OTP mode the first click only sends the code; the form then switches to code entry.
        submit(R.id.tabOtp, null, StandIn.MOBILE, null, null);
        assertTrue(AppRun.idleUntil(() -> ("OTP sent to " + StandIn.MOBILE).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, login.etOtp.getVisibility());
        assertEquals(login.getString(R.string.login_verify_otp), login.btnLogin.getText().toString());
        // The code is read back from the StandIn server, so the test never guesses it.
        String otp = (String) StandIn.call("get_otp", "mobile", StandIn.MOBILE).get("otp");

        // The OTP field is still empty, so the click is refused locally with the "enter OTP"
        // message.
        login.btnLogin.performClick();
        assertTrue(AppRun.idleUntil(() -> login.getString(R.string.login_enter_otp).equals(ShadowToast.getTextOfLatestToast())));
        // Chooses a code that can't match the sent one: 1111 if the sent code is 0000, otherwise
        // 0000.
        login.etOtp.setText(otp.equals("0000") ? "1111" : "0000");
        login.btnLogin.performClick();
        assertTrue(AppRun.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new PrefManager(login).isLoggedIn());
        // A wrong code starts no activity and saves no session.
        assertNull(shadowOf(login).getNextStartedActivity());

        login.etOtp.setText(otp);
        login.btnLogin.performClick();
        Intent next = AppRun.awaitNextActivity(login);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StandIn.MOBILE, new PrefManager(login).getMobile());
    }

    /** Each mode's form rules stop the request with their own message, before any call. */
    @Test
    public void formRules() {
        // The cases in order: empty mobile, a nine-digit mobile, a three-character password,
        // letters in the mobile, a one-letter name, and a two-digit PIN.
        assertRefused(R.id.tabPassword, null, "", "1234", null, login.getString(R.string.login_enter_mobile));
        assertRefused(R.id.tabPassword, null, "987654321", "1234", null, login.getString(R.string.login_invalid_mobile));
        assertRefused(R.id.tabPassword, null, StandIn.MOBILE, "123", null, "Password must be at least 4 characters");
        assertRefused(R.id.tabOtp, null, "98765abcde", null, null, login.getString(R.string.login_invalid_mobile));
        assertRefused(R.id.tabPin, "A", StandIn.MOBILE, null, "1234", "Enter valid name");
        assertRefused(R.id.tabPin, "Asha", StandIn.MOBILE, null, "12", "PIN must be at least 4 digits");
    }

    /** Back asks first, with both answers shown; Yes leaves the app. */
    @Test
    public void backAsksBeforeLeaving() {
        // Back shows a confirmation dialog instead of finishing.
        login.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(login.isFinishing());
        // One idle step lets the dialog lay out, so the button widths are measured values rather
        // than zero.
        AppRun.idleStep();
        // The dialog is wide enough for both buttons: Yes is drawn as wide as No.
        assertEquals(confirm.findViewById(R.id.btnExitNo).getWidth(), confirm.findViewById(R.id.btnExitYes).getWidth());
        confirm.findViewById(R.id.btnExitYes).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(login.isFinishing());
    }

    /**
     * Besides the message, a refusal must leave the spinner hidden and the button enabled, showing
     * no request was started.
     */
    private void assertRefused(int tab, String name, String mobile, String password, String pin, String message) {
        submit(tab, name, mobile, password, pin);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar.getVisibility());
        assertTrue(login.btnLogin.isEnabled());
    }

    /**
     * The tab is clicked first because the mode decides which fields are used; null arguments
     * leave those fields unset, while the mobile is always written.
     */
    private void submit(int tab, String name, String mobile, String password, String pin) {
        login.findViewById(tab).performClick();
        if (name != null) ((EditText) login.findViewById(R.id.etName)).setText(name);
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        if (password != null) ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        if (pin != null) ((EditText) login.findViewById(R.id.etPin)).setText(pin);
        login.findViewById(R.id.btnLogin).performClick();
    }
}
