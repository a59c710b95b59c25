/*
 * Handles two late splash-screen steps chosen by mode: starting the shimmer sweep and choosing the
 * next screen. Navigation checks whether a language was explicitly chosen before it looks at the
 * login state. Without that flag, language selection wins even for a logged-in user.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dialogs.LanguageCatalog;
import app.dialogs.PrefManager;

import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.LanguageSelectActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.SplashActivity;

import java.util.List;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

// Mode 0 starts the shimmer once the view is laid out; any other mode leaves the splash
// for language selection, home or login.
public final class SplashNavigationRunnable implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashNavigationRunnable(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override 
    public final void run() {
        int i = this.mode;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                View view = splashActivity.shimmerView;
                if (view != null) {
                    // Posting the mode-2 SplashAnimationRunnable to the view's queue makes it run
                    // later on the UI thread rather than now. If the logo width is still 0 at that
                    // point, that runnable skips the sweep.
                    view.post(new SplashAnimationRunnable(splashActivity, 2));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("shimmerView");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                List<Triple<String, String, String>> entries = LanguageCatalog.ENTRIES;
                Intent intent;
                // The language flag lives in its own "lang_prefs" file, separate from the
                // preferences read through prefManager. A missing key reads as false.
                if (!splashActivity.getApplicationContext().getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).getBoolean("language_explicitly_chosen", false)) {
                    intent = new Intent(splashActivity, (Class<?>) LanguageSelectActivity.class);
                } else {
                    PrefManager prefManager = splashActivity.prefManager;
                    if (prefManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // A missing is_logged_in key also reads as false and leads to the login
                    // screen.
                    intent = prefManager.prefs.getBoolean("is_logged_in", false)
                            ? new Intent(splashActivity, (Class<?>) HomeActivity.class)
                            : new Intent(splashActivity, (Class<?>) LoginActivity.class);
                }
                splashActivity.startActivity(intent);
                // The fade pair replaces the default transition. finish then removes the splash,
                // so pressing Back on the next screen does not return to it.
                splashActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                splashActivity.finish();
                return;
        }
    }
}
