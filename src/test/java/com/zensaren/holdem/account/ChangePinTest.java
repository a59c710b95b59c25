/*
 * Robolectric tests for changing the M-PIN against the stub server. The first opens the change
 * screen from the home drawer, sends a valid change and checks it by logging in directly on the
 * server. The second checks the form's own refusals and one refusal from the server.
 */
package com.zensaren.holdem.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.ChangePasswordActivity;
import com.zensaren.holdem.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A changed M-PIN works at the next login and the old one is refused; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Before
    public void setUp() {
        // Resets the server and writes the signed-in prefs, so each test starts with the seeded
        // PIN; a PIN changed in one test never carries over.
        StandIn.signedIn();
    }

    @Test
    public void changedPinWorksAtTheNextLogin() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_change_mpin, 0);
        Intent next = AppRun.awaitNextActivity(home);
        assertNotNull(next);
        // Launched from the intent that the home screen started, as the app would launch it.
        ChangePasswordActivity screen = AppRun.launch(ChangePasswordActivity.class, next);

        // The current PIN matches the seed, and the new and confirm entries match each other and
        // differ from it.
        fill(screen, "1234", "5678", "5678");
        // The change goes over the network, so the test waits for the toast instead of asserting
        // at once.
        assertTrue(AppRun.idleUntil(() -> "Password changed successfully!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.idleUntil(screen::isFinishing));
        // These logins go straight to the server, so they check what the server holds, not what
        // the screen shows.
        assertTrue(loginWorks("5678"));
        assertTrue(!loginWorks("1234"));
    }

    @Test
    public void formRules() {
        // Launched directly, without the home screen, because only the form is exercised.
        ChangePasswordActivity screen = AppRun.launch(ChangePasswordActivity.class);
        fill(screen, "1234", "5678", "5679");
        // Checked without idling, so this refusal has to be shown during the click itself, before
        // any request.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // Three digits breaks the minimum of four even though both entries match.
        fill(screen, "1234", "567", "567");
        assertEquals("New password must be at least 4 characters", ShadowToast.getTextOfLatestToast());
        fill(screen, "1234", "1234", "1234");
        assertEquals("New password must be different from current password", ShadowToast.getTextOfLatestToast());
        // None of the refused forms started a request, so the progress bar stays hidden.
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // After the refusals, the server still holds the seeded PIN.
        assertTrue(loginWorks("1234"));

        // A wrong current PIN is refused by the server, and the form can be sent again.
        fill(screen, "9999", "5678", "5678");
        // This wrong PIN passes every form check, so the refusal comes from the server and has to
        // be awaited.
        assertTrue(AppRun.idleUntil(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast())));
        // Confirms that the button is enabled again after the failed request.
        assertTrue(screen.changeButton.isEnabled());
        assertTrue(loginWorks("1234"));
    }

    /**
     * Sets all three fields and clicks, so each call is one complete submission that overwrites
     * the previous entries.
     */
    private static void fill(ChangePasswordActivity screen, String current, String next, String confirm) {
        screen.currentPasswordInput.setText(current);
        screen.newPasswordInput.setText(next);
        screen.confirmPasswordInput.setText(confirm);
        screen.changeButton.performClick();
    }

    private static boolean loginWorks(String pin) {
        // A refused login has no data map, which StandIn.call turns into an empty map.
        return !StandIn.call("login", "mobile", StandIn.MOBILE, "password", pin).isEmpty();
    }
}
