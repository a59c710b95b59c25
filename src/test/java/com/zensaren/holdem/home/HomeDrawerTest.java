/*
 * Robolectric test of the home screen's navigation drawer. It waits for HomeActivity to load its
 * share link, support number and website, opens the drawer by drawing frames, then fires each menu
 * item through the NavigationView. It checks the screen, link or dialog each item produces, and
 * that logout clears the session so a later splash start ends on login. select takes the next
 * started activity from the shadow, which also removes it, so each check sees only the intent its
 * own item started.
 */
package com.zensaren.holdem.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.AppRun;
import com.zensaren.holdem.R;
import com.zensaren.holdem.StandIn;
import com.zensaren.holdem.ui.ChangePasswordActivity;
import com.zensaren.holdem.ui.ChartsListActivity;
import com.zensaren.holdem.ui.GameRatesActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.LanguageSelectActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.NoticeBoardActivity;
import com.zensaren.holdem.ui.NotificationsActivity;
import com.zensaren.holdem.ui.PassbookActivity;
import com.zensaren.holdem.ui.ProfileActivity;
import com.zensaren.holdem.ui.SplashActivity;
import com.zensaren.holdem.ui.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.dialogs.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    @Before
    public void signedIn() {
        // Every test starts with a stored session, so HomeActivity opens without redirecting to
        // login.
        StandIn.signedIn();
    }

    /** Each drawer item reaches its screen or action; logout lands on login, and so does a later start. */
    @Test
    public void drawerItemsReachTheirScreens() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        // The WhatsApp, website and share links are built from these values, so the menu is used
        // only after all three have loaded.
        assertTrue(AppRun.idleUntil(() -> !home.shareLink.isEmpty() && !home.getSupportNumber().isEmpty()
                && !home.getSharedPreferences("app_settings_prefs", 0).getString("website", "").isEmpty()));
        home.findViewById(R.id.btnMenu).performClick();
        // The drawer's slide moves forward only as frames are drawn, so a plain idle wait would
        // never see it open.
        assertTrue(framesUntil(home, () -> home.drawerLayout.isDrawerOpen(GravityCompat.START)));

        assertEquals(ProfileActivity.class.getName(), screen(home, R.id.nav_settings));
        // Picking a screen item closes the drawer. The remaining items are fired through the menu,
        // so they don't need it open.
        assertTrue(framesUntil(home, () -> !home.drawerLayout.isDrawerVisible(GravityCompat.START)));
        assertEquals(WalletActivity.class.getName(), screen(home, R.id.nav_funds));
        assertEquals(PassbookActivity.class.getName(), screen(home, R.id.nav_passbook));
        assertEquals(NotificationsActivity.class.getName(), screen(home, R.id.nav_notification));
        assertEquals(NoticeBoardActivity.class.getName(), screen(home, R.id.nav_notice));
        assertEquals(GameRatesActivity.class.getName(), screen(home, R.id.nav_game_rate));
        assertEquals(ChartsListActivity.class.getName(), screen(home, R.id.nav_charts));
        assertEquals(ChangePasswordActivity.class.getName(), screen(home, R.id.nav_change_mpin));
        assertEquals(LanguageSelectActivity.class.getName(), screen(home, R.id.nav_language));
        // These three help items all open the same support WhatsApp link.
        for (int help : new int[]{R.id.nav_how_to_play, R.id.nav_users_idea, R.id.nav_whatsapp_group}) {
            assertEquals("https://wa.me/919000000002", select(home, help).getDataString());
        }
        assertEquals("https://holdem.example.com", select(home, R.id.nav_videos).getDataString());
        Intent share = select(home, R.id.nav_share);
        // Share wraps its send intent in a chooser; the text travels in the wrapped intent's
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("https://holdem.example.com/download"));

        // Rules starts no activity; it shows a bottom sheet instead, so it is checked through the
        // latest dialog and not through select.
        navigation(home).getMenu().performIdentifierAction(R.id.nav_rules, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the open sheet can't affect the logout that follows.
        ShadowDialog.getLatestDialog().dismiss();

        // Logout both opens login and finishes home, and it clears the stored session that the
        // next start reads.
        assertEquals(LoginActivity.class.getName(), screen(home, R.id.nav_logout));
        assertTrue(home.isFinishing());
        assertFalse(new PrefManager(home).isLoggedIn());
        // The splash reads the cleared session, so the new start routes to login and not to home.
        Intent afterRestart = AppRun.awaitNextActivity(AppRun.launch(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), afterRestart.getComponent().getClassName());
    }

    /** Lets the looper run and draws the screen (the drawer slides as it is drawn) until the condition holds. */
    private static boolean framesUntil(HomeActivity home, BooleanSupplier condition) {
        // The decor view must already be laid out: Bitmap.createBitmap rejects a zero width or
        // height.
        View root = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        return AppRun.idleUntil(() -> {
            // Drawing on each poll moves the drawer's animation forward before the condition is
            // checked.
            root.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private static NavigationView navigation(HomeActivity home) {
        return home.findViewById(R.id.navigationView);
    }

    private static Intent select(HomeActivity home, int item) {
        // The item id runs the listener that NavigationView would run on a tap.
        navigation(home).getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Every item checked through select must start something; a null here means the item did
        // nothing.
        assertNotNull(next);
        return next;
    }

    /**
     * Fails if the item started an implicit intent, since that has no component.
     */
    private static String screen(HomeActivity home, int item) {
        return select(home, item).getComponent().getClassName();
    }
}
