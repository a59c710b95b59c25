/*
 * Tests where SplashActivity sends the user. With fresh StandIn state and no saved language it
 * opens LanguageSelectActivity; with a language chosen it opens LoginActivity; once signed in it
 * opens HomeActivity. Each check launches a new splash, reads the intent it started, and requires
 * the splash to finish itself.
 */
package com.zensaren.holdem.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void standIn() {
        StandIn.fresh();
    }

    @Test
    public void splashLeavesForItsNextScreen() {
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        Intent next = AppRun.awaitNextActivity(splash);
        assertNotNull("the splash started no screen", next);
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A chosen language without a session leads to login; a signed-in user lands on home. */
    @Test
    public void routesByLanguageAndSession() {
        // commit writes synchronously, so the next splash reads the saved choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("language_explicitly_chosen", true).putString("language", "en").commit();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        StandIn.signedIn();
        // Same preferences, now with a session: signing in alone changes the route.
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    private static String nextScreen() {
        // Launches a new splash on each call, since the earlier one has already finished.
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        Intent next = AppRun.awaitNextActivity(splash);
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }
}
