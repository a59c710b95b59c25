package com.zensaren.holdem.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zensaren.holdem.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashLeavesForItsNextScreen() {
        SplashActivity splash = AppRun.launch(SplashActivity.class);
        Intent next = AppRun.awaitNextActivity(splash);
        assertNotNull("the splash started no screen", next);
        assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
