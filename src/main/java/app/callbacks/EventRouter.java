/*
 * Routes four kinds of platform callbacks to a screen or view held as an untyped target. A
 * push-token task result is stored in the login screen's preferences. Navigation-bar insets resize
 * a bottom bar. Drawer menu picks on the home screen open screens, share, log out or open a web
 * page, and a pull-to-refresh reloads the chart list. Each callback casts target to the type it
 * needs, so an instance only works for the callback matching the object it was built with; any
 * other target throws ClassCastException at the cast.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.BubbleBottomBar;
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
import com.zensaren.holdem.ui.WalletActivity;

import app.listeners.BubbleBarRunnable;

import app.dialogs.PrefManager;
import app.dialogs.RulesDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EventRouter
        implements OnCompleteListener, OnApplyWindowInsetsListener, NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only onComplete reads this, and every value takes its default branch; the other callbacks
     * use target alone.
     */
    public final int kind;

    /**
     * The receiver of the callback; its runtime type must match the cast in the method that fires:
     * LoginActivity, BubbleBottomBar, HomeActivity or ChartsListActivity.
     */
    public final Object target;

    public EventRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // OnCompleteListener
    public final void onComplete(Task task) {
        // Every kind treats the target as a LoginActivity.
        switch (this.kind) {
            default:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                Intrinsics.checkNotNullParameter(task, "task");
                // On success the token replaces any earlier value under firebase_token; on failure
                // nothing is stored and the exception is only logged.
                if (task.isSuccessful()) {
                    String token = (String) task.getResult();
                    Log.d("FCM", "FCM token received");
                    PrefManager prefManager = loginActivity.prefManager;
                    // Mirrors a Kotlin lateinit check: if the screen's preference helper is not
                    // set yet, this throws instead of writing.
                    if (prefManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // apply() commits to memory at once and writes to disk in the background, so a
                    // read right after already sees the token.
                    prefManager.prefs.edit().putString("firebase_token", token).apply();
                } else {
                    Log.e("FCM", "Failed to get FCM token", task.getException());
                }
                break;
        }
    }

    @Override // OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        BubbleBottomBar bubbleBottomBar = (BubbleBottomBar) this.target;
        Intrinsics.checkNotNullParameter(bubbleBottomBar, "this$0");
        Intrinsics.checkNotNullParameter(view, "v");
        // Only the bottom navigation-bar inset is used; status-bar and side insets are ignored
        // here.
        int bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        ViewGroup.LayoutParams layoutParams = bubbleBottomBar.getLayoutParams();
        // A bar not yet attached to a parent has no layout params, so it gets full-width,
        // wrap-content ones before its height is set.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The height grows by the inset while the bottom padding keeps the items above the system
        // bar; e.g. a barHeight of 56 and an inset of 48 give a height of 104 with 48 of padding.
        layoutParams.height = bubbleBottomBar.barHeight + bottomInset;
        bubbleBottomBar.setLayoutParams(layoutParams);
        bubbleBottomBar.itemContainer.setPadding(0, 0, 0, bottomInset);
        // The runnable is posted rather than run directly, so it runs after this callback returns
        // and the new layout params have been applied.
        if (bubbleBottomBar.selectedIndex >= 0) {
            bubbleBottomBar.post(new BubbleBarRunnable(bubbleBottomBar, 1));
        }
        bubbleBottomBar.invalidateOutline();
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }

    @Override // NavigationView.OnNavigationItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        String string;
        HomeActivity homeActivity = (HomeActivity) this.target;
        Intrinsics.checkNotNullParameter(homeActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        // Every item, handled or not, ends by closing the drawer and reporting the selection as
        // handled.
        switch (menuItem.getItemId()) {
            case R.id.nav_change_mpin:
                homeActivity.openActivity(ChangePasswordActivity.class);
                break;
            case R.id.nav_charts:
                homeActivity.startActivity(new Intent(homeActivity, ChartsListActivity.class));
                break;
            case R.id.nav_funds:
                homeActivity.openActivity(WalletActivity.class);
                break;
            case R.id.nav_game_rate:
                homeActivity.openActivity(GameRatesActivity.class);
                break;
            // These three menu items share a single handler on the home screen.
            case R.id.nav_how_to_play:
            case R.id.nav_users_idea:
            case R.id.nav_whatsapp_group:
                homeActivity.openWhatsAppSupport();
                break;
            case R.id.nav_language:
                homeActivity.openActivity(LanguageSelectActivity.class);
                break;
            // Logout clears the whole preference file, then starts login in a fresh task and
            // finishes this screen, so Back cannot return to the signed-in screens.
            case R.id.nav_logout:
                SharedPreferences sharedPreferences = homeActivity.getSharedPreferences("zensaren_prefs", Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                sharedPreferences.edit().clear().apply();
                Intent intent = new Intent(homeActivity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeActivity.startActivity(intent);
                homeActivity.finish();
                break;
            case R.id.nav_notice:
                homeActivity.openActivity(NoticeBoardActivity.class);
                break;
            case R.id.nav_notification:
                homeActivity.openActivity(NotificationsActivity.class);
                break;
            case R.id.nav_passbook:
                homeActivity.openActivity(PassbookActivity.class);
                break;
            case R.id.nav_rules:
                RulesDialog.show(homeActivity);
                break;
            case R.id.nav_settings:
                homeActivity.openActivity(ProfileActivity.class);
                break;
            case R.id.nav_share:
                // str is the toast text for both failure paths: a blank link, or an exception
                // while starting the chooser. Success breaks out before the toast.
                String str = "Could not share";
                if (!StringsKt.isBlank(homeActivity.shareLink)) {
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        intent2.putExtra("android.intent.extra.SUBJECT", "Star Arena - Play & Win!");
                        intent2.putExtra("android.intent.extra.TEXT", "Hey! Join Star Arena and start winning today! Download now: " + homeActivity.shareLink);
                        homeActivity.startActivity(Intent.createChooser(intent2, "Share via"));
                        break;
                    } catch (Exception e) {
                    }
                } else {
                    str = "Share link not available";
                }
                Toast.makeText(homeActivity, str, Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_videos:
                SharedPreferences sharedPreferences2 = homeActivity.getSharedPreferences("app_settings_prefs", Context.MODE_PRIVATE);
                String str2 = "";
                // A missing key yields the empty default, and trimming makes a value of only
                // spaces count as empty too.
                String string2 = sharedPreferences2.getString("website", "");
                if (string2 != null) {
                    string = StringsKt.trim(string2).toString();
                } else {
                    string = null;
                }
                if (string != null) {
                    str2 = string;
                }
                // falls back to YouTube when no website is configured; adds a scheme when missing
                if (str2.length() > 0) {
                    if (!StringsKt.startsWith(str2, "http", false)) {
                        str2 = "https://".concat(str2);
                    }
                } else {
                    str2 = "https://www.youtube.com";
                }
                // Starting the view intent can throw when no app handles the URL; that case shows
                // a toast instead of crashing.
                try {
                    homeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str2)));
                    break;
                } catch (Exception e) {
                    Toast.makeText(homeActivity, "Could not open videos", Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                break;
        }
        // drawerLayout must be set before any item is selected; otherwise this throws after the
        // chosen action has already run.
        DrawerLayout drawerLayout = homeActivity.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            return true;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            throw null;
        }
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        ChartsListActivity chartsListActivity = (ChartsListActivity) this.target;
        Intrinsics.checkNotNullParameter(chartsListActivity, "this$0");
        // Each pull calls fetchGames(true); this listener does not touch the refresh indicator
        // itself.
        chartsListActivity.fetchGames(true);
    }
}
