/*
 * Click listener for home screen navigation. An action code of 0 opens the Gali Disawar games
 * screen. Any other code opens the withdraw screen with a from_home flag set to true.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;

public final class HomeNavClickListener implements View.OnClickListener {
    public final int actionType;
    public final HomeActivity activity;

    public HomeNavClickListener(HomeActivity homeActivity, int i) {
        this.actionType = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        switch (this.actionType) {
            case 0:
                context.startActivity(new Intent(context, MainGaliDisawarActivity.class));
                return;
            default:
                Intent intent = new Intent(context, WithdrawFundsActivity.class);
                // The withdraw screen receives this extra only when it is opened from here.
                intent.putExtra("from_home", true);
                context.startActivity(intent);
                return;
        }
    }
}
