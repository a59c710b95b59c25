package app.listeners;

import com.zensaren.holdem.ui.AddFundsActivity;

/** Delayed add-funds steps: kind 0 advances the progress while the screen is alive, any other kind completes it. */
public final class AddFundsRunnable implements Runnable {
    public final int kind; // 0=progress step, other=complete
    public final AddFundsActivity activity;

    public AddFundsRunnable(AddFundsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AddFundsActivity activity = this.activity;
                // A posted step can run after the screen is finishing or destroyed. In that case
                // the progress step does nothing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.advanceProgress();
                return;
            default:
                AddFundsActivity finishingActivity = this.activity;
                finishingActivity.completeProgress();
                return;
        }
    }
}
