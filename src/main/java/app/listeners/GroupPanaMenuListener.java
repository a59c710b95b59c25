package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zensaren.holdem.ui.GroupPanaActivity;

/**
 * Open/Close session popup of GroupPanaActivity: item 1 = Open, 2 = Close. The session is stored
 * in lower case, as the screen compares it; a session no longer available keeps the current choice
 * and says when it closed.
 */
public final class GroupPanaMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final GroupPanaActivity activity;
    public final int kind;

    public GroupPanaMenuListener(GroupPanaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean open = item.getItemId() == 1;
        if (open ? activity.isOpenAvailable : activity.isCloseAvailable) {
            activity.selectedSession = open ? "open" : "close";
            activity.updateSessionUi();
        } else {
            String message = open ? "Open session is closed. Closed at " + activity.openTime
                    : "Close session is closed. Closed at " + activity.closeTime;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
