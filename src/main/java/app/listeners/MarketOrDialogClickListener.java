/*
 * One View click listener serves market rows on two screens and the withdraw result dialog's
 * button, with actionType picking the branch. The fields target, payload and enabled are reused
 * per use. For market rows, target is the adapter, payload is the Game, and enabled blocks the
 * click. For the dialog, target is the Dialog, payload is the withdraw activity, and enabled says
 * whether that activity finishes.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.MainGaliDisawarActivity;
import com.zensaren.holdem.ui.MainStarlineActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;

/**
 * One click handler for three uses, chosen by actionType. Values 0 and 1 forward a game click to
 * an adapter callback. Any other value dismisses a dialog.
 */
public final class MarketOrDialogClickListener implements View.OnClickListener {
    /**
     * 0 selects Gali Disawar, 1 selects Starline, and any other value selects the dialog branch.
     */
    public final int actionType;
    /**
     * Its meaning depends on the branch: for market rows a true value blocks the click, and for
     * the dialog it asks the activity to finish.
     */
    public final boolean enabled;
    public final Object payload;
    public final Object target;

    /**
     * In onClick, target is cast to the Gali Disawar or Starline handler type by actionType, so
     * the adapter passed in must be that type.
     */
    public MarketOrDialogClickListener(boolean enabled, RecyclerView.Adapter<?> adapter, Game game, int actionType) {
        this.actionType = actionType;
        this.enabled = enabled;
        this.target = adapter;
        this.payload = game;
    }

    /**
     * This constructor always uses the dialog branch. The flag only decides whether the activity
     * also finishes.
     */
    public MarketOrDialogClickListener(Dialog dialog, boolean finishActivity, WithdrawFundsActivity activity) {
        this.actionType = 2;
        this.target = dialog;
        this.enabled = finishActivity;
        this.payload = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0: {
                MainGaliDisawarActivity.GaliDisawarMarketAdapter adapter = (MainGaliDisawarActivity.GaliDisawarMarketAdapter) this.target;
                Game game = (Game) this.payload;
                // While enabled is true, a click does nothing.
                if (!this.enabled) {
                    // The Gali Disawar callback takes a second argument, always passed here as
                    // false.
                    adapter.onGameClick.invoke(game, Boolean.FALSE);
                }
                return;
            }
            case 1: {
                MainStarlineActivity.StarlineMarketAdapter adapter = (MainStarlineActivity.StarlineMarketAdapter) this.target;
                Game game = (Game) this.payload;
                if (!this.enabled) {
                    // The Starline callback takes only the game.
                    adapter.onGameClick.invoke(game);
                }
                return;
            }
            default: {
                Dialog dialog = (Dialog) this.target;
                // payload is cast to WithdrawFundsActivity, so only the second constructor's
                // argument fits this branch.
                Activity activity = (WithdrawFundsActivity) this.payload;
                // The dialog is dismissed whether or not the activity finishes.
                dialog.dismiss();
                if (this.enabled) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
