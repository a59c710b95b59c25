/*
 * Routes clicks from several screens through one listener, where kind picks the branch and target
 * and arg0 carry the objects that branch needs. Two branches check a money amount and hand it to a
 * coroutine: kind 0 for adding funds and any kind above 7 for withdrawals. Other branches forward
 * a delete to an adapter callback, close the app from a dialog, open a game's chart, or play a
 * press animation before running an action. Every branch casts target and arg0 to the types it
 * expects, so a listener built with a mismatched kind throws ClassCastException on click.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.AddFundsActivity;
import com.zensaren.holdem.ui.ChartActivity;
import com.zensaren.holdem.ui.DoublePanaBulkActivity;
import com.zensaren.holdem.ui.GroupPanaActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.JodiActivity;
import com.zensaren.holdem.ui.PannaActivity;
import com.zensaren.holdem.ui.WalletActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;

import app.dialogs.PrefManager;

/**
 * Click handler shared by several screens; {@code kind} selects the action.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * First object the chosen branch works on, for example the amount EditText for the money
     * branches, an adapter for the delete branches, or the card View for kind 7.
     */
    public final Object target;
    /**
     * 0 is add funds, 1 and 2 delete a pana, 3 exits, 4 opens a chart, 5 and 6 delete a bid, 7
     * animates a card, and any other value submits a withdrawal.
     */
    public final int kind;
    /**
     * Second object for the branch: the owning activity, the item to delete, the game, or the
     * action to run after the animation.
     */
    public final Object arg0;

    public ActionClickListener(Object target, int kind, Object arg0) {
        this.target = target;
        this.kind = kind;
        this.arg0 = arg0;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {

                final EditText amountInput = (EditText) target;
                final AddFundsActivity activity = (AddFundsActivity) arg0;
                Editable amountText = amountInput.getText();
                // Null text counts as empty, and surrounding spaces are trimmed, so "  " is
                // rejected as no amount and " 250 " goes on as "250".
                final String amountStr = amountText != null ? kotlin.text.StringsKt.trim(amountText.toString()).toString() : "";
                if (amountStr.length() == 0) {
                    helpers.AppHelpers.toast(activity, "Enter amount");
                    return;
                }

                // toIntOrNull gives null for text that is not a whole number or is outside the int
                // range, such as "12a" or "3000000000". Null becomes 0, which the next check
                // rejects along with "0" and "-5".
                Integer parsedAmount = kotlin.text.StringsKt.toIntOrNull(amountStr);
                int amount = parsedAmount != null ? parsedAmount : 0;
                if (amount <= 0) {
                    helpers.AppHelpers.toast(activity, "Enter valid amount");
                    return;
                }

                // Null means no UPI app has been picked yet.
                String upiId = activity.selectedUpiCode;
                if (upiId == null) {
                    helpers.AppHelpers.toast(activity, "Select a UPI app");
                    return;
                }

                // parsedAmount cannot be null at this point, because a null would have become 0
                // and been rejected. The coroutine receives both the parsed value and the trimmed
                // text.
                helpers.AppHelpers.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new app.listeners.AddFundsUpiPaymentCoroutine(activity, parsedAmount, amountStr, null), 3);
                return;
            }
            case 1: {

                DoublePanaBulkActivity.PanaAdapter adapter = (DoublePanaBulkActivity.PanaAdapter) this.target;
                String pana = (String) this.arg0;
                // The row is identified by its pana string, not by its adapter position.
                adapter.onDelete.invoke(pana);
                return;
            }
            case 2: {

                GroupPanaActivity.PanaAdapter adapter = (GroupPanaActivity.PanaAdapter) this.target;
                String pana = (String) this.arg0;
                adapter.onDelete.invoke(pana);
                return;
            }
            case 3: {

                Dialog dialog = (Dialog) this.target;
                HomeActivity homeActivity = (HomeActivity) this.arg0;
                // The dialog is dismissed first so it is no longer showing when finishAffinity
                // closes this activity and the ones below it in its task.
                dialog.dismiss();
                homeActivity.finishAffinity();
                return;
            }
            case 4: {

                // HomeActivity serves as the Context for both the toast and the intent.
                Context ctx = (HomeActivity) this.target;
                Game game = (Game) this.arg0;
                String chartUrl = game.getChartUrl();
                // A null URL is turned into an empty string so one length check covers both cases.
                if (chartUrl == null) {
                    chartUrl = "";
                }
                if (chartUrl.length() == 0) {
                    Toast.makeText(ctx, "Chart not available for this game", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The game name and the non-empty URL travel as extras under the keys game_name
                // and chart_url.
                Intent intent3 = new Intent(ctx, (Class<?>) ChartActivity.class);
                intent3.putExtra("game_name", game.getGameName());
                intent3.putExtra("chart_url", chartUrl);
                ctx.startActivity(intent3);
                return;
            }
            case 5: {

                JodiActivity.BidAdapter adapter = (JodiActivity.BidAdapter) this.target;
                JodiBid bid = (JodiBid) this.arg0;
                // Bids are deleted by id, unlike the pana branches, which pass the pana string.
                adapter.onDelete.invoke(bid.id);
                return;
            }
            case 6: {

                PannaActivity.BidAdapter adapter = (PannaActivity.BidAdapter) this.target;
                PanaBid bid = (PanaBid) this.arg0;
                adapter.onDelete.invoke(bid.id);
                return;
            }
            case 7: {

                final View card = (View) this.target;
                final kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.arg0;
                // Down phase: both axes shrink from 1 to 0.94 over 80 ms.
                ObjectAnimator down = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.94f);
                ObjectAnimator downY = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.94f);
                down.setDuration(80);
                downY.setDuration(80);
                // Up phase: both axes return to 1 over 120 ms, and the overshoot interpolator
                // briefly pushes the card past full size.
                ObjectAnimator up = ObjectAnimator.ofFloat(card, "scaleX", 0.94f, 1f);
                ObjectAnimator upY = ObjectAnimator.ofFloat(card, "scaleY", 0.94f, 1f);
                up.setDuration(120);
                upY.setDuration(120);
                up.setInterpolator(new OvershootInterpolator(2.5f));
                upY.setInterpolator(new OvershootInterpolator(2.5f));
                AnimatorSet downSet = new AnimatorSet();
                downSet.playTogether(down, downY);
                AnimatorSet upSet = new AnimatorSet();
                upSet.playTogether(up, upY);
                AnimatorSet full = new AnimatorSet();
                // The shrink runs first and the spring-back follows, so the whole press takes 80 +
                // 120 = 200 ms.
                full.playSequentially(downSet, upSet);
                full.start();
                // The action is posted on the main thread after 160 ms, which is 80 ms into the
                // spring-back. It is timed separately from the animation, so it runs even if the
                // animation is cut short.
                new Handler(Looper.getMainLooper()).postDelayed(() -> action.invoke(), 160);
                return;
            }
            default:

                final EditText amountInput2 = (EditText) this.target;
                final WithdrawFundsActivity activity2 = (WithdrawFundsActivity) this.arg0;
                Editable amountText2 = amountInput2.getText();
                // Null text is turned into an empty string here so the length check below covers
                // both cases.
                String amountStr2 = amountText2 != null ? kotlin.text.StringsKt.trim(amountText2.toString()).toString() : null;
                if (amountStr2 == null) {
                    amountStr2 = "";
                }
                if (amountStr2.length() == 0) {
                    helpers.AppHelpers.toast(activity2, "Enter withdraw amount");
                    return;
                }
                EditText paymentDetailsInput = activity2.paymentDetailsInput;
                String payDetails = null;
                Editable paymentText = paymentDetailsInput.getText();
                if (paymentText != null) {
                    payDetails = kotlin.text.StringsKt.trim(paymentText.toString()).toString();
                }
                String payDetails2 = payDetails != null ? payDetails : "";
                if (payDetails2.length() == 0) {
                    // The hint depends on the payout method: "bank" asks for bank details, and any
                    // other method asks for a UPI ID or phone number.
                    helpers.AppHelpers.toast(activity2, "bank".equals(activity2.selectedMethod) ? "Please add bank details first" : "Enter UPI ID or Phone Number");
                    return;
                }
                // Availability is checked before the amount is parsed, so on an unavailable day
                // even "abc" brings up the Not Available dialog rather than the invalid-amount
                // toast.
                if (!activity2.canSubmit) {
                    activity2.showResultDialog("Not Available", "Withdrawals are not available today. Please try another day.", "0", false);
                    return;
                }

                // Same rule as for adding funds: non-numeric or out-of-range text and values of 0
                // or below are rejected.
                Integer parsedAmount2 = kotlin.text.StringsKt.toIntOrNull(amountStr2);
                int amount2 = parsedAmount2 != null ? parsedAmount2 : 0;
                if (amount2 <= 0) {
                    helpers.AppHelpers.toast(activity2, "Enter a valid amount");
                    return;
                }

                PrefManager prefManager = activity2.prefManager;
                // A missing stored mobile number stops the request before any coroutine starts.
                final String mobile = prefManager.getMobile();
                if (mobile == null) {
                    helpers.AppHelpers.toast(activity2, "User not logged in");
                    return;
                }

                // The trimmed amount text and the trimmed payment details are passed on together
                // with the parsed amount.
                helpers.AppHelpers.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity2), null, new WithdrawRequestCoroutine(activity2, parsedAmount2, amountStr2, mobile, payDetails2, null), 3);
                return;
        }
    }
}
