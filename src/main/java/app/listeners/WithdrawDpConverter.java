package app.listeners;

import android.util.TypedValue;

import com.zensaren.holdem.ui.WithdrawFundsActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Converts a dp value to whole pixels.
public final class WithdrawDpConverter extends Lambda implements Function1 {
    public final WithdrawFundsActivity activity;

    public WithdrawDpConverter(WithdrawFundsActivity withdrawFundsActivity) {
        super(1);
        this.activity = withdrawFundsActivity;
    }

    @Override 
    public final Object invoke(Object obj) {
        // The cast truncates, so 10 dp at density 2.75 gives 27.5 px, which becomes
        // 27.
        return Integer.valueOf((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((Number) obj).intValue(), this.activity.getResources().getDisplayMetrics()));
    }

    /** The pixels of {@code dp} (an Integer). */
    public final Object dp(int dp) {
        return invoke(dp);
    }
}
