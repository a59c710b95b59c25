/*
 * Click listener for the home screen's menu controls. An action code of 0 opens the notifications
 * screen, and any other code passes the click to the home activity's handleMenuClick.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.NotificationsActivity;

public final class HomeMenuClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 takes the default branch.
     */
    public final int actionType;
    public final HomeActivity activity;

    public HomeMenuClickListener(HomeActivity homeActivity, int i) {
        this.actionType = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity activity = this.activity;
        switch (this.actionType) {
            case 0:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                return;
            default:
                activity.handleMenuClick();
                return;
        }
    }
}
