/*
 * Click handler for game cards on the game-play screen, where the kind set at construction ties
 * this one class to one card. Most kinds animate the pressed card, then ask the activity to open a
 * game screen with a title, a numeric code and the target activity class. Kinds 2 and 3 first ask
 * isTypeClosed and show a closed toast instead of opening anything. Kind 0 opens notifications
 * with no animation and no closed check.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.GroupJodiActivity;
import com.zensaren.holdem.ui.JodiActivity;
import com.zensaren.holdem.ui.MotorActivity;
import com.zensaren.holdem.ui.NotificationsActivity;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.SinglePanaBulkActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GamePlayMenuClickListener implements View.OnClickListener {
    // Selects which game card or button this listener serves
    public final int kind;
    public final GamePlayActivity activity;

    public GamePlayMenuClickListener(GamePlayActivity gamePlayActivity, int i) {
        this.kind = i;
        this.activity = gamePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        GamePlayActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The clicked view must be non-null because it is handed to animateCardPress.
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                // DP Motor opens with code 4 and, unlike the Jodi cards, has no closed check.
                activity.startGameActivity("DP Motor", 4, MotorActivity.class);
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A closed type stops here: only the toast shows, and no animation or navigation
                // happens.
                if (activity.isTypeClosed("Group Jodi")) {
                    activity.showClosedToast("Group Jodi");
                    break;
                } else {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    activity.animateCardPress(view);
                    activity.startGameActivity("Group Jodi", 2, GroupJodiActivity.class);
                    break;
                }
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.isTypeClosed("Jodi")) {
                    activity.showClosedToast("Jodi");
                    break;
                } else {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    activity.animateCardPress(view);
                    // The Jodi code depends on isGaliDisawar, giving 10 when the flag is set and 2
                    // otherwise. Group Jodi above always uses 2.
                    activity.startGameActivity("Jodi", activity.isGaliDisawar ? 10 : 2, JodiActivity.class);
                    break;
                }
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                activity.startGameActivity("Single Pana Bulk", 3, SinglePanaBulkActivity.class);
                break;
            }
            // Any kind outside 0 to 4 lands here and opens Triple Panna with code 5. The option
            // listener opens Double Panna on the same PannaActivity with code 4.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                activity.startGameActivity("Triple Panna", 5, PannaActivity.class);
                break;
            }
        }
    }
}
