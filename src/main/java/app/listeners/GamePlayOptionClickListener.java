/*
 * Second click handler for game-play cards, built like the menu listener: kind picks the card, the
 * card is animated, and the activity opens a game screen with a title, a numeric code and a target
 * class. Kind 0 depends on isGaliDisawar. With the flag set it offers Left Digit through
 * startSingleDigitActivity, refused with a toast when closeSessionOnly is set; otherwise it opens
 * Single Digit. Kind 3 checks isTypeClosed before opening.
 */
package app.listeners;

import android.view.View;

import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.GroupPanaActivity;
import com.zensaren.holdem.ui.HalfSangamActivity;
import com.zensaren.holdem.ui.JodiBulkActivity;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.SPDPTPActivity;
import com.zensaren.holdem.ui.SingleDigitActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GamePlayOptionClickListener implements View.OnClickListener {
    // Selects which game card this listener serves
    public final int kind;
    public final GamePlayActivity activity;

    public GamePlayOptionClickListener(GamePlayActivity gamePlayActivity, int i) {
        this.kind = i;
        this.activity = gamePlayActivity;
    }

    @Override
    public final void onClick(View view) {
        GamePlayActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.isGaliDisawar) {
                    // When closeSessionOnly is set, Left Digit is refused. The toast names the
                    // card and nothing is animated.
                    if (activity.closeSessionOnly) {
                        activity.showClosedToast("Left Digit");
                        break;
                    } else {
                        Intrinsics.checkNotNullExpressionValue(view, "it");
                        activity.animateCardPress(view);
                        // Code 8 and the two flags go to startSingleDigitActivity rather than the
                        // generic startGameActivity used by every other card here.
                        activity.startSingleDigitActivity("Left Digit", 8, true, false);
                        break;
                    }
                } else {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    activity.animateCardPress(view);
                    activity.startGameActivity("Single Digit", 1, SingleDigitActivity.class);
                    break;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                activity.startGameActivity("Half Sangam", 6, HalfSangamActivity.class);
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                // Group Pana and SP DP TP both use code 3 but open different screens.
                activity.startGameActivity("Group Pana", 3, GroupPanaActivity.class);
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.isTypeClosed("Jodi Bulk")) {
                    activity.showClosedToast("Jodi Bulk");
                    break;
                } else {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    activity.animateCardPress(view);
                    // The same rule as Jodi applies: code 10 when isGaliDisawar is set, else 2.
                    activity.startGameActivity("Jodi Bulk", activity.isGaliDisawar ? 10 : 2, JodiBulkActivity.class);
                    break;
                }
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                activity.startGameActivity("Double Panna", 4, PannaActivity.class);
                break;
            }
            // Every kind above 4, or below 0, opens SP DP TP.
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                activity.animateCardPress(view);
                activity.startGameActivity("SP DP TP", 3, SPDPTPActivity.class);
                break;
            }
        }
    }
}
