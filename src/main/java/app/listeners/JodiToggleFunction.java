/*
 * Toggles a jodi's membership in GroupJodiActivity's selection, then redraws that jodi's grid cell
 * and the summary.
 */
package app.listeners;

import com.zensaren.holdem.ui.GroupJodiActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Toggles a jodi in the selection, refreshes its grid cell and the summary. */
public final class JodiToggleFunction extends Lambda<Unit> implements Function1<String, Unit> {

    public final GroupJodiActivity activity;

    public JodiToggleFunction(GroupJodiActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(String jodi) {
        GroupJodiActivity activity = this.activity;
        Set<String> set = activity.selectedJodis;
        if (set.contains(jodi)) {
            set.remove(jodi);
        } else {
            set.add(jodi);
        }
        // indexOf returns -1 for a jodi that is not in the list, and then only the summary is
        // refreshed.
        int index = activity.jodis.indexOf(jodi);
        if (index >= 0) {
            activity.jodiGridAdapter.notifyItemChanged(index);
        }
        activity.updateSummary();
        return Unit.INSTANCE;
    }
}
