/*
 * Robolectric test of the first-run language choice. From a StandIn.fresh state, the splash starts
 * LanguageSelectActivity. Picking the second language stores "hi" with the explicit-choice flag in
 * lang_prefs, finishes the screen and starts LoginActivity, which then shows its button in Hindi.
 */
package com.zensaren.holdem.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;

import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.LanguageSelectActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void standIn() {
        // Fresh state: with no language chosen yet, the splash goes to the language screen rather
        // than to login.
        StandIn.fresh();
    }

    /** A fresh install picks Hindi on the language screen; login then speaks Hindi. */
    @Test
    public void chosenLanguageLeadsToLoginInThatLanguage() {
        Intent toLanguage = AppRun.awaitNextActivity(AppRun.launch(SplashActivity.class));
        LanguageSelectActivity screen = AppRun.launch(LanguageSelectActivity.class, toLanguage);
        ListView list = screen.findViewById(R.id.languageList);
        // The shadow ListView builds its item views only on request; performItemClick needs them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Position 1 is the second of the two languages; the stored code below shows it is Hindi.
        assertTrue(shadowOf(list).performItemClick(1));

        SharedPreferences lang = screen.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE);
        assertEquals("hi", lang.getString("language", null));
        // The explicit-choice flag is stored alongside the code, so a later start need not ask
        // again.
        assertTrue(lang.getBoolean("language_explicitly_chosen", false));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        LoginActivity login = AppRun.launch(LoginActivity.class, next);
        // Login is launched after the language is saved, so it is built with Hindi resources.
        assertEquals("लॉगिन", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
    }
}
