/*
 * Handles a bottom-navigation selection on the home screen. It receives the chosen item id as a
 * Number, then either opens support chat or opens the matching screen through openActivity.
 */
package app.listeners;

import com.zensaren.holdem.R;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.PassbookActivity;
import com.zensaren.holdem.ui.WalletActivity;
import com.zensaren.holdem.ui.WinningActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HomeNavigationAction extends Lambda implements Function1 {
    public final HomeActivity activity;

    public HomeNavigationAction(HomeActivity homeActivity) {
        super(1);
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        HomeActivity homeActivity = this.activity;
        // Stays null for the chat item and for unknown ids, so openActivity is skipped in both
        // cases.
        Class<?> cls = null;
        switch (intValue) {
            case R.id.bottom_chat:
                homeActivity.openWhatsAppSupport();
                break;
            case R.id.bottom_passbook:
                cls = PassbookActivity.class;
                break;
            case R.id.bottom_wallet:
                cls = WalletActivity.class;
                break;
            case R.id.bottom_winning:
                cls = WinningActivity.class;
                break;
        }
        if (cls != null) {
            homeActivity.openActivity(cls);
        }
        // Reports the selection as handled for every id, including ids matched by no case.
        return Boolean.TRUE;
    }
}
