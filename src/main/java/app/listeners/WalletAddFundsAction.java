/*
 * Zero-argument action for the wallet screen that opens the add-funds screen and returns Unit, so
 * it fits wherever a no-argument callback returning Unit is expected.
 */
package app.listeners;

import android.content.Intent;

import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.WalletActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WalletAddFundsAction extends Lambda<Unit> implements Function0<Unit> {
    public final WalletActivity activity;

    public WalletAddFundsAction(WalletActivity walletActivity) {
        super(0);
        this.activity = walletActivity;
    }

    @Override
    public final Unit invoke() {
        WalletActivity walletActivity = this.activity;
        // The wallet activity is the Intent context and is not finished, so it stays beneath the
        // new screen on the back stack.
        walletActivity.startActivity(new Intent(walletActivity, AddFundsActivity.class));
        return Unit.INSTANCE;
    }
}
