package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zensaren.holdem.ui.HalfSangamActivity;

/** Open/Close session popup handler of the Half Sangam screen: item 1 = Open, 2 = Close. */
public final class HalfSangamMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final HalfSangamActivity activity;
    public final int kind;

    public HalfSangamMenuListener(HalfSangamActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String session;
        if (item.getItemId() == 1) {
            session = "Open";
        } else if (item.getItemId() == 2) {
            session = "Close";
        } else {
            return true;
        }
        // A session past its deadline keeps the current choice and says so.
        if (!activity.isSessionOpen(session)) {
            Toast.makeText(activity, session + " session is closed. Closed at "
                    + (session.equals("Open") ? activity.openTime : activity.closeTime), Toast.LENGTH_SHORT).show();
            return true;
        }
        activity.session = session;
        activity.updateSessionPill();
        return true;
    }
}
