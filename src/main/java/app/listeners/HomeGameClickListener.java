/*
 * Handles three unrelated taps, chosen by the action code, each reading differently typed objects
 * from the three untyped fields. Codes 0 and 1 forward a payment-card tap on the withdraw screen
 * as "phonepe" or "bank". Any other code handles a game tap on the home screen. For a closed
 * market it shows a bottom sheet with the game's name and times. Otherwise it starts the game play
 * screen, passing the game's details and whether only the close session remains.
 */
package app.listeners;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.zensaren.holdem.R;
import com.zensaren.holdem.network.Game;
import com.zensaren.holdem.ui.GamePlayActivity;
import com.zensaren.holdem.ui.HomeActivity;
import com.zensaren.holdem.ui.WithdrawFundsActivity;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class HomeGameClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Holds the withdraw activity for codes 0 and 1, and the market state for other codes.
     */
    public final Object context;
    /**
     * Holds the tapped card for codes 0 and 1, and the home activity for other codes.
     */
    public final KeyEvent.Callback view;
    /**
     * Holds the list of all payment cards for codes 0 and 1, and the game for other codes.
     */
    public final Object extra;

    public HomeGameClickListener(Object context, KeyEvent.Callback view, Object extra, int action) {
        this.action = action;
        this.context = context;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // WithdrawFundsActivity selectPaymentOption Phonepe
                WithdrawFundsActivity activity = (WithdrawFundsActivity) context;
                MaterialCardView optionPhonepe = (MaterialCardView) this.view;
                List<MaterialCardView> allCards = (List<MaterialCardView>) extra;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(allCards, "$allCards");
                Intrinsics.checkNotNullExpressionValue(optionPhonepe, "optionPhonepe");
                // The full card list is passed along with the tapped card, so selectPaymentOption
                // can reach every option, not just this one.
                activity.selectPaymentOption(optionPhonepe, allCards, "phonepe");
                break;
            }
            case 1: {
                // WithdrawFundsActivity selectPaymentOption Bank
                WithdrawFundsActivity activity = (WithdrawFundsActivity) context;
                MaterialCardView optionBank = (MaterialCardView) this.view;
                List<MaterialCardView> allCards = (List<MaterialCardView>) extra;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(allCards, "$allCards");
                Intrinsics.checkNotNullExpressionValue(optionBank, "optionBank");
                activity.selectPaymentOption(optionBank, allCards, "bank");
                break;
            }
            default: {
                // HomeActivity game onClick
                MarketState actualMarketState = (MarketState) context;
                HomeActivity activity = (HomeActivity) this.view;
                Game game = (Game) extra;
                Intrinsics.checkNotNullParameter(actualMarketState, "$actualMarketState");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(game, "$game");

                // Only a Closed state shows the sheet. Every other state, including
                // CloseSessionOnly, opens the game.
                if (actualMarketState == MarketState.Closed) {
                    BottomSheetDialog dialog = new BottomSheetDialog(activity);
                    View sheetView = activity.getLayoutInflater().inflate(R.layout.dialog_closed_market_bottom_sheet, null);
                    dialog.setContentView(sheetView);
                    // Setup on show is left to BottomSheetShowListener, which receives the dialog.
                    dialog.setOnShowListener(new BottomSheetShowListener(dialog));

                    TextView tvName = (TextView) sheetView.findViewById(R.id.tvMarketName);
                    String name = game.getGameName();
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                    // The name is upper-cased with the device's default locale, so the result can
                    // differ between locales.
                    String upperName = name.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperName, "this as java.lang.String).toUpperCase(locale)");
                    tvName.setText(upperName);

                    ((TextView) sheetView.findViewById(R.id.tvOpenBidTime)).setText(game.getOpenTime());
                    ((TextView) sheetView.findViewById(R.id.tvCloseBidTime)).setText(game.getCloseTime());

                    Button btnOkay = (Button) sheetView.findViewById(R.id.btnClosedMarketOkay);
                    // The Okay button closes the sheet through BottomSheetDismissListener with
                    // code 0.
                    btnOkay.setOnClickListener(new BottomSheetDismissListener(dialog, 0));
                    dialog.show();
                } else {
                    // This is true only for CloseSessionOnly and is sent as the close_session_only
                    // extra.
                    boolean isCloseOnly = actualMarketState == MarketState.CloseSessionOnly;
                    // The game play screen reads these extra keys, so renaming one here breaks
                    // what it receives.
                    Intent intent = new Intent(activity, GamePlayActivity.class);
                    intent.putExtra("game_id", game.getId());
                    intent.putExtra("game_name", game.getGameName());
                    intent.putExtra("open_time", game.getOpenTime());
                    intent.putExtra("close_time", game.getCloseTime());
                    intent.putExtra("close_session_only", isCloseOnly);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }
}
