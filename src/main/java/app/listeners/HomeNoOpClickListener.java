package app.listeners;

import com.zensaren.holdem.ui.HomeActivity;

// Click handler that does nothing.
public final class HomeNoOpClickListener implements android.view.View.OnClickListener {

    @Override 
    public final void onClick(android.view.View view) {
    }
}
