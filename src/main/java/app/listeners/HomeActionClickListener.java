/*
 * Routes the home screen's action buttons by mode. Two modes open in-app screens and one opens the
 * support chat link in whatever app handles it. The add-funds screen receives a from_home extra
 * set to true so it knows where it was started from.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Mode 0 opens Starline, mode 1 opens add funds, any other mode opens the Telegram support link.
public final class HomeActionClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeActionClickListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override 
    public final void onClick(android.view.View view) {
        int i = this.mode;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) MainStarlineActivity.class));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intent intent = new Intent(homeActivity, (Class<?>) AddFundsActivity.class);
                intent.putExtra("from_home", true);
                homeActivity.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // With a blank telegramContact, a toast is shown and nothing is opened.
                if (StringsKt.isBlank(homeActivity.telegramContact)) {
                    Toast.makeText(homeActivity, "Telegram support not available", 0).show();
                    return;
                }
                try {
                    String url = homeActivity.telegramContact;
                    if (!StringsKt.startsWith(url, "http", false)) {
                        url = "https://t.me/" + homeActivity.telegramContact;
                    }
                    // ACTION_VIEW lets the system choose the app that opens the link.
                    homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return;
                } catch (Exception unused) {
                    Toast.makeText(homeActivity, "Could not open Telegram", 0).show();
                    return;
                }
        }
    }
}
