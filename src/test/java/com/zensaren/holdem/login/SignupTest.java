/*
 * Drives the sign-up screen under Robolectric through three paths: a full sign-up, logout and
 * login again; the validation messages; and the hand-off for an already signed-in user. A
 * StubServer comes from StandIn before each test, and the form-rules test queries it directly.
 * Screens are chained with next(), which takes the intent an activity started, checks the target
 * class and that the old activity is finishing, and hands the intent to the next AppRun.launch.
 * fill() types all three fields and presses the button, so each call is one submit attempt.
 */
package com.zensaren.holdem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.dialogs.PrefManager;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    /**
     * Ten digits, so it passes the mobile rule. The form test drops its last digit to get the
     * nine-digit failing case, and the same number is later used to look up the account and to log
     * in again.
     */
    private static final String NEW_MOBILE = "9123456780";

    private StubServer server;

    @Before
    public void standIn() {
        server = StandIn.fresh();
    }

    /** A new user signs up and lands on home, logs out from the drawer and logs in again with mobile and PIN. */
    @Test
    public void newUserSignsUpLogsOutAndLogsInAgain() {
        SignupActivity signup = AppRun.launch(SignupActivity.class);
        fill(signup, "Asha Rao", NEW_MOBILE, "4321");
        // Home is launched with the very intent sign-up started. The mobile stored in PrefManager
        // shows that sign-up saved the session locally, and get_user_info shows the server holds
        // the account under the typed name.
        HomeActivity home = AppRun.launch(HomeActivity.class, next(signup, HomeActivity.class));
        assertEquals(NEW_MOBILE, new PrefManager(home).getMobile());
        assertEquals("Asha Rao", StandIn.call("get_user_info", "mobile", NEW_MOBILE).get("name"));

        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The drawer's logout item must start LoginActivity and finish home; next() asserts both.
        LoginActivity login = AppRun.launch(LoginActivity.class, next(home, LoginActivity.class));
        // getNextStartedActivity removes that intent from Robolectric's record of started
        // activities before the login click happens.
        shadowOf(login).getNextStartedActivity(); // the notification permission request
        // Switches to the PIN tab, whose PIN goes into etPassword.
        login.findViewById(R.id.tabPassword).performClick();
        ((EditText) login.findViewById(R.id.etMobile)).setText(NEW_MOBILE);
        ((EditText) login.findViewById(R.id.etPassword)).setText("4321");
        // A successful login must start home and finish the login screen.
        login.findViewById(R.id.btnLogin).performClick();
        next(login, HomeActivity.class);
        // The user name read back must equal the one given at sign-up, which ties the login to the
        // same account.
        assertEquals("Asha Rao", new PrefManager(login).getUserName());
    }

    /** Name, mobile and PIN rules each stop the form with their own message; the link goes back to login. */
    @Test
    public void formRulesAndTheWayBack() {
        SignupActivity signup = AppRun.launch(SignupActivity.class);
        // The one-character name fails. Mobile and PIN are valid here, so the toast can only come
        // from the name rule.
        fill(signup, "A", NEW_MOBILE, "4321");
        assertEquals("Enter valid name", ShadowToast.getTextOfLatestToast());
        // Nine digits, one short of the ten the message asks for.
        fill(signup, "Asha Rao", "912345678", "4321");
        assertEquals("Mobile must be 10 digits", ShadowToast.getTextOfLatestToast());
        // Three characters, one below the four-character minimum.
        fill(signup, "Asha Rao", NEW_MOBILE, "432");
        assertEquals("PIN must be at least 4 characters", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server: the progress bar is gone, and the server
        // reports no user for the mobile.
        assertEquals(View.GONE, signup.progressBar.getVisibility());
        assertEquals(false, server.call("get_user_info", Map.of("mobile", NEW_MOBILE)).get("success"));

        // The login link must leave sign-up for LoginActivity and finish sign-up.
        signup.tvLogin.performClick();
        next(signup, LoginActivity.class);
    }

    /** A signed-in user who opens sign up goes home. */
    @Test
    public void signedInUserGoesHome() {
        // With a session already present, opening sign-up must go straight to home and finish,
        // with no input.
        StandIn.signedIn();
        next(AppRun.launch(SignupActivity.class), HomeActivity.class);
    }

    /**
     * Sets name, mobile and PIN, then clicks sign up, so every call is a full submit that either
     * shows a toast or moves on.
     */
    private static void fill(SignupActivity signup, String name, String mobile, String pin) {
        signup.etName.setText(name);
        signup.etMobile.setText(mobile);
        signup.etPin.setText(pin);
        signup.btnSignup.performClick();
    }

    /**
     * Waits through AppRun for the next started activity and fails with the source screen's name
     * if there is none. It then checks the target class and requires the source to be finishing,
     * so each hop replaces the screen rather than stacking on it. The intent is returned for
     * launching the next screen.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent next = AppRun.awaitNextActivity(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }
}
