/*
 * Drives the profile screen under Robolectric: reached from the home drawer's nav_settings item,
 * it must show the signed-in name and mobile, save an edited name through the server, and load
 * that name back from the server when the local name cache is gone; a blank name must be refused
 * before any call is made. Both tests start from StandIn.signedIn(), and "Demo User" with "+91
 * 9876543210" is the state that leaves.
 */
package com.zensaren.holdem.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile from the drawer shows the name and mobile, and a saved name comes back after reopening. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before each test; the "Demo User" name that both tests expect is the one this leaves in
     * place.
     */
    @Before
    public void setUp() {
        StandIn.signedIn();
    }

    @Test
    public void savedNameComesBackAfterReopening() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Waits for whatever activity the drawer action starts; null means the Settings item
        // opened nothing.
        Intent next = AppRun.awaitNextActivity(home);
        assertNotNull(next);
        // Launching with the drawer's own intent checks that the screen works with the extras the
        // home screen really sends.
        ProfileActivity profile = AppRun.launch(ProfileActivity.class, next);
        assertEquals("Demo User", text(profile, R.id.tvProfileName));
        assertEquals("+91 9876543210", text(profile, R.id.tvProfileMobile));

        ((EditText) profile.findViewById(R.id.etProfileName)).setText("Ravi Kumar");
        // The toast may come after queued work, so the looper is idled until it matches; the
        // get_user_info call then shows the name reached the server and not only the screen.
        profile.findViewById(R.id.btnSaveProfile).performClick();
        assertTrue(AppRun.idleUntil(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Ravi Kumar", StandIn.call("get_user_info", "mobile", StandIn.MOBILE).get("name"));

        // Reopened where the name is not cached (as after a new sign-in), the name comes from the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE).edit()
                .remove("user_name").commit();
        ProfileActivity reopened = AppRun.launch(ProfileActivity.class);
        // Both the header label and the edit field are checked, so the server's name must reach
        // both views.
        assertTrue(AppRun.idleUntil(() -> text(reopened, R.id.tvProfileName).equals("Ravi Kumar")));
        assertEquals("Ravi Kumar", text(reopened, R.id.etProfileName));
    }

    @Test
    public void emptyNameIsRefusedWithoutACall() {
        // Launched directly, without the drawer, since only the save rule is under test here.
        ProfileActivity profile = AppRun.launch(ProfileActivity.class);
        EditText name = profile.findViewById(R.id.etProfileName);
        // Blanks only: the name counts as empty here, so surrounding spaces must not pass the
        // check.
        name.setText("   ");
        profile.findViewById(R.id.btnSaveProfile).performClick();
        // The refusal is an error on the field itself, not a toast, and it is already set when the
        // click returns.
        assertEquals("Name cannot be empty", name.getError().toString());
        // One idle step lets any request the click might have queued run, so the unchanged server
        // name below shows that no call was made.
        AppRun.idleStep();
        assertEquals("Demo User", StandIn.call("get_user_info", "mobile", StandIn.MOBILE).get("name"));
    }

    /**
     * EditText extends TextView, so this also reads the edit field.
     */
    private static String text(ProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
