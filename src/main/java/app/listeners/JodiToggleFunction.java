package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.holdem.ui.GroupJodiActivity;

import java.util.Set;

/** Toggles a jodi in the selection, refreshes its grid cell and the summary. */
public final class JodiToggleFunction extends w5.j_2 implements v5.l_2 {

    public final GroupJodiActivity activity;

    public JodiToggleFunction(GroupJodiActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object c(Object p1) {
        String jodi = (String) p1;
        GroupJodiActivity activity = this.activity;
        Set<String> set = activity.selectedJodis;
        // The jodi is toggled: a selected jodi is removed and any other is added.
        if (set.contains(jodi)) {
            set.remove(jodi);
        } else {
            set.add(jodi);
        }
        // Only the changed cell is refreshed. A jodi missing from the list skips the cell update,
        // but the summary still refreshes.
        int index = activity.jodis.indexOf(jodi);
        if (index >= 0) {
            RecyclerView.e_2 adapter = activity.jodiGridAdapter;
            adapter.a.c(index);
        }
        activity.updateSummary();
        return m5.h_2.a;
    }
}
