/*
 * Handles seven kinds of tap, chosen by actionId. The meaning of target and argument changes with
 * each code. Several codes forward the tap to a callback held by an adapter or view holder,
 * passing the tapped game, jodi or bid id. Other codes animate and dismiss a dialog, dismiss a
 * dialog and close the login task, select the "Won" tab, or record rule acceptance and close a
 * sheet.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.ChartsListActivity;
import com.zensaren.holdem.ui.GroupJodiActivity;
import com.zensaren.holdem.ui.JodiBulkActivity;
import com.zensaren.holdem.ui.LoginActivity;
import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.WinningActivity;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int actionId;
    /**
     * The type depends on actionId, for example a view holder for 0 or a Context for the default
     * branch. A mismatch throws ClassCastException on the cast.
     */
    public final Object target;
    public final Object argument;

    public MultiActionClickListener(Object target, int actionId, Object argument) {
        this.actionId = actionId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                ChartsListActivity.GameAdapter.GameViewHolder holder = (ChartsListActivity.GameAdapter.GameViewHolder) target;
                Game game = (Game) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(game, "$game");
                // The tapped game is passed to the holder's callback. What happens next is decided
                // by whoever supplied clickListener.
                holder.clickListener.invoke(game);
                break;
            }
            case 1: {
                GroupJodiActivity.JodiGridAdapter adapter = (GroupJodiActivity.JodiGridAdapter) target;
                String jodi = (String) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jodi, "$jodi");
                adapter.onJodiClick.invoke(jodi);
                break;
            }
            case 2: {
                // Animates the card out, then dismisses the dialog
                LinearLayout card = (LinearLayout) target;
                Dialog dialog = (Dialog) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(card, "$card");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Dismissal is deferred to the animation's end action, so the 200 ms shrink and
                // fade is visible before the dialog goes away.
                card.animate()
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(new DialogAnimationRunnable(dialog, 0))
                        .start();
                break;
            }
            case 3: {
                JodiBulkActivity.JodiAdapter adapter = (JodiBulkActivity.JodiAdapter) target;
                String jodi = (String) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jodi, "$jodi");
                adapter.onJodiClick.invoke(jodi);
                break;
            }
            case 4: {
                Dialog dialog = (Dialog) target;
                LoginActivity activity = (LoginActivity) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The dialog is dismissed before finishAffinity closes this activity and the ones
                // below it in the task.
                dialog.dismiss();
                activity.finishAffinity();
                break;
            }
            case 5: {
                MotorActivity.BidsAdapter adapter = (MotorActivity.BidsAdapter) target;
                MotorBid bid = (MotorBid) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bid, "$bid");
                // Only the bid's id is handed to onDelete, so removal is matched by id rather than
                // by the whole bid.
                adapter.onDelete.invoke(bid.id);
                break;
            }
            case 6: {
                kotlin.jvm.functions.Function2 tabClick = (kotlin.jvm.functions.Function2) target;
                WinningActivity activity = (WinningActivity) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabClick, "$tabClick");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The tab view itself goes to the tab callback together with the label "Won".
                TextView tabWon = activity.tabWon;
                if (tabWon != null) {
                    tabClick.invoke(tabWon, "Won");
                } else {
                    // The helper throws when tabWon was never set, so the throw below is never
                    // reached.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tabWon");
                    throw null;
                }
                break;
            }
            default: {
                // Remembers that the rules were accepted and closes the sheet
                Context context = (Context) target;
                BottomSheetDialog dialog = (BottomSheetDialog) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The flag is written with apply, which saves asynchronously, before the sheet is
                // dismissed. Code reading "rules_accepted_v1" in "rules_dialog_prefs" depends on
                // these exact names.
                context.getSharedPreferences("rules_dialog_prefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("rules_accepted_v1", true).apply();
                dialog.dismiss();
                break;
            }
        }
    }
}
